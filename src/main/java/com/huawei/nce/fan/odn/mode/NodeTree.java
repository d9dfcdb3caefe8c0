package com.huawei.nce.fan.odn.mode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A tree of nodes, kept as parent-to-sons and son-to-parent maps.
 */
public class NodeTree implements Serializable {
    private static final long serialVersionUID = -1297453546457387361L;

    protected Node rootNode;

    private final Map<Node, Set<Node>> parentAndSonMap = new HashMap<>();

    private final Map<Node, Node> sonAndParentMap = new HashMap<>();

    /**
     * Records the son under the parent in both maps.
     */
    public static void saveRelation(Map<Node, Set<Node>> parentAndSonMap, Map<Node, Node> sonAndParentMap,
            Node parentNode, Node sonNode) {
        parentAndSonMap.computeIfAbsent(parentNode, key -> new HashSet<>()).add(sonNode);
        sonAndParentMap.put(sonNode, parentNode);
    }

    public Node getRootNode() {
        return rootNode;
    }

    public void setRootNode(Node rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * Records the son under the parent.
     */
    public void saveRelation(Node parentNode, Node sonNode) {
        saveRelation(parentAndSonMap, sonAndParentMap, parentNode, sonNode);
    }

    /**
     * Gives the sons of the node; an empty set when it has none.
     */
    public Set<Node> getSonNodes(Node parentNode) {
        return parentAndSonMap.getOrDefault(parentNode, new HashSet<>());
    }

    public boolean existSonNode(Node node) {
        return parentAndSonMap.containsKey(node);
    }

    public Node getParentNodeBySon(Node node) {
        return sonAndParentMap.get(node);
    }

    /**
     * Gives the ONU nodes of the tree.
     */
    public Set<Node> getAllOnuNodes() {
        return sonAndParentMap.keySet().stream().filter(node -> NodeType.ONU == node.getNodeType())
                .collect(Collectors.toSet());
    }
}
