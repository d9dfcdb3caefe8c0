package com.huawei.fan.common.druid;

import java.util.List;

/**
 * Druid sql request: the sql and its positional parameters
 *
 */
public class SqlRequest {
    private String query;

    private List<Object> args;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<Object> getArgs() {
        return args;
    }

    public void setArgs(List<Object> args) {
        this.args = args;
    }
}
