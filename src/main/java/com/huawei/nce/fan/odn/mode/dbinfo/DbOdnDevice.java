package com.huawei.nce.fan.odn.mode.dbinfo;

/**
 * Columns of tbl_odn_dev
 */
public final class DbOdnDevice {
    private static final String SQL_FIELDS = "resId,nativeId,name,refLandmarkId";

    private DbOdnDevice() {
    }

    /**
     * Gives the comma-separated columns.
     */
    public static String getSqlFields() {
        return SQL_FIELDS;
    }
}
