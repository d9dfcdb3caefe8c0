/*
 * Reads a batch of string events from a stream dataset and republishes each event's value to a
 * message-queue topic. processMsg lazily opens the stream connection, which is kept in streamConn
 * across calls, and reads one batch. It then gets a producer and sends every value asynchronously,
 * with a callback logging each outcome. A failed read closes and clears the connection, so the
 * next processMsg call reconnects. Getting a producer retries once a minute until the factory
 * returns one.
 */
package com.huawei.fan.kafkatransfer;

import com.huawei.cloudsop.mq.api.common.IRecordMetadata;
import com.huawei.cloudsop.mq.api.factory.ProducerFactory;
import com.huawei.cloudsop.mq.api.producer.IProducer;
import com.huawei.cloudsop.mq.api.producer.IProducerCallback;
import com.huawei.cloudsop.mq.api.producer.IProducerRecord;
import com.huawei.cloudsop.odaehelper.api.conn.DatasetConnHelper;
import com.huawei.cloudsop.odaehelper.api.conn.stream.IStreamDatasetConn;
import com.huawei.cloudsop.odaehelper.api.conn.stream.StreamEvent;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads events from an ODAE stream dataset and forwards them to an MQ topic.
 */
public class KafkaTransponder {
    private static final Logger LOGGER = LoggerFactory.getLogger(KafkaTransponder.class);
    /**
     * Wait between producer retries, in milliseconds: 60000 ms is one minute.
     */
    private static final long SLEEP_ONE_MINUTE = 60000L;
    /**
     * Passed to readEvents as the limit on how long one read may wait.
     */
    private static final int MAX_TIME_OUT = 60000;

    private final String odaeTopic;
    private final String groupID;
    private final String mqClientTopic;
    /**
     * Null before the first processMsg call and again after a failed read; that null is what
     * triggers a rebuild.
     */
    private IStreamDatasetConn<String, String> streamConn;

    /**
     * constructor
     *
     * @param odaeTopic      odaeTopic
     * @param groupID        groupID
     * @param mqClientTopic  mqClientTopic
     */
    public KafkaTransponder(String odaeTopic, String groupID, String mqClientTopic) {
        this.odaeTopic = odaeTopic;
        this.groupID = groupID;
        this.mqClientTopic = mqClientTopic;
    }

    /**
     * processMsg
     *
     * @throws ServerException         ServerException
     * @throws DatasetNotFoundException DatasetNotFoundException
     */
    public void processMsg() throws ServerException, DatasetNotFoundException {
        // If createKafkaConnection throws, streamConn stays null and the checked exception leaves
        // processMsg, so the next call tries again.
        if (streamConn == null) {
            LOGGER.info("Build kafka connection.");
            streamConn = createKafkaConnection(odaeTopic);
        }
        // A failed read surfaces here as IllegalStateException, not as the checked exceptions
        // declared by processMsg.
        List<StreamEvent<String, String>> events = readKafkaData();
        // An empty or null batch returns before any producer is requested, so no retry wait can
        // happen.
        if (CollectionUtils.isEmpty(events)) {
            LOGGER.info("No data read.");
            return;
        }
        // May block this thread in one-minute steps until the factory yields a producer.
        IProducer<String, String> producer = getProducer();
        // Only event values are forwarded and keys are dropped; each message's failure is caught
        // on its own, so one bad message does not stop the rest of the batch.
        events.stream().map(StreamEvent::getValue).forEach(msg -> sendMsgToMqClient(msg, producer));
    }

    /**
     * get producer
     *
     * @return producer
     */
    private IProducer<String, String> getProducer() {
        Map<String, Object> configs = getMqClientConfig();
        IProducer<String, String> producer = ProducerFactory.getInstance().getProducer(configs);
        // Retries without limit, one minute apart, so processMsg blocks this thread while the
        // factory keeps returning null, until the thread is interrupted.
        while (producer == null) {
            LOGGER.warn("Create producer failed, retry after 1 MIN.");
            sleepOneMin();
            producer = ProducerFactory.getInstance().getProducer(configs);
        }
        return producer;
    }

    /**
     * send message to mq client
     *
     * @param kafkaData kafkaData
     * @param producer  producer
     */
    private void sendMsgToMqClient(String kafkaData, IProducer<String, String> producer) {
        LOGGER.info("Start to produce messages.");
        // Catches failures raised while building the record or calling send; delivery errors
        // reported later go to onCompletion instead.
        try {
            doSendMsg(kafkaData, producer);
        } catch (Exception e) {
            LOGGER.error("Send Msg Error because: ", e);
        }
    }

    private void doSendMsg(String kafkaData, IProducer<String, String> producer) throws Exception {
        // The record carries only the target topic and the value, with no key.
        IProducerRecord<String, String> oneRecord =
                ProducerFactory.getInstance().createProducerRecord(mqClientTopic, kafkaData);
        // send hands back a Future that is never awaited, so this method returns before the broker
        // acknowledges.
        Future<IRecordMetadata> future = producer.send(oneRecord, new IProducerCallback<String, String>(oneRecord) {
            @Override
            public void onCompletion(IRecordMetadata iRecordMetadata, Exception exception,
                                     IProducerRecord<String, String> iProducerRecord) {
                if (exception != null) {
                    LOGGER.error("[kafka]Send Error, topic is {}", mqClientTopic, exception);
                } else {
                    LOGGER.info("[kafka]Send Message Success");
                }
            }
        });
        // Logs the Future object itself, not the delivery result.
        LOGGER.info("Future: {}", future);
    }

