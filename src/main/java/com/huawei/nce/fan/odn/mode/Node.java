package com.huawei.nce.fan.odn.mode;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A node of an ODN tree. Nodes are map keys, so two nodes are equal only when they are the same
 * instance.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Node implements Serializable {
    private static final long serialVersionUID = 2183307606917263045L;

    private String resId;

    private String nativeId;

    private String name;

    protected Node() {
    }

    protected Node(String resId, String nativeId) {
        this.resId = resId;
        this.nativeId = nativeId;
    }

    /**
     * Turns line breaks into "_", so a value cannot forge log lines.
     */
    public static String buildLogSecurityString(String value) {
        return value == null ? null : value.replaceAll("[\r\n]", "_");
    }

    public abstract NodeType getNodeType();

    public String getResId() {
        return resId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }
}
