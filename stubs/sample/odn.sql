-- Sample rows for the stand-in SQL query engine (stubs.StubServer), used by the example and the tests.
-- PON port olt1/0/1/1: port-1 -> spl-1 -> spl-2 -> onu-1, onu-2, onu-5 (not in the inventory);
-- spl-1 -> onu-3 (no onuId); spl-2 -> onu-6 (deleted). PON port olt1/0/1/2: port-2 -> onu-4.
-- Cable tree ct-1: dev-1 -> seg-1 -> dev-2 -> spl-2 -> seg-2 -> onu-1; spl-2 -> onu-2; dev-2 -> seg-3 -> onu-4.
INSERT INTO tbl_pon_link (__time, deleteFlag, resId, refAEndId, refAEndNativeId, aType, zEndId, zODNNativeId,
    zType, zName, onuId, refParentLTP, refLinkId) VALUES
(1700000000000, '0', 'pl-1', 'port-1', 'olt1/0/1/1', 'LTP', 'spl-1', 'SPL=1', 'SPLITTER', 'spl-1', NULL, NULL, 'odnlink-1'),
(1700000000000, '0', 'pl-2', 'spl-1', 'SPL=1', 'SPLITTER', 'spl-2', 'SPL=2', 'SPLITTER', 'spl-2', NULL, NULL, 'odnlink-1'),
(1700000000000, '0', 'pl-3', 'spl-2', 'SPL=2', 'SPLITTER', 'onu-1', 'ONU=olt1/0/1/1/1', 'ONU', 'home-1', '1', 'olt1/0/1/1', 'odnlink-1'),
(1700000000000, '0', 'pl-4', 'spl-2', 'SPL=2', 'SPLITTER', 'onu-2', 'ONU=olt1/0/1/1/2', 'ONU', 'home-2', '2', 'olt1/0/1/1', 'odnlink-1'),
(1700000000000, '0', 'pl-5', 'spl-2', 'SPL=2', 'SPLITTER', 'onu-5', 'ONU=olt1/0/1/1/5', 'ONU', 'home-5', '5', 'olt1/0/1/1', 'odnlink-1'),
(1700000000000, '0', 'pl-6', 'spl-1', 'SPL=1', 'SPLITTER', 'onu-3', 'ONU=olt1/0/1/1/3', 'ONU', 'home-3', NULL, 'olt1/0/1/1', 'odnlink-1'),
(1700000000000, '1', 'pl-7', 'spl-2', 'SPL=2', 'SPLITTER', 'onu-6', 'ONU=olt1/0/1/1/6', 'ONU', 'home-6', '6', 'olt1/0/1/1', 'odnlink-1'),
(1700000000000, '0', 'pl-8', 'port-2', 'olt1/0/1/2', 'LTP', 'onu-4', 'ONU=olt1/0/1/2/1', 'ONU', 'home-4', '1', 'olt1/0/1/2', 'odnlink-2');

INSERT INTO tbl_fiber_link (__time, deleteFlag, resId, refAEndId, refAEndNativeId, aType, zEndId, zODNNativeId,
    zType, zName, onuId, refParentLTP, cableTree) VALUES
(1700000000000, '0', 'fl-1', 'dev-1', 'ODF=1', 'ODN_DEVICE', 'seg-1', NULL, 'CABLE_SEGMENT', 'seg-1', NULL, NULL, 'ct-1'),
(1700000000000, '0', 'fl-2', 'seg-1', 'SEG=1', 'CABLE_SEGMENT', 'dev-2', NULL, 'ODN_DEVICE', 'box-2', NULL, NULL, 'ct-1'),
(1700000000000, '0', 'fl-3', 'dev-2', 'BOX=2', 'ODN_DEVICE', 'spl-2', NULL, 'SPLITTER', 'spl-2', NULL, NULL, 'ct-1'),
(1700000000000, '0', 'fl-4', 'spl-2', 'SPL=2', 'SPLITTER', 'seg-2', NULL, 'CABLE_SEGMENT', 'seg-2', NULL, NULL, 'ct-1'),
(1700000000000, '0', 'fl-5', 'seg-2', 'SEG=2', 'CABLE_SEGMENT', 'onu-1', 'ONU=olt1/0/1/1/1', 'ONU', 'home-1', '1', 'olt1/0/1/1', 'ct-1'),
(1700000000000, '0', 'fl-6', 'spl-2', 'SPL=2', 'SPLITTER', 'onu-2', 'ONU=olt1/0/1/1/2', 'ONU', 'home-2', '2', 'olt1/0/1/1', 'ct-1'),
(1700000000000, '0', 'fl-7', 'dev-2', 'BOX=2', 'ODN_DEVICE', 'seg-3', NULL, 'CABLE_SEGMENT', 'seg-3', NULL, NULL, 'ct-1'),
(1700000000000, '0', 'fl-8', 'seg-3', 'SEG=3', 'CABLE_SEGMENT', 'onu-4', 'ONU=olt1/0/1/2/1', 'ONU', 'home-4', '1', 'olt1/0/1/2', 'ct-1');

INSERT INTO tbl_splitter (__time, deleteFlag, resId, nativeId, name, refHoldODNDeviceId, refLandmarkId) VALUES
(1700000000000, '0', 'spl-1', 'SPL=1', 'spl-1', 'dev-1', 'lm-1'),
(1700000000000, '0', 'spl-2', 'SPL=2', 'spl-2', 'dev-2', 'lm-2');

INSERT INTO tbl_odn_dev (__time, deleteFlag, resId, nativeId, name, refLandmarkId) VALUES
(1700000000000, '0', 'dev-1', 'ODF=1', 'odf-1', 'lm-1'),
(1700000000000, '0', 'dev-2', 'BOX=2', 'box-2', 'lm-2');

INSERT INTO tbl_cablesegment (__time, deleteFlag, resId, nativeId, name) VALUES
(1700000000000, '0', 'seg-1', 'SEG=1', 'seg-1'),
(1700000000000, '0', 'seg-2', 'SEG=2', 'seg-2'),
(1700000000000, '0', 'seg-3', 'SEG=3', 'seg-3');

INSERT INTO tbl_land_mark (__time, deleteFlag, resId) VALUES
(1700000000000, '0', 'lm-1'),
(1700000000000, '0', 'lm-2');

-- Ports olt9/0/1/*: rows around the start of the query time window: an hour past and short of four days
-- before 1700000100000, and around the export records.
INSERT INTO tbl_odn_link (__time, deleteFlag, resId, nativeId, linkType) VALUES
(1700000000000, '0', 'odnlink-1', 'ODNLINK=olt1/0/1/1', 'two-level'),
(1700000000000, '0', 'odnlink-2', 'ODNLINK=olt1/0/1/2', 'direct'),
(1699650900000, '0', 'odnlink-93', 'ODNLINK=olt9/0/1/3', 'direct'),
(1699658100000, '0', 'odnlink-94', 'ODNLINK=olt9/0/1/4', 'direct'),
(1799990000000, '0', 'odnlink-91', 'ODNLINK=olt9/0/1/1', 'direct'),
(1800050000000, '0', 'odnlink-92', 'ODNLINK=olt9/0/1/2', 'direct');

INSERT INTO tbl_odn_export_record (__time, deleteFlag, type) VALUES
(1800000000000, '0', 'export'),
(1800100000000, '0', 'export');
