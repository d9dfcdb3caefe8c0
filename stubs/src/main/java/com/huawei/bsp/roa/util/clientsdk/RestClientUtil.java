package com.huawei.bsp.roa.util.clientsdk;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

/**
 * Stand-in for the platform's REST client utility.
 */
public final class RestClientUtil {
    private RestClientUtil() {
    }

    /**
     * Sends the request with the given method; the raw data is the body.
     */
    public static RestfulResponse invokeMethod(String method, String url, RestfulParametes parametes, Restful rest)
            throws ServiceException {
        return rest.send(method, url, parametes, null);
    }
}
