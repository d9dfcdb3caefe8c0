package com.huawei.fan.odn.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.fan.StandIns;
import com.huawei.nce.fan.odn.mode.Link;
import com.huawei.nce.fan.odn.mode.Node;
import com.huawei.nce.fan.odn.mode.NodeTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OdnTopoTest {
    private static final long TIME = 1700000100000L;

    @BeforeAll
    static void startServer() throws Exception {
        // Runs once for the class, before any test in it.
        StandIns.startServer();
    }

    @Test
    void buildTopoByPortGivesLinkTreeAndCableTreePrunedToPort() throws Exception {
        OdnTopo topo = OdnTopo.buildTopoByPort(TIME, "olt1/0/1/1");

        OdnLinkTopo linkTopo = topo.getLinkTopo();
        assertEquals("odnlink-1", linkTopo.getOdnLink().getResId());
        // The map goes from resId to nativeId; onu-5's native id carries an ONU= prefix that the
        // other two lack, so the expected ids are not all in one form.
        assertEquals(Map.of("onu-1", "olt1/0/1/1/1", "onu-2", "olt1/0/1/1/2", "onu-5", "ONU=olt1/0/1/1/5"),
                linkTopo.getOnus().values().stream().collect(Collectors.toMap(Node::getResId, Node::getNativeId)));
        assertEquals(Set.of("pl-1", "pl-2", "pl-3", "pl-4", "pl-5"),
                linkTopo.getPonLinks().stream().map(Link::getResId).collect(Collectors.toSet()));
        assertEquals(Set.of("dev-1", "dev-2"), linkTopo.getOdnDevices().keySet());
        Map<String, String> linkParents = new HashMap<>();
        // The link tree is walked with a throwaway segment map, since walk records segments only
        // for a UiNodeTree.
        walk(linkTopo.getNodeTree(), linkTopo.getNodeTree().getRootNode(), linkParents, new HashMap<>());
        // Expected chain: port-1 over spl-1 over spl-2, with all three ONUs under spl-2; the root
        // gets no entry because walk records only sons.
        assertEquals(Map.of("spl-1", "port-1", "spl-2", "spl-1", "onu-1", "spl-2", "onu-2", "spl-2",
                "onu-5", "spl-2"), linkParents);

        assertEquals(1, topo.getCableTopos().size());
        UiNodeTree uiTree = topo.getUiNodeTree(topo.getCableTopos().get(0));
        Map<String, String> parents = new HashMap<>();
        Map<String, List<String>> upSegments = new HashMap<>();
        walk(uiTree, uiTree.getRootNode(), parents, upSegments);
        // dev-1 is the root here, as it appears only as a parent; unlike the link tree, this tree
        // holds no spl-1 and no onu-5.
        assertEquals(Map.of("dev-2", "dev-1", "spl-2", "dev-2", "onu-1", "spl-2", "onu-2", "spl-2"), parents);
        // Each node maps to the segment ids on its upward link: seg-1 above dev-2, seg-2 above
        // onu-1, and none above spl-2 or onu-2.
        assertEquals(Map.of("dev-2", List.of("seg-1"), "spl-2", List.of(), "onu-1", List.of("seg-2"),
                "onu-2", List.of()), upSegments);
    }

    /**
     * Depth-first walk that records, for every node below the given one, its parent's resId, and
     * for a UiNodeTree also its up cable segment ids; the start node gets no entry, and a repeated
     * resId would overwrite the earlier one.
     */
    private static void walk(NodeTree tree, Node node, Map<String, String> parents,
            Map<String, List<String>> upSegments) {
        for (Node son : tree.getSonNodes(node)) {
            parents.put(son.getResId(), node.getResId());
            if (tree instanceof UiNodeTree) {
                upSegments.put(son.getResId(), ((UiNodeTree) tree).getUpCableSegIdList(son));
            }
            walk(tree, son, parents, upSegments);
        }
    }

    @Test
    void portWithoutPonLinksThrows() {
        // olt7/0/0/0 is the port that OdnApiTest expects getOdnType to leave out of its map; here,
        // building a topology for it must end in a ServiceException.
        assertThrows(ServiceException.class, () -> OdnTopo.buildTopoByPort(TIME, "olt7/0/0/0"));
    }
}
