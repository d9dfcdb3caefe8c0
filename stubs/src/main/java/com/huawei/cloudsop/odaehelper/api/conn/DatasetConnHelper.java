package com.huawei.cloudsop.odaehelper.api.conn;

import com.huawei.cloudsop.mq.api.factory.ProducerFactory;
import com.huawei.cloudsop.odaehelper.api.conn.stream.IStreamDatasetConn;
import com.huawei.cloudsop.odaehelper.api.conn.stream.StreamEvent;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.KafkaException;

/**
 * Stand-in for the platform's dataset connection helper: a stream dataset is a Kafka topic, read
 * by a Kafka consumer on the brokers named by the system property
 * {@value ProducerFactory#BOOTSTRAP_PROPERTY}. A new consumer group reads from the earliest event.
 */
public final class DatasetConnHelper {
    private static final DatasetConnHelper INSTANCE = new DatasetConnHelper();

    private static final Duration METADATA_TIMEOUT = Duration.ofSeconds(30);

    private DatasetConnHelper() {
    }

    public static DatasetConnHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Connects to the dataset's topic with the given Kafka consumer config.
     */
    public <K, V> IStreamDatasetConn<K, V> createStreamConn(String dataset, Map<String, Object> config)
            throws ServerException, DatasetNotFoundException {
        Map<String, Object> props = new HashMap<>(config);
        props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, System.getProperty(ProducerFactory.BOOTSTRAP_PROPERTY));
        props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        KafkaConsumer<K, V> consumer;
        try {
            consumer = new KafkaConsumer<>(props);
        } catch (KafkaException e) {
            throw new ServerException("create consumer failed", e);
        }
        try {
            if (!consumer.listTopics(METADATA_TIMEOUT).containsKey(dataset)) {
                consumer.close();
                throw new DatasetNotFoundException("dataset not found: " + dataset);
            }
        } catch (KafkaException e) {
            consumer.close();
            throw new ServerException("list datasets failed", e);
        }
        consumer.subscribe(List.of(dataset));
        return new IStreamDatasetConn<>() {
            @Override
            public List<StreamEvent<K, V>> readEvents(long timeoutMs) throws ServerException {
                List<StreamEvent<K, V>> events = new ArrayList<>();
                try {
                    for (ConsumerRecord<K, V> record : consumer.poll(Duration.ofMillis(timeoutMs))) {
                        events.add(new StreamEvent<>(record.value()));
                    }
                } catch (KafkaException e) {
                    throw new ServerException("read dataset failed: " + dataset, e);
                }
                return events;
            }

            @Override
            public void close() {
                consumer.close();
            }
        };
    }
}
