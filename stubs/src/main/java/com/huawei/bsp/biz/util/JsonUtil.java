package com.huawei.bsp.biz.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Stand-in for the platform's JSON utility: Jackson.
 */
public final class JsonUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonUtil() {
    }

    /**
     * Writes the object as JSON text.
     */
    public static String marshal(Object object) throws IOException {
        return MAPPER.writeValueAsString(object);
    }

    /**
     * Reads JSON text into the class.
     */
    public static <T> T unMarshal(String json, Class<T> clazz) throws IOException {
        return MAPPER.readValue(json, clazz);
    }
}
