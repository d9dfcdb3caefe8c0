/*
 * Fetches all inventory records of one resource spec from a REST endpoint, one page at a time, and
 * gathers them into an InvDatas. Resource type, returned properties and filter are fixed per
 * instance. The no-argument queryInv calls the two-argument overload with no sort, which uses the
 * largest page size; that overload loops over the four-argument one, which builds and sends a
 * single page request. Each page is parsed by InvDatas.parseQueryResponse and merged into one
 * accumulator.
 */
package com.huawei.fan.analysinv;

import com.huawei.bsp.biz.rest.RestfulProxy;
import com.huawei.bsp.biz.util.JsonUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.fan.common.RestfulUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class InvQuerier {
    private static final Logger LOGGER = OssLogFactory.getLogger(InvQuerier.class);
    /**
     * Upper bound on rows per page, and the page size used when the caller gives none.
     */
    private static final int MAX_PER_PAGE_SIZE = 1000;

    private final String resType;
    private final List<String> propertyList;
    /**
     * Sent as a JSON query parameter only when it is not empty.
     */
    private final Map<String, Object> filterMap;

    public InvQuerier(String resType, List<String> propertyList, Map<String, Object> filterMap) {
        this.resType = resType;
        this.propertyList = propertyList;
        this.filterMap = filterMap;
    }

    /**
     * Returns every row of every page in map-value order. Any ServiceException or IOException is
     * logged and replaced by a new ServiceException with a fixed message.
     */
    public List<Map<String, Object>> queryInv() throws ServiceException {
        try {
            InvDatas perfInvDatas = queryInv(null, null);
            LOGGER.info("perfInvDatas: {}", JsonUtil.marshal(perfInvDatas));
            return new ArrayList<>(perfInvDatas.getDatas().values());
        } catch (ServiceException | IOException e) {
            LOGGER.error("query inv error {}", e.getMessage());
            throw new ServiceException("query inv failed");
        }
    }

    public InvDatas queryInv(List<String> orderByProps, String order) throws ServiceException, IOException {
        return queryInv(MAX_PER_PAGE_SIZE, orderByProps, order);
    }

    /**
     * Page numbers start at 1, and the loop continues while a page comes back exactly full. For
     * example, with size 1000 and 2500 matching rows, pages return 1000, 1000 and 500 rows, and
     * the loop stops after the third. With exactly 2000 rows, a third request returns 0 rows and
     * ends it. size() counts distinct keys in the page's data map.
     */
    public InvDatas queryInv(final int sizePerPage, final List<String> orderByProps, final String order) throws ServiceException, IOException {
        int pageNumber = 1;
        InvDatas allData = new InvDatas(sizePerPage);
        InvDatas partData;
        do {
            // keep requesting pages until one comes back smaller than the page size
            partData = queryInv(sizePerPage, pageNumber++, orderByProps, order);
            // Each page overwrites the total, so the last page's value is kept.
            allData.setTotalCount(partData.getTotalCount());
            allData.saveData(partData);
        } while (partData.size() == sizePerPage);
        return allData;
    }

    /**
     * Both checks run before any request is built; a page size above 1000 is rejected rather than
     * lowered.
     */
    public InvDatas queryInv(int sizePerPage, int pageNumber, List<String> orderByProps, final String order) throws ServiceException, IOException {
        if (StringUtils.isEmpty(resType)) {
            LOGGER.warn("resType is empty.");
            throw new ServiceException("resType is empty.");
        }

        if (sizePerPage > MAX_PER_PAGE_SIZE) {
            throw new ServiceException("Page size can't exceed " + MAX_PER_PAGE_SIZE);
        }

        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.put("resSpecName", resType);
        restfulParametes.put("sizePerPage", String.valueOf(sizePerPage));
        restfulParametes.put("pageNumber", String.valueOf(pageNumber));

        // An empty or null list or map adds no parameter at all.
        addRestParamete(propertyList, restfulParametes, "propertyList");
        addRestParamete(filterMap, restfulParametes, "filterMap");
        addOrderByParamete(orderByProps, restfulParametes, order);

        RestfulOptions options = new RestfulOptions();
        // Each page request may wait up to 30 minutes, and the body size limit is set to the
        // largest int.
        options.setRestTimeout(30 * 60 * 1000);// 30 minutes
        options.setBodySize(Integer.MAX_VALUE);
        // resType is sent both in the URL path and as the resSpecName parameter.
        String url = "/rest/perfinvolapanlyservice/v1/invdata/solutiontype/all/resspec/" + resType;
        RestfulResponse response = RestfulProxy.getRestful().get(url, restfulParametes, options);
        InvDatas perfInvDatas = InvDatas.parseQueryResponse(RestfulUtil.transferResponse(response));
        LOGGER.info("query inventory result :{}.", perfInvDatas);
        return perfInvDatas;
    }

    private void addRestParamete(Map<String, Object> values, RestfulParametes restfulParametes, String paraName) throws IOException {
        if (!MapUtils.isEmpty(values)) {
            restfulParametes.put(paraName, JsonUtil.marshal(values));
        }
    }

    private void addRestParamete(List<String> values, RestfulParametes restfulParametes, String paraName) throws IOException {
        if (!CollectionUtils.isEmpty(values)) {
            restfulParametes.put(paraName, JsonUtil.marshal(values));
        }
    }

    /**
     * Duplicate sort properties are dropped in first-seen order, for example
     * ["name","uuid","name"] becomes ["name","uuid"]; order is passed through as given. Without
     * sort properties, the request sorts by uuid ascending, so pages always follow a fixed key
     * order.
     */
    private void addOrderByParamete(List<String> orderByProps, RestfulParametes restfulParametes, final String order) throws IOException {
        if (!CollectionUtils.isEmpty(orderByProps)) {
            restfulParametes.put("orderByProps", JsonUtil.marshal(orderByProps.stream().distinct().collect(Collectors.toList())));
            restfulParametes.put("order", order);
        } else {
            restfulParametes.put("orderByProps", JsonUtil.marshal(Arrays.asList("uuid")));
            restfulParametes.put("order", "asc");
        }
    }
}
