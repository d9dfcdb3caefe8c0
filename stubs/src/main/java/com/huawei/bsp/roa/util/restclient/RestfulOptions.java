package com.huawei.bsp.roa.util.restclient;

/**
 * Stand-in for the platform's REST call options: timeout in ms and largest response body in bytes.
 */
public class RestfulOptions {
    private int restTimeout;
    private int bodySize = Integer.MAX_VALUE;

    public void setRestTimeout(int restTimeout) {
        this.restTimeout = restTimeout;
    }

    public void setBodySize(int bodySize) {
        this.bodySize = bodySize;
    }

    public int getRestTimeout() {
        return restTimeout;
    }

    public int getBodySize() {
        return bodySize;
    }
}
