/*
 * Builds Druid SQL for the ODN resource tables, runs it through a replaceable static query
 * function, and turns the rows into model beans or into distinct values of one column. Every query
 * is bounded by a time window whose lower end comes from getMaxRecordTime. That method reads
 * export record times and keeps them in a small cache keyed by the requested time and shared by
 * all callers. Each WHERE clause carries two placeholders, lower bound then upper bound, so
 * callers must pass matching parameters: SQL from getQueryInSql needs four (doubleTime true) and
 * SQL from getQuerySql needs two. Rows whose deleteFlag is "1" are dropped after merging.
 */
package com.huawei.fan.odn.api;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.fan.common.CommonUtil;
import com.huawei.fan.common.DruidRowMergeRule;
import com.huawei.fan.common.GetRowKey;
import com.huawei.fan.common.druid.DruidService;
import com.huawei.fan.common.druid.SqlResponse;
import com.huawei.nce.fan.odn.mode.CableSegment;
import com.huawei.nce.fan.odn.mode.FiberLink;
import com.huawei.nce.fan.odn.mode.Landmark;
import com.huawei.nce.fan.odn.mode.OdnDevice;
import com.huawei.nce.fan.odn.mode.OdnLink;
import com.huawei.nce.fan.odn.mode.PonLink;
import com.huawei.nce.fan.odn.mode.Splitter;
import com.huawei.nce.fan.odn.mode.dbinfo.DbCableSegment;
import com.huawei.nce.fan.odn.mode.dbinfo.DbFiberLink;
import com.huawei.nce.fan.odn.mode.dbinfo.DbLandmark;
import com.huawei.nce.fan.odn.mode.dbinfo.DbOdnDevice;
import com.huawei.nce.fan.odn.mode.dbinfo.DbOdnLink;
import com.huawei.nce.fan.odn.mode.dbinfo.DbPonLink;
import com.huawei.nce.fan.odn.mode.dbinfo.DbSpliter;
import com.huawei.nce.fan.odn.mode.dbinfo.DruidTblName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

final class OdnResDao {
    /**
     * Fallback window length: 1000*60*60*24 fits in an int, and the trailing 4L makes the final
     * product a long of 345,600,000 ms.
     */
    private static final long FOUR_DAY_MS = 1000 * 60 * 60 * 24 * 4L;
    private static final Logger LOGGER = OssLogFactory.getLogger(OdnResDao.class);
    private static final String DRUID_DELETE_FLAG_COL = "deleteFlag";
    private static final String DRUID_INVALID_FLAG = "1";
    private static final int CACHE_LIST_LENGTH = 20;
    private static final String SQL_WHERE_TIME = " WHERE __time >= ? AND __time <= ? AND ";
    /**
     * Holds cached request times in insertion order, so the oldest entry in recordTimeMap can be
     * evicted once more than CACHE_LIST_LENGTH keys are stored.
     */
    private static Queue<Long> keyCaches = new ConcurrentLinkedQueue<>();
    /**
     * Maps a requested time to the lower window bound computed for it, shared across threads and
     * callers.
     */
    private static Map<Long, Long> recordTimeMap = new ConcurrentHashMap<>();
    /**
     * By default every query goes to DruidService; setQueryFunction swaps it for all callers.
     */
    private static QueryDataFuncion queryFunction = (sql, args) -> DruidService.querySql(sql, args);

    private OdnResDao() {
    }

    /**
     * Keeps only the newest row per resId in the window; getQueryInSql writes the window twice,
     * hence doubleTime is true.
     */
    static List<OdnDevice> getOdnDevices(long time, List<String> uuids) {
        return querySql(time, getQueryInSql(uuids, DruidTblName.D_TBL_ODN_DEV, DbOdnDevice.getSqlFields(), "resId"), "query odn device failed", OdnDevice.class, true);
    }

