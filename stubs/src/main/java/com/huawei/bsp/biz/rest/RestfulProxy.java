package com.huawei.bsp.biz.rest;

import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;

/**
 * Stand-in for the platform's REST proxy.
 */
public final class RestfulProxy {
    private RestfulProxy() {
    }

    /**
     * Gives the REST instance.
     */
    public static Restful getRestful() {
        return RestfulFactory.getRestInstance();
    }
}
