package com.huawei.nce.fan.odn.mode.dbinfo;

/**
 * Columns of tbl_cablesegment
 */
public final class DbCableSegment {
    private static final String SQL_FIELDS = "resId,nativeId,name";

    private DbCableSegment() {
    }

    /**
     * Gives the comma-separated columns.
     */
    public static String getSqlFields() {
        return SQL_FIELDS;
    }
}
