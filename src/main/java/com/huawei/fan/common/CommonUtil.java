package com.huawei.fan.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.fan.common.druid.SqlResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: Common Util
 *
 */
public final class CommonUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(CommonUtil.class);

    private CommonUtil() {
    }

    /**
     * merge rows by key of {@code getRowKeyFun}, take latest row of every key.
     * only the latest row will be remained
     *
     * @param response       druid response
     * @param rule           merge rule, resId: merge by resId, top1: remain top 1, custom: merge by getRowKeyFun
     * @param getRowKeyFun   row key function used by the custom rule
     */
    public static void mergeDruidRows(SqlResponse response, DruidRowMergeRule rule, GetRowKey getRowKeyFun) {
        // Only one branch can match. A null or unmatched rule leaves the response unchanged, and
        // getRowKeyFun is read only for CUSTOM.
        if (DruidRowMergeRule.RES_ID == rule) {
            mergeDruidRowsByTime(response, CommonUtil::getUuid);
        }
        if (DruidRowMergeRule.TOP_1 == rule) {
            mergeDruidRowsToTop1(response);
        }

        if (DruidRowMergeRule.CUSTOM == rule) {
            mergeDruidRowsByTime(response, getRowKeyFun);
        }
    }

    /**
     * Keeps the first row in the order the response returned. Lists of zero or one row are left as
     * they are.
     */
    static void mergeDruidRowsToTop1(SqlResponse response) {
        List<Map<String, String>> data = response.getResults();
        if (data.size() > 1) {
            List<Map<String, String>> newData = new ArrayList<>();
            newData.add(data.iterator().next());
            response.setResults(newData);
        }
    }

    /**
     * Groups rows by key and keeps one row per key. The output order follows HashMap iteration,
     * not the input order.
     */
    static void mergeDruidRowsByTime(SqlResponse response, GetRowKey getRowKeyFunction) {
        List<Map<String, String>> data = response.getResults();
        Map<String, List<Map<String, String>>> dataByKey = new HashMap<>();
        for (Map<String, String> row : data) {
            // Every row from which the function builds the same key lands in one group. With
            // getUuid, all rows without resId share the key "" and collapse into one row.
            String key = getRowKeyFunction.getKey(row);
            if (!dataByKey.containsKey(key)) {
                dataByKey.put(key, new ArrayList<>());
            }
            dataByKey.get(key).add(row);
        }
        List<Map<String, String>> newData = new ArrayList<>();
        // A group yields null only if no row's time exceeds Long.MIN_VALUE, so such a group is
        // dropped rather than added as null.
        dataByKey.values().forEach(rows -> {
            Map<String, String> mergedRow = mergeRows(rows);
            if (mergedRow != null) {
                newData.add(mergedRow);
            }
        });
        response.setResults(newData);
    }

    // get latest row
    private static Map<String, String> mergeRows(List<Map<String, String>> rows) {
        long latestTime = Long.MIN_VALUE;
        Map<String, String> lastestRow = null;
        for (Map<String, String> row : rows) {
            long time = getTime(row);
            // The comparison is strict, so on equal times the earlier row in the group wins. A row
            // without __time counts as time 0.
            if (time > latestTime) {
                latestTime = time;
                lastestRow = row;
            }
        }
        return lastestRow;
    }

    static String getUuid(Map<String, String> row) {
        if (row.containsKey("resId")) {
            return row.get("resId");
        }
        return "";
    }

    private static long getTime(Map<String, String> row) {
        if (row.containsKey("__time")) {
            // A non-numeric __time throws NumberFormatException out of the merge.
            return Long.parseLong(row.get("__time"));
        }
        return 0;
    }

    /**
     * map to bean
     *
     * @param map   the map to convert
     * @param clazz Bean Class
     * @return bean
     */
    public static <T> T mapToBean(Map<?, ?> map, Class<T> clazz) {
        // A new mapper is built on every call, so these conversions share no configuration.
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.convertValue(map, clazz);
        } catch (IllegalArgumentException e) {
            LOGGER.error("map convert bean failed", e);
            // Callers must handle null here.
            return null;
        }
    }

    /**
     * bean to map of Map<String, Object>
     * @param bean the Bean to convert
     * @return map
     */
    public static <T> Map<String, Object> beanToMap(T bean) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.convertValue(bean, Map.class);
        } catch (IllegalArgumentException e) {
            LOGGER.error("bean convert map failed", e);
            // On failure the caller gets an immutable empty map, not null.
            return Collections.emptyMap();
        }
    }
}
