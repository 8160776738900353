/*
 * Holds the numeric status codes and string names used by the development admin code: request
 * names, plus XML element and value names for users, stations, sessions, snapshots and bundles.
 * Interface fields are implicitly public, static and final, so DevAdmin implements this interface
 * to use the names unqualified.
 */
package com.ibm.ive.eccomm.server.impl.dev;

public interface DevConstants
{
  /**
   * Success value. DevAdmin compares a registration's getStatus() against it and throws a
   * ServerException carrying any other value.
   */
  final static int OK = 0;
  /**
   * Codes 200 to 213 name specific failures and 301 a general one; they travel as the status of a
   * ServerException, so changing a number changes what callers receive.
   */
  final static int STATUS_INTERNAL_ERROR = 200;
  final static int STATUS_FILE_NOT_FOUND = 201;
  /**
   * DevAdmin uses this when a request has neither a SUBMIT_FILE parameter nor a
   * multipart/form-data content type.
   */
  final static int STATUS_ARGUMENT_MISSING = 202;
  final static int STATUS_FUNCTION_NOT_SUPPORTED = 203;
  final static int STATUS_USER_NOT_FOUND = 204;
  final static int STATUS_USER_NOT_AUTHORIZED = 205;
  /**
   * DevAdmin raises this when the bundle file named by a path cannot be read.
   */
  final static int STATUS_FILE_LOAD_ERROR = 206;
  final static int STATUS_USER_NOT_AUTHENTICATED = 207;
  final static int STATUS_USER_EXISTS = 208;
  final static int STATUS_STATION_EXISTS = 209;
  final static int STATUS_USERID_INVALID = 210;
  final static int STATUS_BUNDLE_INVALID = 211;
  final static int STATUS_SNAPSHOT_REFERENCES = 212;
  final static int STATUS_STATION_NOT_FOUND = 213;
  /**
   * Catch-all code DevAdmin uses to wrap any exception that is not already a ServerException.
   */
  final static int STATUS_REQUEST_FAILED = 301;

  /**
   * Request names for bundle operations, grouped by subject like the user, station, snapshot and
   * install groups that follow.
   */
  public final static String DEVREQ_LIST_BUNDLE_NAMES = "ListBundleNames";
  public final static String DEVREQ_LIST_BUNDLES = "ListBundles";
  public final static String DEVREQ_GET_BUNDLE_REGISTRY = "GetBundleRegistry";
  public final static String DEVREQ_GET_BUNDLE_DETAIL = "GetBundleDetail";
  public final static String DEVREQ_UPDATE_BUNDLE_STATUS = "UpdateBundleStatus";
  public final static String DEVREQ_REMOVE_BUNDLE = "RemoveBundle";
  public final static String DEVREQ_GET_BUNDLE_MANIFEST = "GetBundleManifest";
  public final static String DEVREQ_EXPORT_BUNDLE = "ExportBundle";
  public final static String DEVREQ_ADD_BUNDLE_PLATFORM = "AddBundlePlatform";

  public final static String DEVREQ_LIST_USERS = "ListUsers";
  public final static String DEVREQ_ADD_USER = "AddUser";
  public final static String DEVREQ_UPDATE_USER = "UpdateUser";
  public final static String DEVREQ_REMOVE_USER = "RemoveUser";

  public final static String DEVREQ_LIST_STATIONS = "ListStations";
  public final static String DEVREQ_ADD_STATION = "AddStation";
  public final static String DEVREQ_REMOVE_STATION = "RemoveStation";


  public final static String DEVREQ_LIST_SNAPSHOT_NAMES = "ListSnapShotNames";
  public final static String DEVREQ_LIST_SNAPSHOTS = "ListSnapShots";
  public final static String DEVREQ_LIST_SNAPSHOT_CONTENTS = "ListSnapShotContents";
  public final static String DEVREQ_REMOVE_SNAPSHOT = "RemoveSnapShot";

  public final static String DEVREQ_INSTALL_BUNDLE = "InstallBundle";

