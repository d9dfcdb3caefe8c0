package com.huawei.cloudsop.common.tokenhelper.util.rpc;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

/**
 * Stand-in for the platform's token-carrying REST adapter: posts through the REST instance.
 */
public class RestAdapter {
    private final Restful rest;

    public RestAdapter(Restful rest) {
        this.rest = rest;
    }

    /**
     * Sends a POST; the raw data is the body.
     */
    public RestfulResponse post(String url, RestfulParametes parametes) throws ServiceException {
        return rest.send("POST", url, parametes, null);
    }
}
