package com.huawei.cloudsop.odaehelper.api.exception;

/**
 * Stand-in for the platform's checked exception of a failed dataset server.
 */
public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
