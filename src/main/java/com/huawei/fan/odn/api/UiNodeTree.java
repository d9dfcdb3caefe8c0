package com.huawei.fan.odn.api;

import com.huawei.nce.fan.odn.mode.Node;
import com.huawei.nce.fan.odn.mode.NodeTree;
import com.huawei.nce.fan.odn.mode.NodeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A copy of a tree with cable segment nodes removed. Each other node hangs from its nearest
 * non-segment ancestor, and the skipped segment ids are kept per node.
 */
public class UiNodeTree extends NodeTree{
    private static final long serialVersionUID = -4778532628840729464L;
    private final static Logger LOGGER = LoggerFactory.getLogger(UiNodeTree.class);
    private final NodeTree oldNodeTree;

    private final Map<Node, List<String>> nodeAndUpCableSegMap = new HashMap<>();

    private final Map<Node, UiLink> cableSegLinkInfoMap = new HashMap<>();


    UiNodeTree(NodeTree nodeTree){
        this.oldNodeTree = nodeTree;
        this.rootNode = nodeTree.getRootNode();
        rebuild(oldNodeTree.getRootNode());
    }

    /**
     * 获取上游线段Id
     *
     * @param node 节点
     * @return 线段id列表
     */
    public List<String> getUpCableSegIdList(Node node){
        // Nodes that were never attached, such as the root, get an empty list.
        if (!nodeAndUpCableSegMap.containsKey(node)) {
            LOGGER.warn("node {} up cable segment not exist ",Node.buildLogSecurityString(node.getNativeId()));
            return new ArrayList<>();
        }
        return nodeAndUpCableSegMap.get(node);
    }

    /**
     * 获取线段连接信息
     *
     * @param cableSegNode 线段节点
     * @return UiLink 线段连接信息
     */
    public UiLink getCableSegmentLinkInfo(Node cableSegNode){
        if (NodeType.CABLE_SEGMENT != cableSegNode.getNodeType()){
            throw new IllegalArgumentException("node not cable segment and resId ="+cableSegNode.getResId());
        }
        // Null when the segment had no parent or no children.
        return cableSegLinkInfoMap.get(cableSegNode);
    }

    private void rebuild(Node node){
        Set<Node> sonNodes = oldNodeTree.getSonNodes(node);
        if (sonNodes.isEmpty()) {
            LOGGER.warn("the son node of node {} not exist ", Node.buildLogSecurityString(node.getNativeId()));
        }
        // Children are rebuilt before their parent, so relations are saved bottom-up.
        sonNodes.forEach(this::rebuild);
        if (NodeType.CABLE_SEGMENT != node.getNodeType()){
            List<String> upCableSegmentList = new ArrayList<>();
            Node newParentNode = findNotCableSegParentNode(node,upCableSegmentList);
            // Only the root, or a chain of segments ending at no parent, lands here, and it gets
            // no up-segment entry.
            if (newParentNode == null) {
                LOGGER.warn("node {} not find not cable segment parent Node", Node.buildLogSecurityString(node.getNativeId()));
                return;
            }
            saveRelation(newParentNode, node);
            nodeAndUpCableSegMap.put(node,upCableSegmentList);
        }else {
            Node parentNode = oldNodeTree.getParentNodeBySon(node);
            if (null != parentNode && !sonNodes.isEmpty()){
                // If there are several children, one taken in set iteration order becomes the Z
                // end.
                Node sonNode = sonNodes.iterator().next();
                UiLink link = new UiLink(parentNode,sonNode);
                cableSegLinkInfoMap.put(node,link);
            }
            if (sonNodes.size() > 1) {
                LOGGER.warn("cable segment {} have more than one son node", Node.buildLogSecurityString(node.getNativeId()));
            }
        }
    }

    /**
     * Climbs through consecutive segments, nearest first. For ONU <- seg2 <- seg1 <- splitter, the
     * list becomes [seg2, seg1] and splitter is returned.
     */
    private Node findNotCableSegParentNode(Node sonNode,List<String> upCableSegmentList){
        Node parentNode = oldNodeTree.getParentNodeBySon(sonNode);
        if (null == parentNode){
            return null;
        }
        if (NodeType.CABLE_SEGMENT != parentNode.getNodeType()){
            return parentNode;
        }else {
            upCableSegmentList.add(parentNode.getResId());
            return findNotCableSegParentNode(parentNode,upCableSegmentList);
        }
    }
}
