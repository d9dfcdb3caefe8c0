/*
 * Performs one inventory query by resource type, returned properties and filter, so InvService can
 * swap in another query implementation.
 */
package com.huawei.fan.analysinv;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.List;
import java.util.Map;

@FunctionalInterface
public interface InvQueryFunction {
    List<Map<String, Object>> query(String resType, List<String> propertyList, Map<String, Object> filterMap) throws ServiceException;
}
