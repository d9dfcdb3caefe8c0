package com.huawei.fan.common;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.clientsdk.RestClientUtil;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RestfulUtil
 *
 */
public final class RestfulUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(RestfulUtil.class);

    private RestfulUtil() {
    }

    /**
     * send post request
     *
     * @param url url
     * @param reqJson request json
     * @return Restful response
     * @throws ServiceException failed to send request
     */
    public static RestfulResponse post(String url, String reqJson) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();

        restfulParametes.setRawData(reqJson);
        restfulParametes.putHttpContextHeader("Content-Type", "application/json");
        // The body is sent as raw JSON through the shared REST instance. Errors surface as
        // ServiceException.
        return RestClientUtil.invokeMethod("POST", url, restfulParametes, RestfulFactory.getRestInstance());
    }

    /**
     * transfer response to json
     *
     * @param response response of response
     * @return json string
     * @throws ServiceException response status is not 2xx
     */
    public static String transferResponse(RestfulResponse response) throws ServiceException {
        int httpStatus = response.getStatus();
        LOGGER.info("response status: {}", httpStatus);
        // Only 2xx statuses return the body. Any other status throws, and the exception message
        // carries the response body, not the status code.
        if (httpStatus >= 200 && httpStatus < 300) {
            return response.getResponseContent();
        } else {
            throw new ServiceException("response status: " + response.getResponseContent());
        }
    }
}
