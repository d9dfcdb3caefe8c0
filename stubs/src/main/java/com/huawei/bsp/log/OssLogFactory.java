package com.huawei.bsp.log;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's logger factory: loggers over slf4j.
 */
public final class OssLogFactory {
    private OssLogFactory() {
    }

    /**
     * Gives the logger named after the class.
     */
    public static Logger getLogger(Class<?> clazz) {
        return new Logger(LoggerFactory.getLogger(clazz));
    }
}
