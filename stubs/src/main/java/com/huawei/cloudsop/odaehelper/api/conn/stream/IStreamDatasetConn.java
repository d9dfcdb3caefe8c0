package com.huawei.cloudsop.odaehelper.api.conn.stream;

import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.util.List;

/**
 * Stand-in for the platform's connection to a stream dataset.
 */
public interface IStreamDatasetConn<K, V> {
    /**
     * Reads the events that arrive within the timeout; an empty list when none do.
     */
    List<StreamEvent<K, V>> readEvents(long timeoutMs) throws ServerException, DatasetNotFoundException;

    /**
     * Closes the connection.
     */
    void close();
}
