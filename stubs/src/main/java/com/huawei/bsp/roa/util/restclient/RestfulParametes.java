package com.huawei.bsp.roa.util.restclient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's REST request parameters: query parameters, raw body and headers.
 */
public class RestfulParametes {
    private final Map<String, String> paramMap = new LinkedHashMap<>();
    private final Map<String, String> headerMap = new LinkedHashMap<>();
    private String rawData;

    /**
     * Adds a query parameter.
     */
    public void put(String key, String value) {
        paramMap.put(key, value);
    }

    /**
     * Sets the request body.
     */
    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * Adds a request header.
     */
    public void putHttpContextHeader(String name, String value) {
        headerMap.put(name, value);
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public String getRawData() {
        return rawData;
    }
}
