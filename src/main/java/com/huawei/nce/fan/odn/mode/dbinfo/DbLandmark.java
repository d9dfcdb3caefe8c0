package com.huawei.nce.fan.odn.mode.dbinfo;

/**
 * Columns of tbl_land_mark
 */
public final class DbLandmark {
    private static final String SQL_FIELDS = "resId";

    private DbLandmark() {
    }

    /**
     * Gives the comma-separated columns.
     */
    public static String getSqlFields() {
        return SQL_FIELDS;
    }
}
