/*
 * Checks the REST helper against the local server: a good SQL post gives its body, a failing one
 * throws.
 */
package com.huawei.fan.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.fan.StandIns;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RestfulUtilTest {
    private static final String SQL_URL = "/rest/odae/v1/queryengine/query/sql";

    @BeforeAll
    static void startServer() throws Exception {
        StandIns.startServer();
    }

    @Test
    void postGivesBodyOf2xxAndNon2xxThrows() throws Exception {
        // The body is the JSON SqlRequest, with its query and positional args.
        RestfulResponse ok = RestfulUtil.post(SQL_URL,
                "{\"query\": \"SELECT resId FROM tbl_land_mark WHERE resId = ?\", \"args\": [\"lm-1\"]}");
        // transferResponse gives the raw body text of a 2xx response.
        assertEquals("{\"results\":[{\"resId\":\"lm-1\"}]}", RestfulUtil.transferResponse(ok));

        // Querying a table the server lacks gives status 500.
        RestfulResponse failed = RestfulUtil.post(SQL_URL, "{\"query\": \"SELECT resId FROM tbl_none\"}");
        assertEquals(500, failed.getStatus());
        // Any non-2xx status makes transferResponse throw ServiceException.
        assertThrows(ServiceException.class, () -> RestfulUtil.transferResponse(failed));
    }
}
