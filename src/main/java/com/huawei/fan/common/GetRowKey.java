package com.huawei.fan.common;

import java.util.Map;

/**
 * get row key, for Druid
 *
 *
 */
@FunctionalInterface
public interface GetRowKey {
    /**
     * get sql row key
     *
     * @param row Druid row
     *
     * @return row key
     */
    String getKey(Map<String, String> row);
}
