package com.huawei.nce.fan.odn.mode;

/**
 * Makes the empty tree that a tree builder fills.
 */
@FunctionalInterface
public interface TreeBuilder<T extends NodeTree> {
    /**
     * Gives a new empty tree.
     */
    T build();
}
