/*
 * Command-line entry point that picks one of two jobs from its first argument: print the ODN
 * topology of one PON port at a given time, or forward a dataset's events to a message topic. The
 * topo branch builds an OdnTopo and walks its link tree with the recursive print. It then walks
 * each cable tree's UI tree and finally asks OdnApi for the ODN type of the same port.
 */
package example;

import com.huawei.fan.kafkatransfer.KafkaTransponder;
import com.huawei.fan.odn.api.OdnApi;
import com.huawei.fan.odn.api.OdnCableTopo;
import com.huawei.fan.odn.api.OdnTopo;
import com.huawei.fan.odn.api.UiNodeTree;
import com.huawei.nce.fan.odn.mode.Node;
import com.huawei.nce.fan.odn.mode.NodeTree;
import com.huawei.nce.fan.odn.mode.OdnLink;

import java.util.List;

/**
 * Example caller of the library.
 * Usage: topo TIME PORT | forward DATASET GROUP TOPIC
 * Settings: rest.base.url (the query engine and inventory), kafka.bootstrap.servers.
 */
public final class OdnExample {
    private OdnExample() {
    }

    public static void main(String[] args) throws Exception {
        if ("topo".equals(args[0])) {
            // The time is parsed as a long and used for both the topology build and the ODN type
            // query.
            long time = Long.parseLong(args[1]);
            OdnTopo topo = OdnTopo.buildTopoByPort(time, args[2]);
            System.out.println("link tree:");
            NodeTree linkTree = topo.getLinkTopo().getNodeTree();
            print(linkTree, linkTree.getRootNode(), "  ");
            OdnLink odnLink = topo.getLinkTopo().getOdnLink();
            System.out.println("odn link: " + odnLink.getResId() + " " + odnLink.getNativeId() + " "
                    + odnLink.getLinkType());
            for (OdnCableTopo cableTopo : topo.getCableTopos()) {
                System.out.println("cable tree " + cableTopo.getCableTopoId() + ", ui tree:");
                UiNodeTree uiTree = topo.getUiNodeTree(cableTopo);
                print(uiTree, uiTree.getRootNode(), "  ");
            }
            System.out.println("odn type: " + OdnApi.getOdnType(time, List.of(args[2])));
        } else if ("forward".equals(args[0])) {
            // Arguments are dataset, consumer group and target topic, in that order; the program
            // pauses one second after processMsg returns before reporting.
            new KafkaTransponder(args[1], args[2], args[3]).processMsg();
            Thread.sleep(1000);
            System.out.println("forwarded events of " + args[1] + " to " + args[3]);
        } else {
            System.out.println("usage: topo TIME PORT | forward DATASET GROUP TOPIC");
        }
    }

    private static void print(NodeTree tree, Node node, String indent) {
        // Only non-root nodes of a UiNodeTree get the upstream cable segment suffix; plain link
        // trees and the root print without it.
        String upSegments = tree instanceof UiNodeTree && node != tree.getRootNode()
                ? " up cable segments " + ((UiNodeTree) tree).getUpCableSegIdList(node) : "";
        System.out.println(indent + node.getNodeType() + " " + node.getNativeId() + upSegments);
        // Each level adds two spaces, so the root prints at two spaces, its sons at four and
        // grandsons at six.
        tree.getSonNodes(node).forEach(son -> print(tree, son, indent + "  "));
    }
}