    static List<Splitter> getSplitter(long time, List<String> uuids) {
        // An empty id list returns an empty list without any query.
        if (uuids.isEmpty()) {
            return new ArrayList<>();
        }
        return querySql(time, getQueryInSql(uuids, DruidTblName.D_TBL_SPLITTER, DbSpliter.getSqlFields(), "resId"), "query splitter failed", Splitter.class, true);
    }

    static List<CableSegment> getCableSegment(long time, List<String> uuids) {
        return querySql(time, getQueryInSql(uuids, DruidTblName.D_TBL_CABLESEGMENT, DbCableSegment.getSqlFields(), "resId"), "query cable segment failed", CableSegment.class, true);
    }

    static List<Landmark> getLandMark(long time, List<String> uuids) {
        return querySql(time, getQueryInSql(uuids, DruidTblName.D_TBL_LAND_MARK, DbLandmark.getSqlFields(), "resId"), "query land mark failed", Landmark.class, true);
    }

    static List<OdnLink> getOdnLinks(long time, List<String> uuids) {
        return querySql(time, getQueryInSql(uuids, DruidTblName.D_TBL_ODN_LINK, DbOdnLink.getSqlFields(), "resId"), "query odn link failed", OdnLink.class, true);
    }

    static List<PonLink> getPonLinks(long time, String portRes) {
        // Two steps: find the distinct refLinkId values whose A end is portRes, then load the
        // latest PON link rows for those ids; with no ids the second query is skipped.
        List<String> refLinkIds = getRefLinkIds(time, portRes);
        if (refLinkIds.isEmpty()) {
            return new ArrayList<>();
        }
        return querySql(time, getQueryInSql(refLinkIds, DruidTblName.D_TBL_PON_LINK, DbPonLink.getSqlFields(), "refLinkId"), "query pon link failed", PonLink.class, true);
    }

    static List<FiberLink> getFiberLinkByPort(long time, String ponPortRes) {
        // Resolves the cable trees reached from the PON port, then loads the fiber link rows in
        // them; getQuerySql has a single WHERE, so doubleTime is false.
        List<String> refCableTreeIds = getRefCableTreeId(time, ponPortRes);
        if (refCableTreeIds.isEmpty()) {
            LOGGER.error("not find cable tree by pon port {}", ponPortRes);
            return new ArrayList<>();
        }
        String sql = getQuerySql(refCableTreeIds, DruidTblName.D_TBL_FIBER_LINK, DbFiberLink.getSqlFields(), "cableTree");
        return querySql(time, sql, "query filber link failed ", FiberLink.class, false);
    }

    static List<String> getRefLinkIds(long time, String portRes) {
        String where = getWhereSql("=", "refAEndNativeId", portRes);
        String sql = getQuerySql(DruidTblName.D_TBL_PON_LINK, DbPonLink.getSqlFields(), where);
        // The TOP_1 merge rule is applied before the distinct refLinkId values are collected.
        return querySql(new DruidQueryParam(time, sql, "query pon link failed", "refLinkId"), DruidRowMergeRule.TOP_1, null);
    }

    /**
     * A failed response or a ServiceException yields an empty list rather than null or an
     * exception; otherwise rows are merged by the RES_ID rule, deleted rows removed, and the rest
     * mapped to tClass.
     */
    static <T> List<T> querySql(long time, String sql, String errMsg, Class<T> tClass, boolean doubleTime) {
        try {
            // After the first call for a given time, getMaxRecordTime answers from recordTimeMap
            // while the entry stays cached, so the repeated calls here normally do not query Druid
            // again.
            LOGGER.info("query sql:{}, time {} , maxRecordTime {}", sql, time, getMaxRecordTime(time));
            List<Object> param = null;
            if (doubleTime) {
                // The order must match the placeholders: lower bound then time, repeated for the
                // max(__time) subquery in getQueryInSql.
                param = Arrays.asList(getMaxRecordTime(time), time, getMaxRecordTime(time), time);
            } else {
                param = Arrays.asList(getMaxRecordTime(time), time);
            }
            SqlResponse response = queryFunction.querySql(sql, param);
            if (!DruidService.isResponseSuccess(response)) {
                LOGGER.error("response failed");
                LOGGER.error("query sql:{}, time{} , maxRecordTime {}", sql, time, getMaxRecordTime(time));
                return new ArrayList<>();
            }
            // Merging comes before the deleteFlag filter, so the flag is read from the rows left
            // after merging.
            CommonUtil.mergeDruidRows(response, DruidRowMergeRule.RES_ID, null);
            return response.getResults().stream().filter(row -> {
                // 去除删除标识为true 的row
                return !DRUID_INVALID_FLAG.equals(row.get(DRUID_DELETE_FLAG_COL));
            }).map(row -> CommonUtil.mapToBean(row, tClass)).collect(Collectors.toList());
        } catch (ServiceException e) {
            LOGGER.error(errMsg, e);
            return new ArrayList<>();
        }
    }

