package com.huawei.nce.fan.odn.mode;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A link from its A end to its Z end; each end has a resource id and a node type name.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Link {
    private String resId;

    private String refAEndId;

    private String refAEndNativeId;

    private String aType;

    private String zEndId;

    private String zODNNativeId;

    private String zType;

    private String zName;

    private String onuId;

    private String refParentLTP;

    /**
     * Maps resId to an Onu for each link whose Z end is an ONU.
     */
    public static Map<String, Onu> getOnu(Collection<? extends Link> links) {
        Map<String, Onu> onus = new HashMap<>();
        for (Link link : links) {
            if (NodeType.ONU.equalTo(link.zType)) {
                onus.put(link.zEndId, new Onu(link.zEndId, link.zODNNativeId, link.zName, link.onuId,
                        link.refParentLTP));
            }
        }
        return onus;
    }

    /**
     * Gives the distinct ids of the link ends of the type.
     */
    protected static List<String> getEndIds(Collection<? extends Link> links, NodeType type) {
        Set<String> ids = new LinkedHashSet<>();
        for (Link link : links) {
            if (type.equalTo(link.aType)) {
                ids.add(link.refAEndId);
            }
            if (type.equalTo(link.zType)) {
                ids.add(link.zEndId);
            }
        }
        return new ArrayList<>(ids);
    }

    public String getResId() {
        return resId;
    }

    public String getRefAEndId() {
        return refAEndId;
    }

    public String getRefAEndNativeId() {
        return refAEndNativeId;
    }

    public String getAType() {
        return aType;
    }

    public String getZEndId() {
        return zEndId;
    }
}
