package com.huawei.nce.fan.odn.mode;

/**
 * PON port, the root of a link tree
 */
public class PonPort extends Node {
    private static final long serialVersionUID = -2791526312476212906L;

    public PonPort(String resId, String nativeId) {
        super(resId, nativeId);
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.LTP;
    }
}
