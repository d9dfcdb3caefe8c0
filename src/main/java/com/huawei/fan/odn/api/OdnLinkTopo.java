/*
 * Builds the topology of a single PON link chain from a PON port. buildTopoByPort fetches the
 * port's PON links at a timestamp and takes the port from a link whose A end is an LTP. The
 * constructor then derives the ONUs, loads the splitters and their landmarks, looks up the ODN
 * link, fills ONU native ids and prunes ONUs that lack an ONU id. getNodeTree hands the port,
 * ONUs, splitters and remaining PON links to LinkTreeBuilderImpl. ODN devices are not loaded here
 * and stay null until saveOdnDevice is called.
 */
package com.huawei.fan.odn.api;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.fan.odn.mode.Landmark;
import com.huawei.nce.fan.odn.mode.Link;
import com.huawei.nce.fan.odn.mode.NodeTree;
import com.huawei.nce.fan.odn.mode.NodeType;
import com.huawei.nce.fan.odn.mode.OdnDevice;
import com.huawei.nce.fan.odn.mode.OdnLink;
import com.huawei.nce.fan.odn.mode.Onu;
import com.huawei.nce.fan.odn.mode.PonLink;
import com.huawei.nce.fan.odn.mode.PonPort;
import com.huawei.nce.fan.odn.mode.Splitter;
import com.huawei.nce.fan.odn.mode.TreeBuilder;
import com.huawei.nce.fan.odn.mode.imp.LinkTreeBuilderImpl;
import com.huawei.nce.fan.odn.mode.imp.ResRepo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Odn单条拓扑链路
 */

