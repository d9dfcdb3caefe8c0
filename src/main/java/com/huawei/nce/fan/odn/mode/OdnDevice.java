package com.huawei.nce.fan.odn.mode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * ODN device, a row of tbl_odn_dev
 */
public class OdnDevice extends Node {
    private static final long serialVersionUID = 8833567339612957154L;

    private String refLandmarkId;

    /**
     * Gives a new modifiable list of the devices' landmark ids.
     */
    public static List<String> getLandMarkIds(Collection<OdnDevice> odnDevices) {
        return odnDevices.stream().map(dev -> dev.refLandmarkId).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.ODN_DEVICE;
    }
}
