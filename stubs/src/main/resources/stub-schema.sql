-- Stand-in schema: the Druid tables of the ODN model, for the stand-in SQL query engine (stubs.StubServer).
CREATE TABLE tbl_pon_link (__time BIGINT, deleteFlag VARCHAR(8), resId VARCHAR(255), refAEndId VARCHAR(255),
    refAEndNativeId VARCHAR(255), aType VARCHAR(32), zEndId VARCHAR(255), zODNNativeId VARCHAR(255),
    zType VARCHAR(32), zName VARCHAR(255), onuId VARCHAR(255), refParentLTP VARCHAR(255), refLinkId VARCHAR(255));
CREATE TABLE tbl_fiber_link (__time BIGINT, deleteFlag VARCHAR(8), resId VARCHAR(255), refAEndId VARCHAR(255),
    refAEndNativeId VARCHAR(255), aType VARCHAR(32), zEndId VARCHAR(255), zODNNativeId VARCHAR(255),
    zType VARCHAR(32), zName VARCHAR(255), onuId VARCHAR(255), refParentLTP VARCHAR(255), cableTree VARCHAR(255));
CREATE TABLE tbl_odn_link (__time BIGINT, deleteFlag VARCHAR(8), resId VARCHAR(255), nativeId VARCHAR(255),
    linkType VARCHAR(64));
CREATE TABLE tbl_odn_dev (__time BIGINT, deleteFlag VARCHAR(8), resId VARCHAR(255), nativeId VARCHAR(255),
    name VARCHAR(255), refLandmarkId VARCHAR(255));
CREATE TABLE tbl_splitter (__time BIGINT, deleteFlag VARCHAR(8), resId VARCHAR(255), nativeId VARCHAR(255),
    name VARCHAR(255), refHoldODNDeviceId VARCHAR(255), refLandmarkId VARCHAR(255));
CREATE TABLE tbl_cablesegment (__time BIGINT, deleteFlag VARCHAR(8), resId VARCHAR(255), nativeId VARCHAR(255),
    name VARCHAR(255));
CREATE TABLE tbl_land_mark (__time BIGINT, deleteFlag VARCHAR(8), resId VARCHAR(255));
CREATE TABLE tbl_odn_export_record (__time BIGINT, deleteFlag VARCHAR(8), type VARCHAR(32));
