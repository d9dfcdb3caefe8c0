package com.huawei.fan.common.druid;

import com.huawei.bsp.biz.util.JsonUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.ResponseUtils;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;

import java.io.IOException;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Druid Service
 *
 */
public final class DruidService {
    private static final Logger LOGGER = OssLogFactory.getLogger(DruidService.class);
    /**
     * Relative path, so the REST instance resolves the target service.
     */
    private static final String SQL_QUERY_URL = "/rest/odae/v1/queryengine/query/sql";

    /**
     * column name of druid data, log events correspond to a particular time
     */
    public static final String TIME_COL = "__time";

    private DruidService() {
    }

    /**
     * query druid
     *
     * @param sql sql statement
     * @param args parameter of sql, seq as parameter sequence
     * @return sql druid query response
     * @throws ServiceException request failed
     */
    public static SqlResponse querySql(String sql, List<Object> args) throws ServiceException {
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            SqlRequest sqlRequest = new SqlRequest();
            sqlRequest.setQuery(sql);
            sqlRequest.setArgs(args);
            String reqJson = JsonUtil.marshal(sqlRequest);
            // The full SQL and its arguments are logged at info level, and so is the response
            // body.
            LOGGER.info("request json {}", reqJson);
            restfulParametes.setRawData(reqJson);
            restfulParametes.putHttpContextHeader("Content-Type", "application/json");
            // Args are sent in list order as the positional parameters of the SQL.
            RestfulResponse response = new RestAdapter(RestfulFactory.getRestInstance()).post(SQL_QUERY_URL,
                    restfulParametes);
            String result = ResponseUtils.transferResponse(response);
            LOGGER.info("response json {}", result);
            return JsonUtil.unMarshal(result, SqlResponse.class);
        } catch (IOException e) {
            LOGGER.error("send req failed", e);
            throw new ServiceException("send req failed", e);
        }
    }

    /**
     * response is not null and size of results > 0, means success
     *
     * @param response response
     * @return true or false
     */
    public static boolean isResponseSuccess(SqlResponse response) {
        // A response with an empty result list counts as a failure, the same as a null response.
        return response != null && CollectionUtils.isNotEmpty(response.getResults());
    }
}
