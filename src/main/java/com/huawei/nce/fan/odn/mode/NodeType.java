package com.huawei.nce.fan.odn.mode;

/**
 * Types of the nodes in an ODN tree; the names are what the link type columns hold.
 */
public enum NodeType {
    LTP,
    SPLITTER,
    ONU,
    ODN_DEVICE,
    CABLE_SEGMENT;

    /**
     * True when the text is this type's name.
     */
    public boolean equalTo(String type) {
        return name().equals(type);
    }
}
