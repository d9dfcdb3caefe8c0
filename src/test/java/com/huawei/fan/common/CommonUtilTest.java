/*
 * Checks the Druid row merge rules and the map-to-bean and bean-to-map conversions.
 */
package com.huawei.fan.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.fan.analysinv.InvDatas;
import com.huawei.fan.common.druid.SqlResponse;
import com.huawei.nce.fan.odn.mode.PonLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CommonUtilTest {
    /**
     * List.of rows are unmodifiable, so each case gets its own ArrayList copy for the merge to
     * change.
     */
    private static SqlResponse response(List<Map<String, String>> rows) {
        SqlResponse response = new SqlResponse();
        response.setResults(new ArrayList<>(rows));
        return response;
    }

    @Test
    void mergeDruidRowsKeepsLatestRowPerKeyOrFirstRow() {
        // Rows a-old and a-new share resId a with times 1 and 3; a-new and b share a zODNNativeId.
        List<Map<String, String>> rows = List.of(
                Map.of("resId", "a", "__time", "1", "zODNNativeId", "ONU=p/1", "v", "a-old"),
                Map.of("resId", "a", "__time", "3", "zODNNativeId", "ONU=p/2", "v", "a-new"),
                Map.of("resId", "b", "__time", "2", "zODNNativeId", "ONU=p/2", "v", "b"));

        SqlResponse byResId = response(rows);
        CommonUtil.mergeDruidRows(byResId, DruidRowMergeRule.RES_ID, null);
        // By resId, a keeps the time-3 row a-new over a-old, and b stays alone.
        assertEquals(Set.of("a-new", "b"), values(byResId));

        SqlResponse top1 = response(rows);
        CommonUtil.mergeDruidRows(top1, DruidRowMergeRule.TOP_1, null);
        // TOP_1 keeps only the first row.
        assertEquals(List.of(rows.get(0)), top1.getResults());

        SqlResponse custom = response(rows);
        CommonUtil.mergeDruidRows(custom, DruidRowMergeRule.CUSTOM, row -> row.get("zODNNativeId"));
        // Keyed by zODNNativeId, ONU=p/1 keeps a-old alone, and ONU=p/2 keeps a-new, at time 3,
        // over b, at time 2.
        assertEquals(Set.of("a-old", "a-new"), values(custom));
    }

    private static Set<String> values(SqlResponse response) {
        return response.getResults().stream().map(row -> row.get("v")).collect(Collectors.toSet());
    }

    @Test
    void mapToBeanReadsDruidRowsAndBeanToMapWritesProperties() {
        // The __time and deleteFlag keys have no PonLink field and are ignored by the class's
        // ignoreUnknown rule.
        PonLink link = CommonUtil.mapToBean(Map.of("__time", "1", "deleteFlag", "0", "resId", "pl-1",
                "aType", "LTP", "zEndId", "spl-1", "refLinkId", "odnlink-1"), PonLink.class);
        assertEquals("LTP", link.getAType());
        assertEquals("spl-1", link.getZEndId());
        assertEquals("odnlink-1", link.getRefLinkId());

        // Text that cannot be read as the number batchCount gives null instead of an exception.
        assertNull(CommonUtil.mapToBean(Map.of("batchCount", "many"), InvDatas.class));

        // The expected map holds batchCount 2, totalCount 5 and an empty datas map.
        assertEquals(Map.of("batchCount", 2, "totalCount", 5, "datas", Map.of()),
                CommonUtil.beanToMap(new InvDatas(2, 5, Map.of())));
    }
}
