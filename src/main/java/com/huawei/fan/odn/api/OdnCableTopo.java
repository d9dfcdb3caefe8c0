/*
 * Builds trunk cable topologies for a PON port. The port's fiber links at a timestamp are grouped
 * by cable tree id, and each group becomes one OdnCableTopo. The constructor only records the
 * links and derives the ONUs; init then loads ODN devices, cable segments, splitters and landmarks
 * from OdnResDao, each map keyed by res id. getNodeTree packs devices, ONUs, segments, splitters
 * and fiber links into a ResRepo and hands it to CableTreeBuilderImpl together with the caller's
 * builder.
 */
package com.huawei.fan.odn.api;

import com.huawei.nce.fan.odn.mode.CableSegment;
import com.huawei.nce.fan.odn.mode.FiberLink;
import com.huawei.nce.fan.odn.mode.Landmark;
import com.huawei.nce.fan.odn.mode.Link;
import com.huawei.nce.fan.odn.mode.NodeTree;
import com.huawei.nce.fan.odn.mode.OdnDevice;
import com.huawei.nce.fan.odn.mode.Splitter;
import com.huawei.nce.fan.odn.mode.TreeBuilder;
import com.huawei.nce.fan.odn.mode.imp.CableTreeBuilderImpl;
import com.huawei.nce.fan.odn.mode.imp.ResRepo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主干网拓扑
 *
 */
