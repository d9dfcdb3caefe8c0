package com.huawei.fan.odn.api;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.fan.common.druid.SqlResponse;

import java.util.List;

/**
 * Runs a SQL statement with positional parameters and returns its result.
 */
@FunctionalInterface
public interface QueryDataFuncion {

    /**
     * 执行sql
     *
     * @param sql sql
     * @param pram 参数
     * @return 数据查询结果
     * @throws ServiceException 远程服务异常
     */
    SqlResponse querySql(String sql, List<Object> pram) throws ServiceException;
}
