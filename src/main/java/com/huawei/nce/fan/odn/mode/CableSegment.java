package com.huawei.nce.fan.odn.mode;

/**
 * Cable segment, a row of tbl_cablesegment
 */
public class CableSegment extends Node {
    private static final long serialVersionUID = 3790128446251376283L;

    @Override
    public NodeType getNodeType() {
        return NodeType.CABLE_SEGMENT;
    }
}