    /**
     * Returns the distinct, non-deleted values of the column named in the parameter object after
     * merging by the given rule and row-key function; it always passes two window parameters, so
     * the SQL must have a single WHERE, and failures yield an empty list.
     */
    private static List<String> querySql(DruidQueryParam druidQueryParam, DruidRowMergeRule rule, GetRowKey getRowKeyFun) {
        try {
            long time = druidQueryParam.getTime();
            SqlResponse response = queryFunction.querySql(druidQueryParam.getSql(), Arrays.asList(getMaxRecordTime(time), time));
            if (!DruidService.isResponseSuccess(response)) {
                LOGGER.error("response failed");
                LOGGER.error("query sql:{}, time{}, maxRecordTime {}", druidQueryParam.getSql(), time, getMaxRecordTime(time));
                return new ArrayList<>();
            }
            CommonUtil.mergeDruidRows(response, rule, getRowKeyFun);
            return response.getResults().stream().filter(row -> {
                // 去除删除标识为true 的row
                return !DRUID_INVALID_FLAG.equals(row.get(DRUID_DELETE_FLAG_COL));
            }).map(row -> row.get(druidQueryParam.getColName())).distinct().collect(Collectors.toList());
        } catch (ServiceException e) {
            LOGGER.error(druidQueryParam.getErrMsg());
            return new ArrayList<>();
        }
    }

    /**
     * 根据ponPort 获取到对应的cableTree
     * 规则：ponport对应ONU，ONU对应ZoneNativeId； ZoneNativeId对应CableTree
     *
     * @param time    时间
     * @param ponResIds ponPort
     * @return List<String> druid row merge 后的结果（资源ID）
     */
    private static List<String> getRefCableTreeId(long time, String ponResIds) {
        // 按照规则，ONU只有到一级ODN，且每级ODN只有一个自动入网的ONU，那么通过pon lego获取挂接的第一级ODNLINK
        // 再通过该nativeId + "/"作冒号的方式，获取cable tree对应的ODN信息
        String ponResIdsTmp = "ONU=" + ponResIds;
        // Example: port "p1" becomes "ONU=p1/" and the pattern "ONU=p1/%", which matches ids that
        // continue after the slash but not "ONU=p10/..."; a port already ending in "/" gets no
        // second slash.
        if (!ponResIds.endsWith("/")) {
            ponResIdsTmp = ponResIdsTmp + "/";
        }
        String where = getWhereSql("LIKE", "zODNNativeId", ponResIdsTmp + "%");
        String sql = getQuerySql(DruidTblName.D_TBL_FIBER_LINK, DbFiberLink.getSqlFields(), where);
        // The CUSTOM merge is keyed by each row's zODNNativeId; the distinct cableTree values are
        // then returned.
        return querySql(new DruidQueryParam(time, sql, "query fiber link failed", "cableTree"),
                DruidRowMergeRule.CUSTOM, row -> row.get("zODNNativeId"));
    }

