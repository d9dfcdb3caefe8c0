/*
 * Looks up ODN links for the given PON ports at a timestamp through OdnResDao. It returns a map
 * from each link's native id, with the "ODNLINK=" prefix removed, to its link type, and an empty
 * map when no link is found.
 */
package com.huawei.fan.odn.api;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.fan.odn.mode.OdnLink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OdnApi {

    private static final Logger LOGGER = OssLogFactory.getLogger(OdnApi.class);


    private OdnApi() {

    }

    public static Map<String, String> getOdnType(long timeStamp, List<String> portResList) {
        List<OdnLink> odnLinks = OdnResDao.getOdnLinksByPort(timeStamp, portResList);
        if (odnLinks.isEmpty()) {
            LOGGER.error("not find odnType and pon port = {}, timestamp = {}", portResList, timeStamp);
            return new HashMap<>();
        }
        Map<String, String> result = new HashMap<>();
        for (OdnLink odnLink : odnLinks) {
            // replace removes every occurrence of the prefix, so "ODNLINK=L1" becomes key "L1"; if
            // two links strip to the same id, the last one's type wins.
            result.put(odnLink.getNativeId().replace("ODNLINK=", ""), odnLink.getLinkType());
        }
        return result;
    }
}
