package com.huawei.nce.fan.odn.mode.imp;

import com.huawei.nce.fan.odn.mode.Link;
import com.huawei.nce.fan.odn.mode.Node;
import com.huawei.nce.fan.odn.mode.NodeTree;
import com.huawei.nce.fan.odn.mode.TreeBuilder;

/**
 * Builds the link tree of a PON port, rooted at the port.
 */
public class LinkTreeBuilderImpl {
    /**
     * Takes a new tree from the builder; each link whose two ends are saved in the repository makes
     * its A end the parent of its Z end.
     */
    public NodeTree buildOdnTopoTree(ResRepo repo, TreeBuilder<NodeTree> builder) {
        NodeTree tree = builder.build();
        tree.setRootNode(repo.getPonPort());
        saveLinks(repo, tree);
        return tree;
    }

    static void saveLinks(ResRepo repo, NodeTree tree) {
        for (Link link : repo.getLinks()) {
            Node aNode = repo.getNode(link.getRefAEndId());
            Node zNode = repo.getNode(link.getZEndId());
            if (aNode != null && zNode != null) {
                tree.saveRelation(aNode, zNode);
            }
        }
    }
}
