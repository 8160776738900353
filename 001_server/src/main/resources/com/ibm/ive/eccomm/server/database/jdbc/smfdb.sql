-- Schema of the server's JDBC database (Database=JDBC): the 18 tables JDBCAccess and JDBCManager use.
-- Dates are kept as the 'yyyy-MM-dd HH:mm:ss.SSS' text the server writes, except PitDatePlacedInPro,
-- which takes part in date arithmetic. Run with MODE=DB2;NON_KEYWORDS=GROUP,USER (H2).
CREATE TABLE IF NOT EXISTS Bundle (
  BndKey VARCHAR(64) NOT NULL PRIMARY KEY, BndName VARCHAR(255), BndVersion VARCHAR(64),
  BndProcessor VARCHAR(64), BndAddressLength VARCHAR(16), BndEndian VARCHAR(16), BndOS VARCHAR(64),
  BndOSVersion VARCHAR(64), BndImplType VARCHAR(64), BndVM VARCHAR(64), BndLanguage VARCHAR(16),
  BndCountry VARCHAR(16), BndReplacesID VARCHAR(512), BndDateRegistered VARCHAR(26),
  BndDateLastAccess VARCHAR(26), BndDateReleased VARCHAR(26), BndSize INTEGER, BndType INTEGER,
  BndStatus INTEGER, BndDescription VARCHAR(1024), BndManifestID VARCHAR(64), BndRomVersion VARCHAR(64),
  BndData BLOB);
CREATE TABLE IF NOT EXISTS BundlePackage (
  Bnp_BndKey VARCHAR(64), BnpName VARCHAR(255), BnpSpecData VARCHAR(1024), BnpVersion VARCHAR(64),
  BnpType INTEGER);
CREATE TABLE IF NOT EXISTS BundleService (
  Bns_BndKey VARCHAR(64), BnsName VARCHAR(255), BnsSpecData VARCHAR(1024), BnsVersion VARCHAR(64),
  BnsType INTEGER);
CREATE TABLE IF NOT EXISTS BundleResource (
  Bnr_BndKey VARCHAR(64), BnrName VARCHAR(255), BnrQuantity INTEGER);
CREATE TABLE IF NOT EXISTS BundleRegistry (
  Bnr_BndKey VARCHAR(64), BnrName VARCHAR(255), BnrVersion VARCHAR(64), BnrDateRegistered VARCHAR(26),
  BnrStatus INTEGER, BnrUsrSubmitted VARCHAR(64));
CREATE TABLE IF NOT EXISTS Group (
  GrpID VARCHAR(64) NOT NULL PRIMARY KEY, GrpName VARCHAR(255), GrpType INTEGER);
CREATE TABLE IF NOT EXISTS BndGrpMembership (
  BgmBndName VARCHAR(255), Bgm_GrpID VARCHAR(64));
CREATE TABLE IF NOT EXISTS StaGrpMembership (
  Sgm_StaID VARCHAR(255), Sgm_GrpID VARCHAR(64));
CREATE TABLE IF NOT EXISTS UsrGrpMembership (
  Ugm_UsrID VARCHAR(64), Ugm_GrpID VARCHAR(64));
CREATE TABLE IF NOT EXISTS ITCompatibility (
  ItcName VARCHAR(64), ItcCompatType VARCHAR(64), ItcOrder INTEGER);
CREATE TABLE IF NOT EXISTS PushInstallJob (
  PijID VARCHAR(64) NOT NULL PRIMARY KEY, Pij_UsrID VARCHAR(64), PijDescription VARCHAR(1024),
  PijDateInitiated VARCHAR(26), PijDateNotAfter VARCHAR(26));
CREATE TABLE IF NOT EXISTS PushInstallTask (
  PitID VARCHAR(64) NOT NULL PRIMARY KEY, PitBndName VARCHAR(255), PitBndVersion VARCHAR(64),
  PitBndURL VARCHAR(512), Pit_StaID VARCHAR(255), Pit_PijID VARCHAR(64), PitDatePlacedInPro TIMESTAMP(3),
  PitReqType INTEGER, PitStatus INTEGER);
CREATE TABLE IF NOT EXISTS Session (
  SesID VARCHAR(1024) NOT NULL PRIMARY KEY, Ses_UsrID VARCHAR(64), Ses_StaID VARCHAR(255),
  SesDateCreated VARCHAR(26), SesDateLastAccess VARCHAR(26));
CREATE TABLE IF NOT EXISTS SnapShot (
  SnpKey VARCHAR(64) NOT NULL PRIMARY KEY, SnpName VARCHAR(255), SnpProcessor VARCHAR(64),
  SnpAddressLength VARCHAR(16), SnpEndian VARCHAR(16), SnpOS VARCHAR(64), SnpOSVersion VARCHAR(64),
  SnpImplType VARCHAR(64), SnpVM VARCHAR(64), SnpLanguage VARCHAR(16), SnpCountry VARCHAR(16),
  SnpDateRegistered VARCHAR(26), SnpDescription VARCHAR(1024), SnpData BLOB);
CREATE TABLE IF NOT EXISTS Station (
  StaID VARCHAR(255) NOT NULL PRIMARY KEY, StaNetAddress VARCHAR(255), StaServiceName VARCHAR(255),
  StaClientVersion VARCHAR(64), StaServicePort INTEGER);
CREATE TABLE IF NOT EXISTS StaRights (
  SriID VARCHAR(64), SriBndName VARCHAR(255), Sri_BndGroupID VARCHAR(64), Sri_StaGroupID VARCHAR(64),
  Sri_StaID VARCHAR(255));
CREATE TABLE IF NOT EXISTS User (
  UsrID VARCHAR(64) NOT NULL PRIMARY KEY, UsrPassword VARCHAR(255), UsrFirstName VARCHAR(255),
  UsrLastName VARCHAR(255), UsrType INTEGER);
CREATE TABLE IF NOT EXISTS UsrRights (
  UriID VARCHAR(64), UriBndName VARCHAR(255), Uri_BndGroupID VARCHAR(64), Uri_UsrGroupID VARCHAR(64),
  Uri_UsrID VARCHAR(64));
-- the first user of a new database
INSERT INTO User (UsrID, UsrPassword, UsrFirstName, UsrLastName, UsrType)
  SELECT 'admin', 'admin', 'Server', 'Administrator', 7 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM User);
INSERT INTO Station (StaID, StaNetAddress, StaServiceName, StaClientVersion, StaServicePort)
  SELECT 'station1', '127.0.0.1', '/', '2.0.0', 80 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM Station);
