/*
 * Checks that the SQL query binds its arguments to the placeholders in order.
 */
package com.huawei.fan.common.druid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.fan.StandIns;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DruidServiceTest {
    @BeforeAll
    static void startServer() throws Exception {
        StandIns.startServer();
    }

    @Test
    void querySqlBindsArgsInOrder() throws Exception {
        // The first ? gets the native id and the second gets the time bound; swapping them would
        // match no row.
        SqlResponse response = DruidService.querySql(
                "SELECT resId, linkType FROM tbl_odn_link WHERE nativeId = ? AND __time <= ?",
                List.of("ODNLINK=olt1/0/1/1", 1700000000000L));
        assertEquals(List.of(Map.of("resId", "odnlink-1", "linkType", "two-level")), response.getResults());
    }
}
