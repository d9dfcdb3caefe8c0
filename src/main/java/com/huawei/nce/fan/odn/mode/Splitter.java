/*
 * Splitter node read from a table row, holding the ODN device that holds it and its landmark.
 */
package com.huawei.nce.fan.odn.mode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Splitter, a row of tbl_splitter
 */
public class Splitter extends Node {
    private static final long serialVersionUID = -5969806400862802049L;

    /**
     * Filled only when the row is mapped onto the bean.
     */
    private String refHoldODNDeviceId;

    private String refLandmarkId;

    /**
     * Gives a new modifiable list of the splitters' landmark ids.
     */
    public static List<String> getLandMarkIds(Collection<Splitter> splitters) {
        // Keeps the input order, duplicates and any null landmark id; the new ArrayList lets
        // callers add to the result.
        return splitters.stream().map(spl -> spl.refLandmarkId).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.SPLITTER;
    }

    public String getRefHoldODNDeviceId() {
        return refHoldODNDeviceId;
    }
}
