package com.huawei.nce.fan.odn.mode;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * ODN link of a PON port, a row of tbl_odn_link; its native id is "ODNLINK=" and the port
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OdnLink {
    private String resId;

    private String nativeId;

    private String linkType;

    public String getResId() {
        return resId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getLinkType() {
        return linkType;
    }
}