public final class OdnLinkTopo extends OdnTopoBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(OdnLinkTopo.class);

    /**
     * Snapshot time used for the splitter, landmark and ODN link queries.
     */
    private final long timeStamp;

    private PonPort ponPort;

    private Collection<PonLink> ponLinks;


    /**
     * resId --- Splitter
     */
    private Map<String, Splitter> splitters;


    /**
     * resId --- OdnDevice
     */
    private Map<String, OdnDevice> odnDevices;

    /**
     * resId --- Landmark of the splitters
     */
    private Map<String, Landmark> landmarks;

    /**
     * First ODN link matching the first PON link's ref link id, or null when the link list or the
     * lookup comes back empty.
     */
    private OdnLink odnLink;

    /**
     * Steps run in dependency order: landmarks read the splitter map, and prune runs last.
     * Splitters and the ODN link are therefore looked up from the full link list, before any links
     * are removed.
     */
    private OdnLinkTopo(long timeStamp, PonPort inPonPort, List<PonLink> ponLinks) {
        this.timeStamp = timeStamp;
        this.ponPort = inPonPort;
        this.ponLinks = ponLinks;
        this.onus = Link.getOnu(ponLinks);
        this.splitters = getSplittersFromDB();
        this.landmarks = getLandMarkFromDB();
        this.odnLink = getOdnLink(ponLinks);
        this.addOnuNativeId();
        this.prune();
    }

    /**
     * Throws ServiceException when the port has no PON links, unlike the cable topology, which
     * returns an empty list.
     */
    static OdnLinkTopo buildTopoByPort(long timeStamp, String ponPort) throws ServiceException {
        LOGGER.info(ponPort);
        List<PonLink> ponLinks = OdnResDao.getPonLinks(timeStamp, ponPort);

        if (ponLinks.isEmpty()) {
            LOGGER.error("not found ponk link by pon port {}", ponPort);
            throw new ServiceException("not found ponk link by pon port");
        }
        return new OdnLinkTopo(timeStamp, getPonPort(ponLinks), ponLinks);
    }

    /**
     * Takes the A end of any link typed LTP. With several such links any one may be chosen; with
     * none, get() throws NoSuchElementException.
     */
    private static PonPort getPonPort(List<PonLink> links) {
        return links.stream().filter(link -> NodeType.LTP.equalTo(link.getAType()))
                .map(link -> new PonPort(link.getRefAEndId(), link.getRefAEndNativeId())).findAny().get();
    }

    /**
     * removes onus without onu id and the pon links ending at them
     */
    private void prune() {
        // The first pass drops ONUs whose ONU id is null or empty from the shared onus map and
        // remembers their res ids. The second pass drops PON links whose Z end is one of those
        // ids.
        Set<String> needDelOnu = new HashSet<>();
        for (Iterator<Map.Entry<String, Onu>> onuIter = onus.entrySet().iterator(); onuIter.hasNext(); ) {
            Map.Entry<String, Onu> entry = onuIter.next();
            if (StringUtils.isEmpty(entry.getValue().getOnuId())) {
                needDelOnu.add(entry.getValue().getResId());
                LOGGER.warn("onu {} not exist in inv ,will delete", entry.getValue().getNativeId());
                onuIter.remove();
            }
        }

        for (Iterator<PonLink> ponLinkIter = ponLinks.iterator(); ponLinkIter.hasNext(); ) {
            PonLink ponLink = ponLinkIter.next();
            // For example, if ONU O1 has an empty ONU id, a link with Z end O1 is removed, while
            // links ending at other ONUs stay.
            if (needDelOnu.contains(ponLink.getZEndId())) {
                ponLinkIter.remove();
            }
        }

    }

    /**
     * Only the first PON link's ref link id is queried, and only the first result is kept; links
     * referencing R1 then R2 resolve through R1 alone.
     */
    private OdnLink getOdnLink(List<PonLink> ponLinkList) {
        if (CollectionUtils.isEmpty(ponLinkList)) {
            LOGGER.error("ponlink list is empty ,get odn link failed");
            return null;
        }

        // get refLinkId in ponLink
        String refLinkId = ponLinkList.get(0).getRefLinkId();
        // get odnLinkList by refLinkId
        List<String> refLinkIdList = new ArrayList<String>();
        refLinkIdList.add(refLinkId);
        List<OdnLink> odnLinkList = OdnResDao.getOdnLinks(timeStamp, refLinkIdList);
        if (CollectionUtils.isEmpty(odnLinkList)) {
            LOGGER.error("query OdnLink by refLinkId return empty list,get odn link failed");
            return null;
        }
        // get first odnLink
        return odnLinkList.get(0);
    }

    /**
     * Replaces any earlier device map instead of merging into it; devices sharing a res id keep
     * the one iterated last.
     */
    public void saveOdnDevice(Set<OdnDevice> odnDeviceSet) {
        odnDevices = new HashMap<>();
        odnDeviceSet.stream().forEach(dev -> {
            odnDevices.put(dev.getResId(), dev);
        });
    }


    /**
     * Runs on the unpruned link list, so splitters reached only through links that prune later
     * removes remain in the map.
     */
    private Map<String, Splitter> getSplittersFromDB() {
        Map<String, Splitter> splMap = new HashMap<>();
        OdnResDao.getSplitter(this.timeStamp, PonLink.getSplitterIds(this.ponLinks)).stream()
                .forEach(spl -> {
                    splMap.put(spl.getResId(), spl);
                });
        return splMap;
    }

    private Map<String, Landmark> getLandMarkFromDB() {
        Map<String, Landmark> result = new HashMap<>();
        // Reads the splitters field, so getSplittersFromDB must have run first.
        OdnResDao.getLandMark(timeStamp, Splitter.getLandMarkIds(splitters.values())).forEach(landmark -> {
            result.put(landmark.getResId(), landmark);
        });
        return result;
    }

    @Override
    public NodeTree getNodeTree(TreeBuilder<NodeTree> builder) {
        // The ODN link, landmarks and ODN devices are not placed in the repo, so the tree is built
        // only from the port, ONUs, splitters and pruned links.
        ResRepo repo = ResRepo.build().savePonPort(ponPort).saveOnus(onus.values()).saveSplitter(splitters.values())
                .savePonLinks(ponLinks);
        return new LinkTreeBuilderImpl().buildOdnTopoTree(repo, builder);
    }

    public PonPort getPonPort() {
        return ponPort;
    }

    public Collection<PonLink> getPonLinks() {
        return ponLinks;
    }

    public Map<String, Splitter> getSplitters() {
        return splitters;
    }

    public Map<String, OdnDevice> getOdnDevices() {
        return odnDevices;
    }

    public Map<String, Landmark> getLandmarks() {
        return landmarks;
    }

    public void setLandmarks(Map<String, Landmark> landmarks) {
        this.landmarks = landmarks;
    }

    public OdnLink getOdnLink() {
        return odnLink;
    }

    public void setOdnLink(OdnLink odnLink) {
        this.odnLink = odnLink;
    }

}
