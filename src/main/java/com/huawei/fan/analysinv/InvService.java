/*
 * Runs inventory queries with optional filters, splits a filter holding a long list of values into
 * batches of 300, and hands each batch's rows to an InvCallback. queryInv decides between one
 * query, batches or an empty result. batchQuery issues one query per batch through the static
 * queryFnc, which all callers share and setQueryFnc can replace. getOnuResByAlias builds on
 * queryInv to map ONU alias names to their ipOntName values.
 */
package com.huawei.fan.analysinv;

import static com.huawei.fan.analysinv.InvConstant.ALIAS_NAME;
import static com.huawei.fan.analysinv.InvConstant.IP_ONTNAME;
import static com.huawei.fan.analysinv.InvConstant.ONU;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;

public final class InvService {
    private static final Logger LOGGER = OssLogFactory.getLogger(InvService.class);
    /**
     * Cap on the number of distinct aliases getOnuResByAlias will gather.
     */
    private static final int MAX_RESULT_SIZE = 10000;
    /**
     * Number of list values sent in each batched query.
     */
    private static final int SPLIT_COUNT = 300;

    /**
     * By default each query creates a new InvQuerier and fetches all of its pages.
     */
    private static InvQueryFunction queryFnc = (resType, propertyList, filterMap
            ) -> new InvQuerier(resType, propertyList, filterMap).queryInv();

    private InvService() {
    }

    /**
     * The callback runs once per batch, so result grows across batches and the size cap is checked
     * after each one. A ServiceException yields an empty map. The IllegalStateException thrown
     * when the cap is passed is not caught here and reaches the caller.
     */
    public static Map<String, List<String>> getOnuResByAlias(List<String> onuAliasList) {
        try {
            Map<String, Object> filter = new HashMap<>();
            filter.put(ALIAS_NAME, onuAliasList);
            Map<String, List<String>> result = new HashMap<>();
            queryInv(ONU, Arrays.asList(ALIAS_NAME, IP_ONTNAME), filter, datas -> {
                for (Map<String, Object> row : datas) {
                    String alias = row.get(ALIAS_NAME).toString();
                    // An alias can match several rows; each row adds its ipOntName to that alias's
                    // list.
                    if (!result.containsKey(alias)) {
                        result.put(alias, new ArrayList<>());
                    }
                    result.get(alias).add(row.get(IP_ONTNAME).toString());
                }
                if (result.size() > MAX_RESULT_SIZE) {
                    LOGGER.error("inv query result too big and onu alias list size={}", onuAliasList.size());
                    // can't handle big query data
                    throw new IllegalStateException("inv query result too big");
                }
            });
            return result;
        } catch (ServiceException e) {
            LOGGER.error("getOnuResByAlias exception", e);
            return Collections.emptyMap();
        }
    }

    /**
     * An empty filter gives one unfiltered query. A list mixed with other keys gives the callback
     * an empty list and sends no query. Since checkFilter allows a list only as the single entry,
     * the first entry is that list whenever one exists. Example: 700 aliases run as batches of
     * 300, 300 and 100, with three callbacks.
     */
    public static void queryInv(String resType, List<String> propertyList, Map<String, Object> filterMap,
                                InvCallback callback) throws ServiceException {
        if (MapUtils.isEmpty(filterMap)) {
            callback.callback(queryFnc.query(resType, propertyList, filterMap));
            return;
        }

        if (!checkFilter(filterMap)) {
            LOGGER.error("filter invalid");
            callback.callback(new ArrayList<>());
            return;
        }

        Map.Entry<String, Object> entry = filterMap.entrySet().iterator().next();
        // filters without a list value are queried in one go
        if (!(entry.getValue() instanceof List)) {
            callback.callback(queryFnc.query(resType, propertyList, filterMap));
            return;
        }

        Object obj = filterMap.get(entry.getKey());
        if (obj instanceof List<?>) {
            // Copies the elements into a List<Object>, which batchQuery requires.
            List<Object> values = ((List<?>) obj).stream().map(item -> item).collect(Collectors.toList());
            batchQuery(resType, propertyList, entry.getKey(), values, callback);
        }
    }

    /**
     * Calls the callback once per batch in list order; an empty value list sends no query and
     * calls no callback.
     */
    static void batchQuery(String resType, List<String> propertyList, String key, List<Object> values,
                                   InvCallback callback) throws ServiceException {
        List<Object> oneBatch = new ArrayList<>(SPLIT_COUNT);
        int num = 0;
        for (Object value : values) {
            oneBatch.add(value);
            if (++num == SPLIT_COUNT) {
                Map<String, Object> filterSegment = new HashMap<>();
                filterSegment.put(key, oneBatch);
                callback.callback(queryFnc.query(resType, propertyList, filterSegment));
                oneBatch = new ArrayList<>(SPLIT_COUNT);
                num = 0;
            }
        }

        // Sends the remainder when values.size() is not a multiple of 300, for example the last
        // 100 of 700.
        if (!oneBatch.isEmpty()) {
            Map<String, Object> filterSegment = new HashMap<>();
            filterSegment.put(key, oneBatch);
            callback.callback(queryFnc.query(resType, propertyList, filterSegment));
        }
    }

    /**
     * Returns false only when a list value sits beside another key; for example {sn:[...],
     * loid:"x"} fails, while {sn:"a", loid:"b"} passes.
     */
    static boolean checkFilter(Map<String, Object> filterMap) {
        boolean havedList = false;
        for (Map.Entry<String, Object> entry : filterMap.entrySet()) {
            if (entry.getValue() instanceof List) {
                havedList = true;
                break;
            }
        }

        if (havedList && filterMap.size() > 1) {
            LOGGER.error("filter container list only support one filter");
            return false;
        }
        return true;
    }

    /**
     * Replaces the query function for every later call in the process.
     */
    public static void setQueryFnc(InvQueryFunction queryFnc) {
        InvService.queryFnc = queryFnc;
    }
}
