/*
 * Holds the string keys for inventory properties and filters, plus the ONU resource type name,
 * which the inventory query code shares when it builds filters and reads result rows.
 */
package com.huawei.fan.analysinv;

public final class InvConstant {
    public static final String PASSWORD = "password";
    public static final String PPPOE = "pppoe";
    public static final String LOID = "loid";
    public static final String IP_ADDRESS = "ipAddress";
    public static final String ALIAS_NAME = "aliasNameList";
    public static final String ONU_SN = "sn";
    public static final String ONU = "ONU";
    public static final String IP_ONTNAME = "ipOntName";
    public static final String SHOW_NAME = "showName";
    public static final String UUID = "uuid";

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private InvConstant() {
    }
}
