package com.huawei.nce.fan.odn.mode.dbinfo;

/**
 * Columns of tbl_splitter
 */
public final class DbSpliter {
    private static final String SQL_FIELDS = "resId,nativeId,name,refHoldODNDeviceId,refLandmarkId";

    private DbSpliter() {
    }

    /**
     * Gives the comma-separated columns.
     */
    public static String getSqlFields() {
        return SQL_FIELDS;
    }
}
