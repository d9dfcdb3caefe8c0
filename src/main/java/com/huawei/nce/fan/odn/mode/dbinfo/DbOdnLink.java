package com.huawei.nce.fan.odn.mode.dbinfo;

/**
 * Columns of tbl_odn_link
 */
public final class DbOdnLink {
    private static final String SQL_FIELDS = "resId,nativeId,linkType";

    private DbOdnLink() {
    }

    /**
     * Gives the comma-separated columns.
     */
    public static String getSqlFields() {
        return SQL_FIELDS;
    }
}
