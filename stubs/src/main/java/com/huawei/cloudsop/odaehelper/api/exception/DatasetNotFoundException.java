package com.huawei.cloudsop.odaehelper.api.exception;

/**
 * Stand-in for the platform's checked exception of a dataset that does not exist.
 */
public class DatasetNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public DatasetNotFoundException(String message) {
        super(message);
    }
}
