package com.huawei.fan.common;

/**
 * merge rule if there are multiple records in one result
 *
 *
 */
public enum DruidRowMergeRule {
    /**
     * merge by resId
     */
    RES_ID,

    /**
     * remain top1 record if size > 1
     */
    TOP_1,

    /**
     * merge by CUSTOM merge function
     */
    CUSTOM
}
