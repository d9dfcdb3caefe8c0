package com.huawei.cloudsop.mq.api.producer;

import com.huawei.cloudsop.mq.api.common.IRecordMetadata;

import java.util.concurrent.Future;

/**
 * Stand-in for the platform's MQ producer.
 */
public interface IProducer<K, V> {
    /**
     * Sends the record asynchronously; the callback is told when it is stored or failed.
     */
    Future<IRecordMetadata> send(IProducerRecord<K, V> record, IProducerCallback<K, V> callback);
}
