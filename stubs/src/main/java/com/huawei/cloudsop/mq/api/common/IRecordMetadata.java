package com.huawei.cloudsop.mq.api.common;

/**
 * Stand-in for the platform's MQ record metadata: where a sent record was stored.
 */
public interface IRecordMetadata {
}
