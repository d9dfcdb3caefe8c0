/*
 * Base for topologies that keep ONUs in a map and build node trees through a supplied builder.
 * addOnuNativeId looks up all ONU names in one batch through a replaceable static function,
 * InvService by default, and sets each ONU's native id from the result. Subclasses must fill onus
 * before calling it.
 */
package com.huawei.fan.odn.api;

import com.huawei.fan.analysinv.InvService;
import com.huawei.nce.fan.odn.mode.Node;
import com.huawei.nce.fan.odn.mode.NodeTree;
import com.huawei.nce.fan.odn.mode.Onu;
import com.huawei.nce.fan.odn.mode.TreeBuilder;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OdnTopoBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(OdnTopoBase.class);

    /**
     * 使用alias 从invService 获取光猫的资源ID
     */
    private static Function<List<String>, Map<String, List<String>>> getOnuResByAliasF = aliasOnus -> InvService.getOnuResByAlias(aliasOnus);

    /**
     * Filled by subclasses and handed out as is by getOnus.
     */
    protected Map<String, Onu> onus;

    protected void addOnuNativeId() {
        // Names are de-duplicated so each alias is looked up once per batch.
        List<String> aliasOnus = onus.values().stream().map(onu -> onu.getName()).distinct()
                .collect(Collectors.toList());
        Map<String, List<String>> aliasAndRsIdMap = getOnuResByAliasF.apply(aliasOnus);
        onus.values().forEach(onu -> setOnuNativeIdByAlias(onu, aliasAndRsIdMap));
    }

    private void setOnuNativeIdByAlias(Onu onu, Map<String, List<String>> aliasAndRsIdMap) {
        String alias = onu.getName();
        // An ONU whose alias is not found keeps its current native id.
        if (!aliasAndRsIdMap.containsKey(alias)) {
            LOGGER.warn("not found onu inv info by alias {}",
                    Node.buildLogSecurityString(alias));
            return;
        }
        List<String> ipAndOnuIdList = aliasAndRsIdMap.get(alias);
        if (ipAndOnuIdList.size() > 1) {
            LOGGER.warn("the same alias onu more than one, and alias ={}",
                    Node.buildLogSecurityString(alias));
            // 同名onu优先选取挂在同一父端口下的
            for (String ipAndOnuId : ipAndOnuIdList) {
                // Substring match on the parent port plus "/": with candidates "x/p1/3" and
                // "x/p2/5" and parent "x/p2", the ONU gets "x/p2/5".
                if (ipAndOnuId.contains(onu.getRefParentLTP() + "/")) {
                    onu.setNativeId(ipAndOnuId);
                    return;
                }
            }
        }
        // A single candidate, or none matching the parent port, falls back to the first in the
        // list.
        onu.setNativeId(ipAndOnuIdList.get(0));
    }

    public NodeTree getNodeTree() {
        // Default builder makes a plain NodeTree.
        return getNodeTree(NodeTree::new);
    }

    /**
     * 获取树结构
     *
     * @param builder 树构建者，通过builder构造树及树对应的节点信息
     * @return NodeTree
     */
    public abstract NodeTree getNodeTree(TreeBuilder<NodeTree> builder);

    /**
     * Replaces the alias lookup for all instances.
     */
    public static void setGetOnuResByAliasF(Function<List<String>, Map<String, List<String>>> getOnuResByAliasF) {
        OdnTopoBase.getOnuResByAliasF = getOnuResByAliasF;
    }

    public Map<String, Onu> getOnus() {
        return onus;
    }
}
