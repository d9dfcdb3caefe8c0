/*
 * Receives one batch of inventory rows, each row a property map.
 */
package com.huawei.fan.analysinv;

import java.util.List;
import java.util.Map;

public interface InvCallback {
    void callback(List<Map<String, Object>> datas);
}
