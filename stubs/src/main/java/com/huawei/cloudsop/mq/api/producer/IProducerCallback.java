package com.huawei.cloudsop.mq.api.producer;

import com.huawei.cloudsop.mq.api.common.IRecordMetadata;

/**
 * Stand-in for the platform's MQ send callback, made for one record.
 */
public abstract class IProducerCallback<K, V> {
    private final IProducerRecord<K, V> record;

    protected IProducerCallback(IProducerRecord<K, V> record) {
        this.record = record;
    }

    /**
     * Called when the send ends: metadata on success, the exception on failure.
     */
    public abstract void onCompletion(IRecordMetadata metadata, Exception exception, IProducerRecord<K, V> record);

    /**
     * Hands the outcome on to onCompletion with this callback's record.
     */
    public void complete(IRecordMetadata metadata, Exception exception) {
        onCompletion(metadata, exception, record);
    }
}
