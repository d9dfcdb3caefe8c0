package com.huawei.nce.fan.odn.mode.imp;

import com.huawei.nce.fan.odn.mode.Link;
import com.huawei.nce.fan.odn.mode.NodeTree;
import com.huawei.nce.fan.odn.mode.TreeBuilder;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Builds a cable tree, rooted at the link end that is no link's Z end.
 */
public class CableTreeBuilderImpl {
    /**
     * Takes a new tree from the builder; each link whose two ends are saved in the repository makes
     * its A end the parent of its Z end.
     */
    public NodeTree buildCableTopoTree(ResRepo repo, TreeBuilder<NodeTree> builder) {
        NodeTree tree = builder.build();
        List<Link> links = repo.getLinks().stream()
                .filter(link -> repo.getNode(link.getRefAEndId()) != null && repo.getNode(link.getZEndId()) != null)
                .collect(Collectors.toList());
        Set<String> zEndIds = links.stream().map(Link::getZEndId).collect(Collectors.toSet());
        links.stream().filter(link -> !zEndIds.contains(link.getRefAEndId())).findFirst()
                .ifPresent(link -> tree.setRootNode(repo.getNode(link.getRefAEndId())));
        LinkTreeBuilderImpl.saveLinks(repo, tree);
        return tree;
    }
}
