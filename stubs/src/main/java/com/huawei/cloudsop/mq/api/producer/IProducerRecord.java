package com.huawei.cloudsop.mq.api.producer;

/**
 * Stand-in for the platform's MQ record to send: a topic and a value.
 */
public interface IProducerRecord<K, V> {
    /**
     * The topic the record goes to.
     */
    String topic();

    /**
     * The record's value.
     */
    V value();
}
