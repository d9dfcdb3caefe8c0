package com.huawei.nce.fan.odn.mode.dbinfo;

/**
 * Druid tables of the ODN model; the text is the table name.
 */
public enum DruidTblName {
    D_TBL_PON_LINK("tbl_pon_link"),
    D_TBL_FIBER_LINK("tbl_fiber_link"),
    D_TBL_ODN_LINK("tbl_odn_link"),
    D_TBL_ODN_DEV("tbl_odn_dev"),
    D_TBL_SPLITTER("tbl_splitter"),
    D_TBL_CABLESEGMENT("tbl_cablesegment"),
    D_TBL_LAND_MARK("tbl_land_mark");

    private final String tableName;

    DruidTblName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String toString() {
        return tableName;
    }
}
