/*
 * Column list for reading PON link rows.
 */
package com.huawei.nce.fan.odn.mode.dbinfo;

/**
 * Columns of tbl_pon_link
 */
public final class DbPonLink {
    /**
     * Matches the Link fields plus refLinkId of PonLink, so rows map onto a PonLink.
     */
    private static final String SQL_FIELDS = "resId,refAEndId,refAEndNativeId,aType,zEndId,zODNNativeId,zType,zName,onuId,refParentLTP,refLinkId";

    private DbPonLink() {
    }

    /**
     * Gives the comma-separated columns.
     */
    public static String getSqlFields() {
        return SQL_FIELDS;
    }
}
