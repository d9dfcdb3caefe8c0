/*
 * ONU node built from the Z end of a link, carrying its ONU id and parent LTP reference.
 */
package com.huawei.nce.fan.odn.mode;

/**
 * ONU at the Z end of a link
 */
public class Onu extends Node {
    private static final long serialVersionUID = 6402389112713427816L;

    private final String onuId;

    private final String refParentLTP;

    /**
     * Link.getOnu calls this with the Z end's resId, native id, name, onuId and refParentLTP.
     */
    public Onu(String resId, String nativeId, String name, String onuId, String refParentLTP) {
        super(resId, nativeId);
        setName(name);
        this.onuId = onuId;
        this.refParentLTP = refParentLTP;
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.ONU;
    }

    public String getOnuId() {
        return onuId;
    }

    public String getRefParentLTP() {
        return refParentLTP;
    }
}
