package com.huawei.nce.fan.odn.mode;

import java.util.Collection;
import java.util.List;

/**
 * PON link, a row of tbl_pon_link; all links of a PON port share the port's ODN link as refLinkId
 */
public class PonLink extends Link {
    private String refLinkId;

    /**
     * Gives the distinct splitter ids at the links' ends.
     */
    public static List<String> getSplitterIds(Collection<PonLink> links) {
        return getEndIds(links, NodeType.SPLITTER);
    }

    public String getRefLinkId() {
        return refLinkId;
    }
}
