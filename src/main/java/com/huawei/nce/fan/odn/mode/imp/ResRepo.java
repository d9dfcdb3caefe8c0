/*
 * Collects nodes keyed by resId and links in save order for the tree builders. Each save method
 * returns the repository, so calls chain from build(). Builders then resolve each link's A and Z
 * ids through getNode and skip links whose ends were never saved.
 */
package com.huawei.nce.fan.odn.mode.imp;

import com.huawei.nce.fan.odn.mode.CableSegment;
import com.huawei.nce.fan.odn.mode.FiberLink;
import com.huawei.nce.fan.odn.mode.Link;
import com.huawei.nce.fan.odn.mode.Node;
import com.huawei.nce.fan.odn.mode.OdnDevice;
import com.huawei.nce.fan.odn.mode.Onu;
import com.huawei.nce.fan.odn.mode.PonLink;
import com.huawei.nce.fan.odn.mode.PonPort;
import com.huawei.nce.fan.odn.mode.Splitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The nodes and links a tree is built from; a saved node is found by its resId.
 */
public final class ResRepo {
    /**
     * A later node with the same resId replaces the earlier one.
     */
    private final Map<String, Node> nodes = new HashMap<>();

    /**
     * Pon and fiber links share this list in save order; duplicates are kept.
     */
    private final List<Link> links = new ArrayList<>();

    private PonPort ponPort;

    private ResRepo() {
    }

    public static ResRepo build() {
        return new ResRepo();
    }

    /**
     * The port is also saved as a node, so links whose A end is the port resolve to it; a second
     * call replaces ponPort.
     */
    public ResRepo savePonPort(PonPort port) {
        this.ponPort = port;
        return saveNodes(List.of(port));
    }

    public ResRepo saveOnus(Collection<Onu> onus) {
        return saveNodes(onus);
    }

    public ResRepo saveSplitter(Collection<Splitter> splitters) {
        return saveNodes(splitters);
    }

    public ResRepo saveOdnDevice(Collection<OdnDevice> odnDevices) {
        return saveNodes(odnDevices);
    }

    public ResRepo saveCableSegment(Collection<CableSegment> cableSegments) {
        return saveNodes(cableSegments);
    }

    public ResRepo savePonLinks(Collection<PonLink> ponLinks) {
        links.addAll(ponLinks);
        return this;
    }

    public ResRepo saveFiberLinks(Collection<FiberLink> fiberLinks) {
        links.addAll(fiberLinks);
        return this;
    }

    private ResRepo saveNodes(Collection<? extends Node> saved) {
        saved.forEach(node -> nodes.put(node.getResId(), node));
        return this;
    }

    /**
     * Gives the saved node with the resId, or null.
     */
    public Node getNode(String resId) {
        return nodes.get(resId);
    }

    public List<Link> getLinks() {
        // Gives the live list, so changes by a caller alter the repository.
        return links;
    }

    public PonPort getPonPort() {
        return ponPort;
    }
}