    /**
     * Only value is quoted and has its single quotes doubled; operator and colName are inserted as
     * given. Example: ("=", "refAEndNativeId", "a'b") gives " WHERE __time >= ? AND __time <= ?
     * AND refAEndNativeId = 'a''b'".
     */
    static String getWhereSql(String operator, String colName, String value) {
        StringBuilder strBuilder = new StringBuilder(SQL_WHERE_TIME);

        strBuilder.append(colName).append(' ').append(operator).append(" '")
                .append(escapeSqlValue(value)).append('\'');
        return strBuilder.toString();
    }

    /**
     * Selects rows whose conditionCol is in ids within the window, newest first, capped at 2500,
     * and keeps every version of a resource in the window rather than only the latest; two
     * placeholders.
     */
    static String getQuerySql(List<String> ids, DruidTblName tableName,
                              String sqlFields, String conditionCol) {
        StringBuilder strBuilder = new StringBuilder("SELECT __time, ");
        strBuilder.append(sqlFields)
                .append(",").append(DRUID_DELETE_FLAG_COL).append(" FROM ").append(tableName)
                .append(SQL_WHERE_TIME)
                .append(conditionCol).append(" IN (")
                .append(getIdListStr(ids))
                .append(") ORDER BY __time DESC LIMIT 2500");
        return strBuilder.toString();
    }

    /**
     * Same select list, order and cap as the list form, with the caller's WHERE text, which must
     * carry the two window placeholders as getWhereSql output does.
     */
    static String getQuerySql(DruidTblName tableName, String sqlFields, String where) {
        StringBuilder strBuilder = new StringBuilder("SELECT __time, ");
        strBuilder.append(sqlFields)
                .append(",").append(DRUID_DELETE_FLAG_COL).append(" FROM ").append(tableName)
                .append(' ').append(where).append(" ORDER BY __time DESC LIMIT 2500");
        return strBuilder.toString();
    }

    /**
     * Subquery a holds the matching rows and subquery b the newest __time per resId among the same
     * ids; the join keeps rows whose __time equals that maximum, since >= and <= together act as
     * equality, so each resId yields only its latest rows. The window appears twice, so four
     * parameters are needed; grouping and join use resId whatever conditionCol is; at most 1000
     * rows.
     */
    static String getQueryInSql(List<String> ids, DruidTblName tableName,
                                String sqlFields, String conditionCol) {
        StringBuilder strBuilder = new StringBuilder("SELECT __time,");
        strBuilder.append(DRUID_DELETE_FLAG_COL).append(", ")
                .append(sqlFields)
                .append(" FROM ").append("(SELECT  __time,").append(DRUID_DELETE_FLAG_COL)
                .append(",").append(sqlFields)
                .append(" FROM ").append(tableName)
                .append(SQL_WHERE_TIME)
                .append(conditionCol).append(" IN (")
                .append(getIdListStr(ids)).append(")")
                .append(")")
                .append(" a, (")
                .append("SELECT ").append("resId").append(" as bResId,max(__time) as bTime")
                .append(" FROM ").append(tableName).append(SQL_WHERE_TIME)
                .append(conditionCol).append(" IN (")
                .append(getIdListStr(ids)).append(")")
                .append(" GROUP BY ").append("resId").append(")")
                .append(" b")
                .append(" WHERE a.__time >= b.bTime AND a.__time <= b.bTime AND a.resId = b.bResId")
                .append(" ORDER BY __TIME DESC limit 1000");
        return strBuilder.toString();
    }

    /**
     * Each id has its quotes doubled, then the ids are joined as 'a','b','c' for an IN list.
     */
    private static String getIdListStr(List<String> ids) {
        List<String> escapedIds = ids == null ? null
                : ids.stream().map(OdnResDao::escapeSqlValue).collect(Collectors.toList());
        return "'" + StringUtils.join(escapedIds, "','") + "'";
    }

    /**
     * Example: it's becomes it''s, which the SQL string literal reads back as one quote.
     */
    private static String escapeSqlValue(String value) {
        // 单引号转义，避免拼接到SQL字符串中造成注入
        return StringUtils.replace(value, "'", "''");
    }

