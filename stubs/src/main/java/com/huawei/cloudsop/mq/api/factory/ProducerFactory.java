/*
 * Wraps Kafka producers in the MQ interfaces: getProducer adds the brokers from the system
 * property to a copy of the config and gives null when Kafka refuses it, and each send reports its
 * outcome to the callback first, then to the returned future.
 */
package com.huawei.cloudsop.mq.api.factory;

import com.huawei.cloudsop.mq.api.common.IRecordMetadata;
import com.huawei.cloudsop.mq.api.producer.IProducer;
import com.huawei.cloudsop.mq.api.producer.IProducerRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.KafkaException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's MQ producer factory: producers are Kafka producers on the brokers
 * named by the system property {@value #BOOTSTRAP_PROPERTY}.
 */
public final class ProducerFactory {
    /**
     * Setting: the Kafka bootstrap servers, such as 127.0.0.1:9092.
     */
    public static final String BOOTSTRAP_PROPERTY = "kafka.bootstrap.servers";

    private static final Logger LOGGER = LoggerFactory.getLogger(ProducerFactory.class);

    private static final ProducerFactory INSTANCE = new ProducerFactory();

    private ProducerFactory() {
    }

    public static ProducerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Makes a producer with the given Kafka config, or gives null when none can be made.
     */
    public <K, V> IProducer<K, V> getProducer(Map<String, Object> configs) {
        Map<String, Object> props = new HashMap<>(configs);
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, System.getProperty(BOOTSTRAP_PROPERTY));
        KafkaProducer<K, V> producer;
        try {
            producer = new KafkaProducer<>(props);
        } catch (KafkaException e) {
            LOGGER.warn("create producer failed", e);
            return null;
        }
        return (record, callback) -> {
            CompletableFuture<IRecordMetadata> future = new CompletableFuture<>();
            producer.send(new ProducerRecord<>(record.topic(), record.value()), (metadata, exception) -> {
                IRecordMetadata stored = metadata == null ? null : new KafkaRecordMetadata(metadata);
                callback.complete(stored, exception);
                if (exception == null) {
                    future.complete(stored);
                } else {
                    future.completeExceptionally(exception);
                }
            });
            return future;
        };
    }

    /**
     * Makes a record without key for the topic.
     */
    public <K, V> IProducerRecord<K, V> createProducerRecord(String topic, V value) {
        return new Record<>(topic, value);
    }

    private record Record<K, V>(String topic, V value) implements IProducerRecord<K, V> {
    }

    private record KafkaRecordMetadata(RecordMetadata metadata) implements IRecordMetadata {
    }
}
