/*
 * Checks the inventory queries against the local server started once in the shared setup, with its
 * sample inventory data.
 */
package com.huawei.fan.analysinv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.fan.StandIns;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InvServiceTest {
    /**
     * Properties asked for in every query.
     */
    private static final List<String> PROPERTIES = List.of("uuid", "sn");

    /**
     * Shared server start; the helper starts it only on the first call.
     */
    @BeforeAll
    static void startServer() throws Exception {
        StandIns.startServer();
    }

    @Test
    void getOnuResByAliasGivesIpOntNamesOfEachAlias() {
        // home-9 has no match, so it is left out of the result keys instead of mapping to an empty
        // list.
        Map<String, List<String>> result = InvService.getOnuResByAlias(List.of("home-1", "home-2", "home-9"));
        assertEquals(Set.of("home-1", "home-2"), result.keySet());
        assertEquals(List.of("olt1/0/1/1/1"), result.get("home-1"));
        // Compared as a set, since the order of home-2's two names is not fixed.
        assertEquals(Set.of("olt1/0/1/1/2", "olt1/0/1/3/2"), new HashSet<>(result.get("home-2")));
    }

    @Test
    void queryInvSendsListFilterInBatchesAndRejectsListBesideOtherEntry() throws Exception {
        List<String> uuids = IntStream.range(0, 650).mapToObj(i -> "u" + i).collect(Collectors.toList());
        List<Integer> batchRows = new ArrayList<>();
        // The callback records the row count of each batch it receives.
        InvService.queryInv("ONU", PROPERTIES, Map.of("uuid", uuids), datas -> batchRows.add(datas.size()));
        // The 650 ids give three callback calls: five rows in the first, none in the other two.
        assertEquals(List.of(5, 0, 0), batchRows);

        List<List<Map<String, Object>>> calls = new ArrayList<>();
        InvService.queryInv("ONU", PROPERTIES, Map.of("uuid", List.of("u1"), "sn", "SN01"), calls::add);
        // A list filter beside another entry leads to a single callback with an empty list.
        assertEquals(List.of(List.of()), calls);
    }

    @Test
    void invQuerierReadsEveryPageAndFailsOnUnknownType() throws Exception {
        // With 2 as the first argument, the result still holds all five sample rows.
        InvDatas datas = new InvQuerier("ONU", PROPERTIES, null).queryInv(2, null, null);
        assertEquals(Set.of("u0", "u1", "u2", "u3", "u4"), datas.getDatas().keySet());
        assertEquals(Map.of("uuid", "u3", "sn", "SN03"), datas.getDatas().get("u3"));

        // An unknown resource type makes the query throw.
        assertThrows(ServiceException.class, () -> new InvQuerier("OLT", PROPERTIES, null).queryInv());
    }
}