  /**
   * User record names. The password element is named "Passcode", and a user's class takes one of
   * the three values "Administrator", "Developer" or "Client".
   */
  public final static String XML_USER_LIST = "UserList";
  public final static String XML_USER = "User";
  public final static String XML_USER_ID = "UserID";
  public final static String XML_USER_PASSWORD = "Passcode";
  public final static String XML_USER_FIRSTNAME = "FirstName";
  public final static String XML_USER_LASTNAME = "LastName";
  public final static String XML_USER_CLASS = "Class";
  public final static String XML_USER_CLASS_ADMIN = "Administrator";
  public final static String XML_USER_CLASS_DEVELOPER = "Developer";
  public final static String XML_USER_CLASS_CLIENT = "Client";

  /**
   * Station record names: a network address, a service name and a service port per station.
   */
  public final static String XML_STATION_LIST = "StationList";
  public final static String XML_STATION = "Station";
  public final static String XML_STATION_NETADDRESS = "NetAddress";
  public final static String XML_STATION_SERVICENAME = "ServiceName";
  public final static String XML_STATION_SERVICEPORT = "ServicePort";

  /**
   * Session element names. "DateLastAccess" is also the value of XML_BUNDLE_DATE_LASTACCESS, so
   * the same tag name serves both sessions and bundles.
   */
  public final static String XML_SESSION = "Session";
  public final static String XML_SESSION_USERID = "SessionUserID";
  public final static String XML_SESSION_DATECREATED = "DateCreated";
  public final static String XML_SESSION_DATELASTACCESS = "DateLastAccess";

  /**
   * The snapshot URI element name is the plain "URI", with no snapshot-specific prefix in its
   * value.
   */
  public final static String XML_SNAPSHOT_URI = "URI";

  public final static String XML_SNAPSHOT_LIST = "SnapShotList";

  public final static String XML_BUNDLE_NAME_LIST = "BundleNameList";

  /**
   * Bundle attribute names, covering state, dates, ROM versions, package and service imports and
   * exports, specification data and manifest details.
   */
  public final static String XML_BUNDLE_ENABLED = "Enabled";
  public final static String XML_BUNDLE_DISPOSITION = "Disposition";
  public final static String XML_BUNDLE_TYPE = "BundleType";
  public final static String XML_BUNDLE_DESCRIPTION = "Description";
  public final static String XML_BUNDLE_DATE_REGISTERED = "DateRegistered";
  public final static String XML_BUNDLE_DATE_RELEASED = "DateReleased";
  public final static String XML_BUNDLE_DATE_LASTACCESS = "DateLastAccess";
  public final static String XML_BUNDLE_ROM_VERSION = "RomVersion";
  public final static String XML_BUNDLE_ROMIMAGE_VERSION = "RomImageVersion";
  public final static String XML_BUNDLE_PACKAGE = "Package";
  public final static String XML_BUNDLE_SERVICE = "Service";
  public final static String XML_BUNDLE_PACKAGE_IMPORTS = "PackageImports";
  public final static String XML_BUNDLE_PACKAGE_EXPORTS = "PackageExports";
  public final static String XML_BUNDLE_SERVICE_IMPORTS = "ServiceImports";
  public final static String XML_BUNDLE_SERVICE_EXPORTS = "ServiceExports";
  public final static String XML_BUNDLE_SPEC_NAME = "SpecName";
  public final static String XML_BUNDLE_SPEC_VERSION = "SpecVersion";
  public final static String XML_BUNDLE_SPEC_DATA = "SpecData";
  public final static String XML_BUNDLE_RESOURCE_QUANTITY = "Quantity";
  public final static String XML_BUNDLE_MANIFESTID = "ManifestID";
  public final static String XML_BUNDLE_MANIFEST_INFO = "BundleManifest";
  public final static String XML_BUNDLE_MANIFEST_ENTRY = "ManifestEntry";
  /**
   * Names for the key and the value of a manifest entry.
   */
  public final static String XML_BUNDLE_MANIFEST_ENTRYKEY = "Key";
  public final static String XML_BUNDLE_MANIFEST_ENTRYVALUE = "Value";

}
