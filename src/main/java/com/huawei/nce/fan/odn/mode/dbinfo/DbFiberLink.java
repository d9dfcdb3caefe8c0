/*
 * Column list for reading fiber link rows.
 */
package com.huawei.nce.fan.odn.mode.dbinfo;

/**
 * Columns of tbl_fiber_link
 */
public final class DbFiberLink {
    /**
     * Matches the Link fields plus cableTree of FiberLink, so each selected row maps onto a
     * FiberLink.
     */
    private static final String SQL_FIELDS = "resId,refAEndId,refAEndNativeId,aType,zEndId,zODNNativeId,zType,zName,onuId,refParentLTP,cableTree";

    private DbFiberLink() {
    }

    /**
     * Gives the comma-separated columns.
     */
    public static String getSqlFields() {
        return SQL_FIELDS;
    }
}
