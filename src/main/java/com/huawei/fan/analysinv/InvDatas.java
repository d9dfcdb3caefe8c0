/*
 * Turns the JSON text of an inventory query response into a batch count, a total count and a map
 * of rows, and merges several such pages into one accumulator. A response goes through the
 * error-code check first; the counts are read next, then the data map. Any failed step throws
 * ServiceException.
 */
package com.huawei.fan.analysinv;

import com.huawei.bsp.biz.util.JsonUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class InvDatas {
    private static final Logger LOGGER = OssLogFactory.getLogger(InvDatas.class);

    private int batchCount;
    private int totalCount;
    /**
     * Rows are keyed by the keys of the response's data object, so a key that appears again
     * replaces the earlier row.
     */
    private Map<String, Map<String, Object>> datas = new HashMap<>();

    /**
     * Builds an empty accumulator whose batchCount holds the page size and whose totalCount stays
     * 0 until a caller sets it.
     */
    public InvDatas(int pageSize) {
        this.batchCount = pageSize;
    }

    static InvDatas parseQueryResponse(final String response) throws ServiceException, IOException {
        // The cast is unchecked, so nested values keep whatever types the JSON parser produced.
        Map<String, Object> contentMap = (Map<String, Object>) JsonUtil.unMarshal(response, Map.class);
        check(contentMap);
        return new InvDatas(getInt(contentMap, "currentBatchCount"), getInt(contentMap, "totalRecords"), getData(contentMap));
    }

    private static Map<String, Map<String, Object>> getData(final Map<String, Object> contentMap) throws ServiceException {
        final Object dataObj = contentMap.get("data");
        if (!(dataObj instanceof Map)) {
            LOGGER.error("parse data failed.:{}", dataObj);
            throw new ServiceException("parse data failed.");
        }
        return (Map<String, Map<String, Object>>) dataObj;
    }

    private static int getInt(Map<String, Object> contentMap, String paraName) throws ServiceException {
        final Object value = contentMap.get(paraName);
        // A missing key yields null and fails here, as does any number parsed as a type other than
        // Integer.
        if (!(value instanceof Integer)) {

            LOGGER.error("parse count failed.");
            throw new ServiceException("parse count failed.");
        }

        return (int) value;
    }

    private static void check(Map<String, Object> contentMap) throws ServiceException {
        Object errorCode = contentMap.get("errorCode");
        String errorMsg = Objects.toString(contentMap.get("errorMsg"), null);
        // A missing or non-Integer errorCode counts as success; only an Integer other than 0 stops
        // parsing.
        if ((errorCode instanceof Integer) && (int) errorCode != 0) {
            LOGGER.error("query failed :{} ", errorMsg);
            throw new ServiceException("query failed : " + errorMsg);
        }
    }

    /**
     * Uses putAll, so a key already present takes the row from paraData.
     */
    void saveData(InvDatas paraData) {
        datas.putAll(paraData.datas);
    }

    public int size() {
        return datas.size();
    }

    @Override
    public String toString() {
        // Reports how many rows are held, not the rows themselves.
        return "PerfInvenoryDatas [batchCount=" + batchCount + ", totalCount=" + totalCount + ", datas=" + (datas != null ? datas.size() : 0) + "]";
    }

    public InvDatas() {
    }

    /**
     * Keeps the given map itself, so a later saveData on this instance writes into that same map.
     */
    public InvDatas(int batchCount, int totalCount, Map<String, Map<String, Object>> datas) {
        this.batchCount = batchCount;
        this.totalCount = totalCount;
        this.datas = datas;
    }

    public int getBatchCount() {
        return batchCount;
    }

    public void setBatchCount(int batchCount) {
        this.batchCount = batchCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Map<String, Map<String, Object>> getDatas() {
        return datas;
    }
}
