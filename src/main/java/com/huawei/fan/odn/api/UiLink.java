package com.huawei.fan.odn.api;

import com.huawei.nce.fan.odn.mode.Node;

/**
 * Holds both endpoints' resource ids and type names, read once at construction; neither node may
 * be null.
 */
public class UiLink {
    private final String refAEndId;

    private final String refZEndId;

    private final String aType;

    private final String zType;

    public UiLink(Node aNode, Node zNode) {
        this.refAEndId = aNode.getResId();
        this.aType = aNode.getNodeType().toString();
        this.refZEndId = zNode.getResId();
        this.zType = zNode.getNodeType().toString();
    }

    public String getRefAEndId() {
        return refAEndId;
    }

    public String getRefZEndId() {
        return refZEndId;
    }

    public String getAType() {
        return aType;
    }

    public String getZType() {
        return zType;
    }


}
