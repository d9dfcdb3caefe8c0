package com.huawei.cloudsop.common.tokenhelper.util.rpc;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

/**
 * Stand-in for the platform's REST response utility.
 */
public final class ResponseUtils {
    private ResponseUtils() {
    }

    /**
     * Gives the body of a 2xx response; any other status throws.
     */
    public static String transferResponse(RestfulResponse response) throws ServiceException {
        if (response.getStatus() / 100 != 2) {
            throw new ServiceException("status " + response.getStatus() + ": " + response.getResponseContent());
        }
        return response.getResponseContent();
    }
}
