package com.huawei.bsp.log;

/**
 * Stand-in for the platform's logger: hands every call on to slf4j.
 */
public final class Logger {
    private final org.slf4j.Logger delegate;

    Logger(org.slf4j.Logger delegate) {
        this.delegate = delegate;
    }

    /**
     * Logs at info level; {} marks an argument.
     */
    public void info(String format, Object... args) {
        delegate.info(format, args);
    }

    /**
     * Logs at warn level; {} marks an argument.
     */
    public void warn(String format, Object... args) {
        delegate.warn(format, args);
    }

    /**
     * Logs at error level; a Throwable as last argument is logged with its stack trace.
     */
    public void error(String format, Object... args) {
        delegate.error(format, args);
    }
}
