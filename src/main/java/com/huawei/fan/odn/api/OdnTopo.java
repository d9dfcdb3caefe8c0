/*
 * Assembles the ODN topology of one PON port from a link topology and its cable topologies, ties
 * splitters to the ODN devices that hold them, and builds one pruned UI tree per cable topology.
 * buildTopoByPort loads both topologies, collects devices from all cable topologies by resId, and
 * groups the link topology's splitters by holding device. It stores those devices on the link
 * topology and gives each cable topology only its own devices' entries. The constructor then
 * builds the UI trees immediately, so every device-splitter map is set before any tree is made.
 */
package com.huawei.fan.odn.api;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.fan.odn.mode.NodeTree;
import com.huawei.nce.fan.odn.mode.OdnDevice;
import com.huawei.nce.fan.odn.mode.Splitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class OdnTopo {
    private final String ponPortRes;
    private final OdnLinkTopo linkTopo;
    private final List<OdnCableTopo> cableTopos;
    /**
     * Filled only by buildUiNodeTree in the constructor; a cable topology whose tree is not a
     * PruneNodeTree gets no entry.
     */
    private final Map<OdnCableTopo, UiNodeTree> cabTopoAndUiTreeMap = new HashMap<>();

    private OdnTopo(String ponPortRes, OdnLinkTopo linkTopo, List<OdnCableTopo> cableTopo) {
        this.ponPortRes = ponPortRes;
        this.linkTopo = linkTopo;
        this.cableTopos = cableTopo;
        buildUiNodeTree();
    }

    public static OdnTopo buildTopoByPort(long timeStamp, String ponPort)
            throws ServiceException {
        OdnLinkTopo linkTopo = OdnLinkTopo.buildTopoByPort(timeStamp, ponPort);
        List<OdnCableTopo> cableTopos = OdnCableTopo.buildCableTopoByPort(timeStamp, ponPort);
        // Devices from all cable topologies keyed by resId; when two topologies share a resId, the
        // object from the later topology wins.
        Map<String, OdnDevice> odnDeviceMap = getOdnDevice(cableTopos);
        // Only devices holding at least one splitter become keys.
        Map<OdnDevice, List<Splitter>> allOdnDevHoldSplMap = getSplRefOdnDevice(
                linkTopo.getSplitters().values(), odnDeviceMap);
        linkTopo.saveOdnDevice(allOdnDevHoldSplMap.keySet());
        cableTopos.forEach(topo -> topo
                .setOdnDevHoldSplMap(getRefOdnDevHoldSplMap(topo, allOdnDevHoldSplMap)));
        return new OdnTopo(ponPort, linkTopo, cableTopos);
    }

    /**
     * 从allOdnDevHoldSplMap 取出cableTopo中 odnDevice列表对应的 odnDevice和splitters， 保证可区分不同的cabTopo
     * 取得的OdnDevice都挂有splitter
     *
     * @param cableTopo 光纤树
     * @param allOdnDevHoldSplMap 由context中所有的splitters获得的
     * @return Map<odnDevice, 对应splitter>
     */
    private static Map<OdnDevice, List<Splitter>> getRefOdnDevHoldSplMap(
            OdnCableTopo cableTopo, Map<OdnDevice, List<Splitter>> allOdnDevHoldSplMap) {
        // Matching is by resId, not object identity. Example: topology devices D1 and D2 with the
        // full map {D1:[s1], D3:[s2]} give {D1:[s1]}.
        Map<OdnDevice, List<Splitter>> result = new HashMap<>();
        Set<String> curTopoDevUUids = cableTopo.getOdnDevices().values().stream()
                .map(odnDev -> odnDev.getResId()).collect(Collectors.toSet());

        for (Map.Entry<OdnDevice, List<Splitter>> entry : allOdnDevHoldSplMap.entrySet()) {
            if (curTopoDevUUids.contains(entry.getKey().getResId())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static Map<OdnDevice, List<Splitter>> getSplRefOdnDevice(Collection<Splitter> spls,
            Map<String, OdnDevice> odnDevices) {
        Map<OdnDevice, List<Splitter>> odnDevHoldSplMap = new HashMap<>();
        for (Splitter spl : spls) {
            addSplToOdnDevHoldSplMap(spl, odnDevices, odnDevHoldSplMap);
        }
        return odnDevHoldSplMap;
    }

    private static void addSplToOdnDevHoldSplMap(Splitter spl, Map<String, OdnDevice> odnDevices,
            Map<OdnDevice, List<Splitter>> odnDevHoldSplMap) {
        // 只记录挂在已知odnDevice上的splitter
        String refHoldODNDeviceId = spl.getRefHoldODNDeviceId();
        // Splitters whose holding device id is not among the known devices are dropped.
        if (odnDevices.containsKey(refHoldODNDeviceId)) {
            OdnDevice odnDevice = odnDevices.get(refHoldODNDeviceId);
            if (!odnDevHoldSplMap.containsKey(odnDevice)) {
                odnDevHoldSplMap.put(odnDevice, new ArrayList<>());
            }
            odnDevHoldSplMap.get(odnDevice).add(spl);
        }
    }

    private static Map<String, OdnDevice> getOdnDevice(List<OdnCableTopo> cableTopos) {
        Map<String, OdnDevice> odnDeviceMap = new HashMap<>();

        for (OdnCableTopo topo : cableTopos) {
            topo.getOdnDevices().values().forEach(dev -> {
                odnDeviceMap.put(dev.getResId(), dev);
            });
        }
        return odnDeviceMap;
    }

    /**
     * Returns null for a cable topology that has no UI tree.
     */
    public UiNodeTree getUiNodeTree(OdnCableTopo cableTopo) {
        return cabTopoAndUiTreeMap.get(cableTopo);
    }

    private void buildUiNodeTree() {
        for (OdnCableTopo cableTopo : cableTopos) {
            // The PruneNodeTree factory is passed in, but the instanceof check still guards
            // against another NodeTree type; the tree is pruned against the PON port before being
            // wrapped for the UI.
            NodeTree nodeTree = cableTopo.getNodeTree(PruneNodeTree::new);

            if (nodeTree instanceof PruneNodeTree) {
                PruneNodeTree pruneNodeTree = (PruneNodeTree) nodeTree;
                pruneNodeTree.prune(ponPortRes);
                UiNodeTree uiNodeTree = new UiNodeTree(nodeTree);
                cabTopoAndUiTreeMap.put(cableTopo, uiNodeTree);
            }
        }
    }

    public OdnLinkTopo getLinkTopo() {
        return linkTopo;
    }

    public List<OdnCableTopo> getCableTopos() {
        return cableTopos;
    }

    public Map<OdnCableTopo, UiNodeTree> getCabTopoAndUiTreeMap() {
        return cabTopoAndUiTreeMap;
    }
}
