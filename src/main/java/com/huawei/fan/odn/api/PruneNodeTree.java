package com.huawei.fan.odn.api;

import com.huawei.nce.fan.odn.mode.Node;
import com.huawei.nce.fan.odn.mode.NodeTree;
import com.huawei.nce.fan.odn.mode.NodeType;
import com.huawei.nce.fan.odn.mode.Onu;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 砍树类，根据PON口查询到的Onu来对树进行剪枝
 *
 */
class PruneNodeTree extends NodeTree {
    private static final Logger LOGGER = LoggerFactory.getLogger(PruneNodeTree.class);

    private static final long serialVersionUID = -4715705191440079786L;

    private final Set<Node> needDelNodes = new HashSet<>();

    private final Map<Node, Set<Node>> newParentAndSonMap = new HashMap<>();

    private final Map<Node, Node> newSonAndParentMap = new HashMap<>();

    private final Map<String, Node> newOnuNodeMap = new HashMap<>();

    /**
     * 剪枝
     *
     * @param ponPortRes pon口资源id
     */
    public void prune(String ponPortRes) {
        // Walks the original tree's ONUs through super, because the override below returns only
        // the ONUs kept here.
        for (Node onuNode : super.getAllOnuNodes()) {
            if (!(onuNode instanceof Onu)){
                continue;
            }
            Onu onu = (Onu) onuNode;
            // An ONU with no inventory id is always deleted, whatever its port.
            if (StringUtils.isEmpty(onu.getOnuId())) {
                needDelNodes.add(onuNode);
                LOGGER.warn("onu {} not exist in inv,will delete", Node.buildLogSecurityString(onu.getName()));
                continue;
            }
            // The trailing slash keeps port ".../1" from matching an ONU under ".../10".
            if (!StringUtils.isEmpty(onuNode.getNativeId()) && onuNode.getNativeId().contains(ponPortRes + "/")) {
                newOnuNodeMap.put(onuNode.getResId(), onuNode);
            } else {
                needDelNodes.add(onuNode);
                LOGGER.warn("onu {} not cur pon port ,will delete", Node.buildLogSecurityString(onu.getName()));
            }
        }
        // Marking must finish before pruneImp runs, since pruneImp only reads needDelNodes.
        markDelFlag(rootNode);
        pruneImp(rootNode);
    }

    /**
     * Copies into the new maps only kept nodes reached through kept parents, so a kept node under
     * a deleted parent is dropped.
     */
    private void pruneImp(Node node) {
        if (!isReservedNode(node)) {
            return;
        }
        // Uses super because this class's getSonNodes reads the new maps, which are still being
        // filled.
        for (Node subNode : super.getSonNodes(node)) {
            if (isReservedNode(subNode)) {
                saveNewRelation(node, subNode);
                pruneImp(subNode);
            }
        }
    }

    @Override
    public Node getParentNodeBySon(Node node) {
        return newSonAndParentMap.get(node);
    }

    /**
     * 根据节点查询是否存在子节点信息
     *
     * @param node 节点
     * @return 子节点是否存在
     */
    @Override
    public boolean existSonNode(Node node) {
        return newParentAndSonMap.containsKey(node);
    }

    /**
     * 根据节点查询子节点列表
     *
     * @param parentNode 父节点
     * @return 子节点列表
     */
    @Override
    public Set<Node> getSonNodes(Node parentNode) {
        // An unknown parent gets a fresh empty set. Otherwise the stored set itself is returned,
        // not a copy.
        if (!newParentAndSonMap.containsKey(parentNode)){
            return new HashSet<>();
        }
        return newParentAndSonMap.get(parentNode);
    }

    /**
     * 获取所有onu节点
     *
     * @return 节点列表
     */
    @Override
    public Set<Node> getAllOnuNodes(){
        return new HashSet<>(newOnuNodeMap.values());
    }

    /**
     * 保存父子关系
     *
     * @param parentNode 父节点
     * @param sonNode 子节点
     */
    private void saveNewRelation(Node parentNode, Node sonNode) {
        NodeTree.saveRelation(newParentAndSonMap, newSonAndParentMap, parentNode, sonNode);
    }

    private boolean isReservedNode(Node node) {
        return !needDelNodes.contains(node);
    }

    /**
     * Post-order: children are marked first, so a parent is deleted only when every child is. A
     * non-ONU leaf is always deleted; ONU leaves keep the verdict from prune.
     */
    private void markDelFlag(Node node) {
        if (super.existSonNode(node)) {
            Set<Node> subNodes = super.getSonNodes(node);
            for (Node subNode : subNodes) {
                markDelFlag(subNode);
            }
            if (isAllNeedDel(subNodes)) {
                needDelNodes.add(node);
                LOGGER.warn("all sub node need del, cur node {} will delete", Node.buildLogSecurityString(node.getNativeId()));
            }
        } else {
            if (NodeType.ONU != node.getNodeType()){
                needDelNodes.add(node);
                LOGGER.warn("no sub node exist, cur node will {} delete",
                        Node.buildLogSecurityString(node.getNativeId()));
            }
        }
    }

    private boolean isAllNeedDel(Set<Node> nodes) {
        // An empty set counts as all deleted (0 == 0).
        return nodes.stream().filter(node -> needDelNodes.contains(node)).count() == nodes.size();
    }
}
