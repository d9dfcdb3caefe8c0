package com.huawei.nce.fan.odn.mode;

import java.util.Collection;
import java.util.List;

/**
 * Fiber link, a row of tbl_fiber_link, in one cable tree
 */
public class FiberLink extends Link {
    private String cableTree;

    /**
     * Gives the distinct ODN device ids at the links' ends.
     */
    public static List<String> getOdnDevices(Collection<FiberLink> links) {
        return getEndIds(links, NodeType.ODN_DEVICE);
    }

    /**
     * Gives the distinct cable segment ids at the links' ends.
     */
    public static List<String> getCableSegments(Collection<FiberLink> links) {
        return getEndIds(links, NodeType.CABLE_SEGMENT);
    }

    /**
     * Gives the distinct splitter ids at the links' ends.
     */
    public static List<String> getSplitters(Collection<FiberLink> links) {
        return getEndIds(links, NodeType.SPLITTER);
    }

    public String getCableTreeId() {
        return cableTree;
    }
}
