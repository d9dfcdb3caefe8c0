package com.huawei.bsp.roa.util.restclient;

/**
 * Stand-in for the platform's REST instance factory.
 */
public final class RestfulFactory {
    private RestfulFactory() {
    }

    /**
     * Gives the REST instance.
     */
    public static Restful getRestInstance() {
        return new Restful();
    }
}