    /**
     * 获取可替换的查询数据最大时间戳，以减少多次磁盘扫描的次数
     *
     * @param time 传递的时间戳
     * @return 可替换的时间戳
     */
    private static long getMaxRecordTime(long time) {
        // The cache key is the exact time value, so nearby times are computed separately.
        Long recordTime = recordTimeMap.get(time);
        if (recordTime != null) {
            return recordTime;
        }
        // Example: with exports at T-1h and T-25h, the first lookup gives T-1h, the second looks
        // at or before T-1h-1 ms and gives T-25h, so queries use the window [T-25h, T].
        long maxRecordTime = getMaxRecordTimeFromDruid(time);
        long secondMaxTime = getMaxRecordTimeFromDruid(maxRecordTime - 1);
        // A result of 0 means no earlier export was found; then the window falls back to the four
        // days before time.
        if (secondMaxTime <= 0 || secondMaxTime > time) {
            secondMaxTime = time - FOUR_DAY_MS;
        }
        recordTimeMap.put(time, secondMaxTime);
        keyCaches.add(time);
        // FIFO bound: storing the 21st key evicts the oldest key and its map entry.
        if (keyCaches.size() > CACHE_LIST_LENGTH) {
            Long lastRecordTime = keyCaches.poll();
            recordTimeMap.remove(lastRecordTime);
        }
        return secondMaxTime;
    }

    /**
     * Returns the newest __time of an export row at or before time, parsed from beginTime; an
     * empty result, a non-numeric value or a ServiceException gives 0, which getMaxRecordTime
     * treats as no record.
     */
    private static long getMaxRecordTimeFromDruid(long time) {
        LOGGER.info("Start query last __time from odn export record");
        StringBuilder strBuilder = new StringBuilder("SELECT max(__time) as beginTime ")
                .append("FROM tbl_odn_export_record WHERE __time <= ? AND type = 'export' ")
                .append(" GROUP BY __time ")
                .append(" ORDER BY __time DESC LIMIT 1");
        try {
            SqlResponse response = queryFunction
                    .querySql(strBuilder.toString(), Arrays.asList(time));
            List<Map<String, String>> results = response.getResults();
            if (results == null || results.isEmpty()) {
                LOGGER.error("tbl_odn_export_record is empty");
                return 0;
            }
            String strBeginTime = results.iterator().next().get("beginTime");
            // isNumeric accepts only digits, so null, negative or decimal text returns 0.
            if (!StringUtils.isNumeric(strBeginTime)) {
                return 0;
            }
            return Long.parseLong(strBeginTime);
        } catch (ServiceException e) {
            LOGGER.error("query last __time from odn export record failed", e);
            return 0;
        }
    }

    static List<OdnLink> getOdnLinksByPort(long time, List<String> portResList) {
        // Port "p" becomes "ODNLINK=p", matched against nativeId; every version in the window is
        // kept, with a single WHERE, so doubleTime is false.
        List<String> nativeIds = portResList.stream().map(port -> "ODNLINK=" + port)
                .collect(Collectors.toList());
        return querySql(time, getQuerySql(nativeIds, DruidTblName.D_TBL_ODN_LINK, DbOdnLink.getSqlFields(), "nativeId"), "query odn link failed", OdnLink.class, false);
    }

    /**
     * Replaces the static query function for every later call from any thread.
     */
    public static void setQueryFunction(QueryDataFuncion queryFunction) {
        OdnResDao.queryFunction = queryFunction;
    }

    /**
     * Immutable bundle of query time, SQL, error message and the column whose distinct values the
     * private querySql returns.
     */
    static class DruidQueryParam {
        private final long time;
        private final String sql;
        private final String errMsg;
        private final String colName;

        DruidQueryParam(long time, String sql, String errMsg, String colName) {
            this.time = time;
            this.sql = sql;
            this.errMsg = errMsg;
            this.colName = colName;
        }

        public long getTime() {
            return time;
        }

        public String getSql() {
            return sql;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public String getColName() {
            return colName;
        }
    }
}
