/*
 * Checks, against a live Kafka broker, that the forwarder copies a dataset's events to the target
 * topic in order and fails on an unknown dataset.
 */
package com.huawei.fan.kafkatransfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.cloudsop.mq.api.factory.ProducerFactory;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;

class KafkaTransponderTest {
    /**
     * Broker addresses come from a system property, so the tests need a running broker.
     */
    private static final String SERVERS = System.getProperty(ProducerFactory.BOOTSTRAP_PROPERTY);

    @Test
    void processMsgForwardsDatasetEventsToMqTopicInOrder() throws Exception {
        // A random id keeps topics and groups of each run apart, so records from earlier runs
        // cannot mix in.
        String id = UUID.randomUUID().toString();
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(
                Map.of("bootstrap.servers", SERVERS), new StringSerializer(), new StringSerializer())) {
            // Waiting on get() makes sure both events are written before the forwarder starts.
            producer.send(new ProducerRecord<>("dataset-" + id, "event-1")).get();
            producer.send(new ProducerRecord<>("dataset-" + id, "event-2")).get();
        }

        new KafkaTransponder("dataset-" + id, "group-" + id, "mq-" + id).processMsg();

        List<String> forwarded = new ArrayList<>();
        // A fresh group with earliest offset reset reads the target topic from its start.
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(Map.of("bootstrap.servers", SERVERS,
                "group.id", "check-" + id, "auto.offset.reset", "earliest"),
                new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(List.of("mq-" + id));
            // Polls every half second for up to 30 seconds, stopping once two records arrive.
            long end = System.currentTimeMillis() + 30000;
            while (forwarded.size() < 2 && System.currentTimeMillis() < end) {
                consumer.poll(Duration.ofMillis(500)).forEach(record -> forwarded.add(record.value()));
            }
        }
        // Both events must arrive, in the order they were sent.
        assertEquals(List.of("event-1", "event-2"), forwarded);
    }

    @Test
    void processMsgOfMissingDatasetThrows() {
        String id = UUID.randomUUID().toString();
        // A dataset that was never written makes processMsg throw DatasetNotFoundException.
        assertThrows(DatasetNotFoundException.class,
                () -> new KafkaTransponder("missing-" + id, "group-" + id, "mq-" + id).processMsg());
    }
}
