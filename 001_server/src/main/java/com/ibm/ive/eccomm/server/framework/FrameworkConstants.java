/*
 * Shared constants for the server framework: a trace level, a version string, fixed identifiers,
 * include/exclude flags, the qualified interface names handed to the service manager to look up
 * framework services, table and path keys, bundle archive entry paths, a timestamp pattern and two
 * session cookie status codes. Because these are interface fields, any class implementing the
 * interface can use the names unqualified.
 */
package com.ibm.ive.eccomm.server.framework;

public interface FrameworkConstants 
{
   public static final int   TRACE_LEVEL                      = 0;
   
   public static final String SMF_SERVER_VERSION                 = "3.1.0";
   public static final String MAGIC_STATION_ID                   = "998468";
   public static final String MAGIC_USER_ID                      = "tjw998468";

   /**
    * Named booleans, so that a call site passing an include or exclude flag reads as a word rather
    * than a bare true or false.
    */
   public static final boolean INCLUDE                           = true;
   public static final boolean EXCLUDE                           = false;

   // Qualified interface names used to resolve framework services
   public static final String INTERFACE_ADMIN                    = "com.ibm.ive.eccomm.server.framework.interfaces.Admin";
   public static final String INTERFACE_USER                     = "com.ibm.ive.eccomm.server.framework.interfaces.User";
   public static final String INTERFACE_STATION                  = "com.ibm.ive.eccomm.server.framework.interfaces.Station";
   public static final String INTERFACE_SESSION                  = "com.ibm.ive.eccomm.server.framework.interfaces.Session";
   public static final String INTERFACE_BUNDLE                   = "com.ibm.ive.eccomm.server.framework.interfaces.Bundle";
   public static final String INTERFACE_BUNDLE_INFO              = "com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo";
   public static final String INTERFACE_BUNDLE_DIGEST            = "com.ibm.ive.eccomm.server.framework.interfaces.BundleDigest";
   public static final String INTERFACE_BUNDLE_MANAGER           = "com.ibm.ive.eccomm.server.framework.interfaces.BundleManager";
   public static final String INTERFACE_CLIENT_STATE             = "com.ibm.ive.eccomm.server.framework.interfaces.ClientState";
   public static final String INTERFACE_LOG_SERVICE              = "com.ibm.ive.eccomm.server.framework.interfaces.LogService";
   public static final String INTERFACE_SNAPSHOT                 = "com.ibm.ive.eccomm.server.framework.interfaces.SnapShot";

   public static final String DATAPATH                           = "datapath";
   public static final String TABLE_FRAMEWORK                    = "framework";
   public static final String TABLE_FRAMEWORK_APPLICATIONS       = "applications";
   public static final String PROPERTIES_PATH                    = "properties";
   public static final String ESERVER_CLASSNAME                  = "com.ibm.ive.eccomm.server.EServer";
   /**
    * A SimpleDateFormat-style pattern with a four-digit year, a 24-hour clock and milliseconds;
    * every field is fixed width, so timestamps in this form sort correctly as text.
    */
   public static final String DATE_FORMAT                        = "yyyy-MM-dd HH:mm:ss.SSS";
   public static final String BUNDLE_CATALOG                     = "Bundles.catalog";
   /**
    * Paths of entries inside a bundle archive, relative to its root; MANIFEST.MF is the standard
    * JAR manifest location, and the other entries sit beside it under META-INF.
    */
   public static final String BUNDLE_ATTRIBUTES_ENTRY            = "META-INF/IVEATTRS.XML";
   public static final String BUNDLE_RESOURCES_ENTRY             = "META-INF/IVERES.XML";
   public static final String BUNDLE_MANIFEST_ENTRY              = "META-INF/MANIFEST.MF";
   public static final String SYSTEM_BUNDLE_MANIFEST_ENTRY       = "META-INF/SYSTEMBUNDLE.MF";
   public static final String BUNDLE_JXE_MF_ENTRY                = "META-INF/JXE.MF";

   // Session cookie response codes
   public static final int COOKIE_INVALID                        = 2001;
   /**
    * These codes are in the 2000 range, so they stay distinct from the Status 0 that successful
    * admin replies carry.
    */
   public static final int COOKIE_EXPIRED                        = 2002;

}
