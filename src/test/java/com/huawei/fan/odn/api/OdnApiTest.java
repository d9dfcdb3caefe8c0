package com.huawei.fan.odn.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.fan.StandIns;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OdnApiTest {
    private static final long TIME = 1700000100000L;

    @BeforeAll
    static void startServer() throws Exception {
        StandIns.startServer();
    }

    @Test
    void getOdnTypeMapsFoundPortsToLinkType() {
        assertEquals(Map.of("olt1/0/1/1", "two-level", "olt1/0/1/2", "direct"),
                OdnApi.getOdnType(TIME, List.of("olt1/0/1/1", "olt1/0/1/2")));
        assertEquals(Map.of(), OdnApi.getOdnType(TIME, List.of("olt7/0/0/0")));
    }

    @Test
    void queryWindowStartsAtSecondLatestExportElseFourDaysBefore() {
        // no export record before TIME: rows an hour past four days before it are out
        assertEquals(Map.of("olt9/0/1/4", "direct"), OdnApi.getOdnType(TIME, List.of("olt9/0/1/3", "olt9/0/1/4")));
        // exports at 1800000000000 and 1800100000000: the window starts at the first
        assertEquals(Map.of("olt9/0/1/2", "direct"),
                OdnApi.getOdnType(1800200000000L, List.of("olt9/0/1/1", "olt9/0/1/2")));
    }
}