public class OdnCableTopo extends OdnTopoBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(OdnCableTopo.class);


    /**
     * Snapshot time passed to every OdnResDao query this topology makes, so all resources are read
     * at the same point.
     */
    private final long timeStamp;

    /**
     * Cable tree id shared by every fiber link in this topology when it is built by
     * buildCableTopoByPort.
     */
    private String cableTopoId;

    private Collection<FiberLink> fiberLinks;

    /**
     * resId --- OdnDevice
     */
    private Map<String, OdnDevice> odnDevices;

    /**
     * resId --- CableSegment
     */
    private Map<String, CableSegment> cableSegments;

    /**
     * resId --- Splitter
     */
    private Map<String, Splitter> splitters;


    /**
     * odnDev hold spl
     */
    private Map<OdnDevice, List<Splitter>> odnDevHoldSplMap;

    /**
     * resId --- Landmark of the splitters and odn devices
     */
    private Map<String, Landmark> landmarks;

    /**
     * Queries nothing; the device, segment, splitter and landmark maps stay null until init runs.
     */
    OdnCableTopo(long timeStamp, String cableTopoId, List<FiberLink> fiberLinks) {
        this.timeStamp = timeStamp;
        this.cableTopoId = cableTopoId;
        this.fiberLinks = fiberLinks;
        this.onus = Link.getOnu(fiberLinks);
    }

    /**
     * Returns one initialized topology per distinct cable tree id, or an empty list when the port
     * has no fiber links. For example, links in trees T1, T1, T2 yield two topologies, holding two
     * links and one link.
     */
    static List<OdnCableTopo> buildCableTopoByPort(long timeStamp, String ponPort) {
        LOGGER.info(ponPort);
        List<FiberLink> fiberLinks = OdnResDao.getFiberLinkByPort(timeStamp, ponPort);

        if (fiberLinks.isEmpty()) {
            LOGGER.error("not found fiber link by pon port {}", ponPort);
            return new ArrayList<>();
        }
        Map<String, List<FiberLink>> groupLinks = groupFiberLink(fiberLinks);
        List<OdnCableTopo> result = new ArrayList<>(groupLinks.size());
        for (Map.Entry<String, List<FiberLink>> entry : groupLinks.entrySet()) {
            OdnCableTopo odnCableTopo = new OdnCableTopo(timeStamp, entry.getKey(), entry.getValue());
            odnCableTopo.init();
            result.add(odnCableTopo);
        }
        return result;
    }

    /**
     * Buckets links by cable tree id and keeps the input order of links within each bucket.
     */
    private static Map<String, List<FiberLink>> groupFiberLink(List<FiberLink> fiberLinks) {
        Map<String, List<FiberLink>> linkGroup = new HashMap<>();
        for (FiberLink link : fiberLinks) {
            if (!linkGroup.containsKey(link.getCableTreeId())) {
                linkGroup.put(link.getCableTreeId(), new ArrayList<>());
            }
            linkGroup.get(link.getCableTreeId()).add(link);
        }
        return linkGroup;

    }


    /**
     * Order matters: getLandMarkFromDB reads both the splitters and the odnDevices maps, so those
     * maps must be loaded before it.
     */
    void init() {
        this.odnDevices = getOdnDevsFromDB();
        this.cableSegments = getCableSegmentFromDB();
        this.splitters = getSplFromDB();
        this.landmarks = getLandMarkFromDB();
        this.addOnuNativeId();
    }


    protected Map<String, OdnDevice> getOdnDevsFromDB() {
        Map<String, OdnDevice> result = new HashMap<>();
        OdnResDao.getOdnDevices(timeStamp, FiberLink.getOdnDevices(fiberLinks)).forEach(dev -> {
            result.put(dev.getResId(), dev);
        });
        return result;
    }

    protected Map<String, CableSegment> getCableSegmentFromDB() {
        Map<String, CableSegment> result = new HashMap<>();
        OdnResDao.getCableSegment(timeStamp, FiberLink.getCableSegments(fiberLinks)).forEach(dev -> {
            result.put(dev.getResId(), dev);
        });
        return result;
    }

    protected Map<String, Landmark> getLandMarkFromDB() {
        Map<String, Landmark> result = new HashMap<>();
        // Collects splitter and device landmark ids into one list so a single query fetches them
        // all; the device ids are appended in place to the list that Splitter.getLandMarkIds
        // returned.
        List<String> lanMarkIds = Splitter.getLandMarkIds(splitters.values());
        lanMarkIds.addAll(OdnDevice.getLandMarkIds(odnDevices.values()));


        OdnResDao.getLandMark(timeStamp, lanMarkIds).forEach(landmark -> {
            // Keyed by res id, so a repeated landmark in the results ends up as one entry.
            result.put(landmark.getResId(), landmark);
        });
        return result;
    }



    protected Map<String, Splitter> getSplFromDB() {
        Map<String, Splitter> result = new HashMap<>();
        OdnResDao.getSplitter(timeStamp, FiberLink.getSplitters(fiberLinks)).forEach(spl -> {
            result.put(spl.getResId(), spl);
        });
        return result;
    }


    @Override
    public NodeTree getNodeTree(TreeBuilder<NodeTree> builder) {
        // Landmarks and the device-to-splitter map are not placed in the repo, so the tree builder
        // never sees them.
        ResRepo repo = ResRepo.build().saveOdnDevice(odnDevices.values()).saveOnus(onus.values())
                .saveCableSegment(cableSegments.values()).saveSplitter(splitters.values()).saveFiberLinks(fiberLinks);

        return new CableTreeBuilderImpl().buildCableTopoTree(repo, builder);
    }


    public String getCableTopoId() {
        return cableTopoId;
    }

    public Collection<FiberLink> getFiberLinks() {
        return fiberLinks;
    }

    public Map<String, OdnDevice> getOdnDevices() {
        return odnDevices;
    }

    public Map<String, CableSegment> getCableSegments() {
        return cableSegments;
    }

    public Map<String, Splitter> getSplitters() {
        return splitters;
    }

    public void setSplitters(Map<String, Splitter> splitters) {
        this.splitters = splitters;
    }



    /**
     * Filled only through setOdnDevHoldSplMap; nothing in this class computes it, so it is null
     * until set.
     */
    public Map<OdnDevice, List<Splitter>> getOdnDevHoldSplMap() {
        return odnDevHoldSplMap;
    }

    public void setOdnDevHoldSplMap(Map<OdnDevice, List<Splitter>> odnDevHoldSplMap) {
        this.odnDevHoldSplMap = odnDevHoldSplMap;
    }

    public Map<String, Landmark> getLandmarks() {
        return landmarks;
    }

    public void setLandmarks(Map<String, Landmark> landmarks) {
        this.landmarks = landmarks;
    }

}