    /**
     * get mq client config
     *
     * @return config map
     */
    private Map<String, Object> getMqClientConfig() {
        // Producer settings: string serializers, acks "-1" (Kafka waits for all in-sync replicas),
        // 2 retries, gzip compression and a 10485760-byte request limit.
        Map<String, Object> config = new HashMap<>();
        config.put(KafkaConfig.KEY_SERIALIZER, KafkaConfig.KEY_SERIALIZER_CLASS);
        config.put(KafkaConfig.VALUE_SERIALIZER, KafkaConfig.VALUE_SERIALIZER_CLASS);
        config.put(KafkaConfig.ACKS, KafkaConfig.ACKS_VALUE);
        config.put(KafkaConfig.RETRIES, KafkaConfig.RETRY_TIMES);
        config.put(KafkaConfig.COMPRESSION_TYPE, KafkaConfig.GZIP);
        config.put(KafkaConfig.MAX_REQUEST_SIZE, KafkaConfig.MAX_SIZE);
        return config;
    }

    /**
     * readKafkaData
     *
     * @return List<StreamEvent < String, String>>
     */
    private List<StreamEvent<String, String>> readKafkaData() {
        LOGGER.info("Start to read data.");
        try {
            // Blocks for up to MAX_TIME_OUT while waiting for events.
            List<StreamEvent<String, String>> events = streamConn.readEvents(MAX_TIME_OUT);
            LOGGER.info("Read data from dataset: {}, size: {}.", odaeTopic, events.size());
            return events;
        } catch (ServerException | DatasetNotFoundException e) {
            LOGGER.error("Read dataset failed.", e);
            // Closing and clearing the connection before throwing lets the next processMsg call
            // build a fresh one through the null check.
            streamConn.close();
            streamConn = null;
            throw new IllegalStateException("Stream Connection Error.");
        }
    }

    /**
     * createKafkaConnection
     *
     * @param odaeTopicName odaeTopicName
     * @return IStreamDatasetConn<String, String>
     * @throws ServerException         ServerException
     * @throws DatasetNotFoundException DatasetNotFoundException
     */
    private IStreamDatasetConn<String, String> createKafkaConnection(String odaeTopicName)
            throws ServerException, DatasetNotFoundException {
        return DatasetConnHelper.getInstance().createStreamConn(odaeTopicName, initKafkaConfig());

    }

    /**
     * initKafkaConfig
     *
     * @return Map
     */
    private Map<String, Object> initKafkaConfig() {
        // Both serializers and deserializers are passed to the stream connection, and groupID sets
        // the consumer group that the reads belong to.
        Map<String, Object> config = new HashMap<>();
        config.put(KafkaConfig.KEY_SERIALIZER, KafkaConfig.KEY_SERIALIZER_CLASS);
        config.put(KafkaConfig.VALUE_SERIALIZER, KafkaConfig.VALUE_SERIALIZER_CLASS);
        config.put(KafkaConfig.VALUE_DESERIALIZER, KafkaConfig.VALUE_DESERIALIZER_CLASS);
        config.put(KafkaConfig.KEY_DESERIALIZER, KafkaConfig.KEY_DESERIALIZER_CLASS);
        config.put(KafkaConfig.GROUP_ID, groupID);
        return config;
    }

    /**
     * sleepOneMin
     */
    private void sleepOneMin() {
        try {
            LOGGER.info("Thread sleep one minute.");
            Thread.sleep(SLEEP_ONE_MINUTE);
        } catch (InterruptedException e) {
            LOGGER.error("Thread sleep failed.", e);
            // Restoring the interrupt flag and then throwing ends the retry loop in getProducer
            // and aborts processMsg, instead of sleeping again.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for a producer.", e);
        }
    }

    /**
     * Kafka property names and values used by both config builders.
     */
    private static class KafkaConfig {
        static final String KEY_SERIALIZER = "key.serializer";
        static final String KEY_SERIALIZER_CLASS = "org.apache.kafka.common.serialization.StringSerializer";

        static final String VALUE_SERIALIZER = "value.serializer";
        static final String VALUE_SERIALIZER_CLASS = "org.apache.kafka.common.serialization.StringSerializer";

        static final String VALUE_DESERIALIZER = "value.deserializer";
        static final String VALUE_DESERIALIZER_CLASS = "org.apache.kafka.common.serialization.StringDeserializer";

        static final String KEY_DESERIALIZER = "key.deserializer";
        static final String KEY_DESERIALIZER_CLASS = "org.apache.kafka.common.serialization.StringDeserializer";

        static final String GROUP_ID = "group.id";

        static final String ACKS = "acks";
        static final String ACKS_VALUE = "-1";

        static final String RETRIES = "retries";
        static final String RETRY_TIMES = "2";

        static final String COMPRESSION_TYPE = "compression.type";
        static final String GZIP = "gzip";

        static final String MAX_REQUEST_SIZE = "max.request.size";
        /**
         * 10485760 is 10 × 1024 × 1024 bytes; it is held as an Integer while the other values are
         * strings.
         */
        static final Integer MAX_SIZE = 10485760;
    }
}
