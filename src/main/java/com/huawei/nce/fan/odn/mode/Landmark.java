/*
 * Landmark row read from JSON, keeping only its resId and skipping any other column.
 */
package com.huawei.nce.fan.odn.mode;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Landmark, a row of tbl_land_mark
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Landmark {
    /**
     * Set by Jackson through field access, since there is no setter.
     */
    private String resId;

    public String getResId() {
        return resId;
    }
}
