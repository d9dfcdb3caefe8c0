package com.huawei.fan.common.druid;

import java.util.List;
import java.util.Map;

/**
 * Druid sql response: rows of column name to value text
 *
 */
public class SqlResponse {
    private List<Map<String, String>> results;

    public List<Map<String, String>> getResults() {
        return results;
    }

    public void setResults(List<Map<String, String>> results) {
        this.results = results;
    }
}
