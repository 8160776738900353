/*
 * Collects the shared constants in one interface: XML tag names for messages, bundle manifest
 * header names, request action names, configuration keys, bundle state flags, severity levels,
 * status codes and exit values. Interface fields are implicitly public, static and final, so
 * implementing classes use them unqualified; EmbeddedServer reads CONFIG_BUNDLE_COMPRESSION and
 * CONFIG_BUNDLE_ORDERING this way. These are compile-time constants copied into each class that
 * uses them, so changing a value here requires recompiling those classes too.
 */
package com.ibm.ive.eccomm.server.constants;

/*******************************************************************
 * Constants used by EServer
 * 
 */
public interface EConstants 
{
	/* XML Tags */
	
	String XML_MESSAGE = "Message";
	/**
	 * XML_REQUEST has the same text as REQUEST below, and XML_REPLY_STATUS, XML_BUNDLE_STATUS and
	 * XML_RBA_COMPLETION_STATUS all equal "Status", so such a tag is identified by its place in
	 * the message, not by its text alone.
	 */
	String XML_REQUEST = "Request";
	String XML_REPLY   = "Reply";
	
	/**
	 * The tag text differs from the Java name for the principal ("CommonName") and the passcode
	 * ("Proof"), so search by value when matching XML.
	 */
	String XML_STATION_ID = "StationID";
	String XML_SESSION_ID = "SessionID";
	String XML_PRINCIPAL  = "CommonName";
	String XML_PASSCODE   = "Proof";
	String XML_CONTACTURL = "ContactURL";
	String XML_CLIENT_VERSION = "ClientVersion";
	
	String XML_REPLY_STATUS = "Status";
	String XML_REPLY_REASON = "Reason";
	
	String XML_BUNDLE_CLIENT_STATE = "ClientState";
	String XML_BUNDLE_ATTRIBUTES   = "IVEAttrs";
	
	String XML_BUNDLE_ATTR_NAME = "BundleName";
	String XML_BUNDLE_ATTR_VERSION = "BundleVersion";
	String XML_BUNDLE_ATTR_PROCESSOR = "Processor";
	String XML_BUNDLE_ATTR_ADDRESS_LENGTH = "AddressLength";
	String XML_BUNDLE_ATTR_ENDIAN = "Endian";
	String XML_BUNDLE_ATTR_OS = "OS";
	String XML_BUNDLE_ATTR_OSVERSION = "OSVersion";
	String XML_BUNDLE_ATTR_IMPLTYPE  = "ImplType";
	String XML_BUNDLE_ATTR_VM = "VM";
	String XML_BUNDLE_ATTR_LANGUAGE = "Language";
	String XML_BUNDLE_ATTR_COUNTRY = "Country";
	
	String XML_BUNDLE_LIST = "BundleList";
	String XML_BUNDLE      = "Bundle";
	
	String XML_SNAPSHOT = "SnapShot";
	String XML_SNAPSHOT_NAME = "Name";
	String XML_SNAPSHOT_DESCRIPTION = "Description";
	
	/**
	 * "Name" is also the text of XML_SNAPSHOT_NAME, XML_SYSTEM_BUNDLE_NAME and
	 * XML_BUNDLE_RESOURCE_NAME, and "Version" of XML_SYSTEM_BUNDLE_VERSION.
	 */
	String XML_BUNDLE_NAME    = "Name";
	String XML_BUNDLE_VERSION = "Version";
	String XML_BUNDLE_URI     = "URI";
	String XML_BUNDLE_URL     = "URL";
	String XML_BUNDLE_SIZE    = "Size";
	String XML_BUNDLE_FORMAT  = "BundleFormat";
	String XML_BUNDLE_PRAGMA  = "Pragma";
	String XML_BUNDLE_REPLACES = "Replaces";
	String XML_BUNDLE_DOWNLOADKEY = "DownloadKey";
	String XML_BUNDLE_SIGNATURE   = "Signature";
	String XML_BUNDLE_EXPIRATION  = "Expiration";
	
	String XML_ROMIMAGE_VERSION = "RomImageVersion";
	String XML_ROMIMAGE_CURRENTVERSION = "CurrentImageVersion";
	String XML_ROMIMAGE_LOWESTVERSION  = "LowestImageVersion";
	
	String XML_REPLACE_OPTION = "Replace";
	
	String XML_SYSTEM_BUNDLE         = "SystemBundle";
	String XML_SYSTEM_BUNDLE_NAME    = "Name";
	String XML_SYSTEM_BUNDLE_VERSION = "Version";
	String XML_BUNDLE_TYPE_SYSTEM = "System";
	
	String XML_BUNDLE_RESOURCES = "IVERes";
	
	String XML_BUNDLE_RESOURCE = "Resource";
	String XML_BUNDLE_RESOURCE_NAME = "Name";
	String XML_BUNDLE_RESOURCE_REQUIREMENT = "Requirement";
	String XML_BUNDLE_RESOURCE_AVAILABLE  = "Available";
	
	String XML_BUNDLE_RESOURCE_STORAGE    = "BundleStorage";
	String XML_BUNDLE_RESOURCE_THREADS    = "Threads";
	String XML_BUNDLE_RESOURCE_OLDSPACE   = "OldSpaceSize";
	String XML_BUNDLE_RESOURCE_NEWSPACE   = "NewSpaceSize";
	String XML_BUNDLE_RESOURCE_FILES      = "Files";
	String XML_BUNDLE_RESOURCE_SOCKETS    = "Sockets";
	String XML_BUNDLE_RESOURCE_QUOTA      = "Quota";
	String XML_BUNDLE_RESOURCE_TOTALRAM   = "TotalRAM";
	
	// Bundle Manifest Attributes
	String BUNDLE_MANIFEST_BUNDLE_TYPE    = "CDS-Bundle-Type";
	String BUNDLE_MANIFEST_BUNDLE_NAME    = "Bundle-Name";
	String BUNDLE_MANIFEST_BUNDLE_VERSION = "Bundle-Version";
	String BUNDLE_MANIFEST_DESCRIPTION    = "Bundle-Description";
	
	/**
	 * BUNDLE_MANIFEST_PACKAGE_SPEC and BUNDLE_MANIFEST_PACKAGE_VERSION are lowercase attribute
	 * names, unlike the capitalized header names around them.
	 */
	String BUNDLE_MANIFEST_IMPORT_PACKAGE = "Import-Package";
	String BUNDLE_MANIFEST_EXPORT_PACKAGE = "Export-Package";
	String BUNDLE_MANIFEST_IMPORT_SERVICE = "Import-Service";
	String BUNDLE_MANIFEST_EXPORT_SERVICE = "Export-Service";
	String BUNDLE_MANIFEST_PACKAGE_SPEC   = "specification";
	String BUNDLE_MANIFEST_PACKAGE_VERSION = "specification-version";
	
	String XML_BUNDLE_REGISTRY = "Registry";
	
	String XML_BUNDLE_STATUS = "Status";
	
	String XML_REGISTRY_ATTRIBUTE_NAME  = "AttributeName";
	String XML_REGISTRY_ATTRIBUTE_VALUE = "AttributeValue";
	String XML_REGISTRY_KEYNAME = "KeyName";
	
	/**
	 * Registry names are lowercase or camel case, unlike most tags here; note that
	 * XML_REGISTRY_HW_TOTAL_RAM is "RAM" while XML_BUNDLE_RESOURCE_TOTALRAM is "TotalRAM".
	 */
	String XML_REGISTRY_NET_HOSTNAME  = "hostname";
	String XML_REGISTRY_NET_IPADDRESS = "ipAddress";
	String XML_REGISTRY_HW_TYPE  = "type";
	String XML_REGISTRY_HW_MODEL = "model";
	String XML_REGISTRY_HW_ID    = "id";
	String XML_REGISTRY_HW_TOTAL_RAM = "RAM";
	String XML_REGISTRY_HW_TOTAL_ROM = "ROM";
	String XML_REGISTRY_HW_AVAIL_RAM = "availableRAM";
	String XML_REGISTRY_HW_AVAIL_ROM = "availableROM";
	
	String XML_APPLICATION_LIST = "ApplicationList";
	String XML_APPLICATION_ENTRY = "ApplicationEntry";
	String XML_APPLICATION_NAME  = "ApplicationName";
	String XML_APPLICATION_DESCRIPTION = "ApplicationDescription";
	String XML_JOB_NAME     = "JobName";
	
	/* RBA request and completion tags */
	String XML_RBA_REQUEST            = "RBARequest";
	/**
	 * The completion status and reason reuse "Status" and "Reason", the same text as
	 * XML_REPLY_STATUS and XML_REPLY_REASON.
	 */
	String XML_RBA_JOBID              = "JobID";
	String XML_RBA_QUEUE_LENGTH       = "QueueLength";
	String XML_RBA_COMPLETION_STATUS  = "Status";
	String XML_RBA_COMPLETION_REASON  = "Reason";
	/* Used in context of RBA */
	String XML_RBA_INSTALL            = "Install";
	String XML_RBA_INSTALL_WITHPREREQS = "InstallWithPrereqs";
	String XML_RBA_UPDATE             = "Update";
	String XML_RBA_UNINSTALL          = "Uninstall";
	String XML_RBA_START              = "Start";
	String XML_RBA_STOP               = "Stop";
	String XML_RBA_INVENTORY          = "Inventory";
	String XML_RBA_NOTIFY_QUESTATUS   = "QueueStatus";
	
	String XML_RBA_LISTLOGENTRIES = "GetLog";
	String XML_RBA_GETLOGENTRYDETAIL = "GetEntry";
	
	String XML_LOGENTRY_KEY = "Key";
   
   /* REQUEST ACTIONS avail. to clients */
 
	String REQUEST        = "Request";
	String REQUEST_ACTION = "Action";
	/**
	 * All REQ_ values, including those further down, are distinct strings, so string equality
	 * tells them apart; REQ_GETQUEUESTATUS has the text "GetQueueLength", not its Java name.
	 */
	String REQ_OPENSESSION    = "Open";
	String REQ_RESUMESESSION  = "Resume";
	String REQ_CLOSESESSION   = "Close";
	String REQ_GETINSTALLSET  = "GetInstallSet";
	String REQ_GETUPDATESET   = "GetUpdateSet";
	String REQ_GETBUNDLE      = "GetBundle";
	String REQ_SAVESNAPSHOT    = "SaveSnapShot";
	String REQ_LOADSNAPSHOT  = "LoadSnapShot";
	String REQ_GETQUEUESTATUS = "GetQueueLength";
	String REQ_GETQUEUEDREQUEST = "GetQueuedRequest";
	
	// Notification of Job Completion (for async jobs)
	String REQ_JOB_COMPLETE = "JobComplete";
	
	/* DEVICE SERVICES */
	String DEVICE_SERVICE_JOB_MANAGEMENT  = "JobManagement";
	String DEVICE_SERVICE_REMOTE_ADMIN    = "RemoteBundleAdmin";
	/**
	 * Unlike the other device service names, this value is a fully qualified Java class name.
	 */
	String DEVICE_SERVICE_LOG_SERVICE = "com.ibm.ive.eccomm.client.services.log.LogService";
	
	
	/* Application Service-Specific Requests */
	String REQ_STOCKQUOTE       = "GetQuote";
	
	/* Core Service Messages */
	
	String REQ_GETAVAILABLEAPPS = "GetAvailableApps";
	
	/* INDEXING SERVICE */
	String REQ_RUNQUERY = "RunQuery";
	
	/* SERVER PROPERTIES */
	
	/* Bundle Compression Options */
	String CONFIG_BUNDLE_COMPRESSION   = "bundlecompression";
	/**
	 * These are plain integers. EmbeddedServer parses the framework element keyed by
	 * CONFIG_BUNDLE_COMPRESSION with Integer.parseInt and passes the result to
	 * Config.setCompressionStrategy, so "1" in that element gives the same int as
	 * COMPRESSION_TYPE_GZIP.
	 */
	int    COMPRESSION_TYPE_NONE         = 0; // no compression supported
	int    COMPRESSION_TYPE_GZIP         = 1;
	int    COMPRESSION_TYPE_INFLATER     = 2;
	
	/* Bundle Ordering */
	String CONFIG_BUNDLE_ORDERING = "bundleordering";
	
	/* Auto Enrollment */
	String CONFIG_AUTO_ENROLLMENT  = "autoenrollment";
	
	/* Debug */
	String CONFIG_DEBUG_OPTION     = "debug";
	/**
	 * These match the literal keys "debug", "html-debug" and "log" that EmbeddedServer reads from
	 * the bootstrap properties. Because it uses the literals, changing a value here alone does not
	 * change which key it reads.
	 */
	String CONFIG_DEBUG_HTML_PATH  = "html-debug";
	
	/* Server Logging */
	String CONFIG_LOG_OPTION           = "log";
	
	/* RBA (EBA) Queue Notification */
	int NOTIFY_FIRST_IN_QUEUE = 0;
	/**
	 * These are consecutive integers, not bit flags, so they can't be combined: NOTIFY_ALWAYS |
	 * NOTIFY_NEVER gives 3, which matches none of them.
	 */
	int NOTIFY_ALWAYS         = 1; // notify on all completions
	int NOTIFY_NEVER          = 2; // never notify for this session
	
	
	/* Service Long Names */
	String SERVICE_ADMIN  = "ADMIN";
	String SERVICE_COMPONENTS = "COMPONENTS";
	String SERVICE_QUEUE      = "QUEUE";
	
	
	/* Application Names */
	
	String APPLICATION_APPMANAGER    = "APPMGR";    // framework Management Service
	String APPLICATION_STOCKS        = "STOCKS";    // Stock Quote Service
   
   /* INSTALLED BUNDLE STATES */
   
   int BUNDLE_STATUS_UNINSTALLED = 0x00000001;
   /**
    * Each state is a distinct single bit, so states can be OR-ed into a mask and tested with &,
    * e.g. INSTALLED | RESOLVED = 0x02 | 0x04 = 0x06, and 0x06 & BUNDLE_STATUS_ACTIVE is 0.
    */
   int BUNDLE_STATUS_INSTALLED   = 0x00000002;
   int BUNDLE_STATUS_RESOLVED    = 0x00000004;
   int BUNDLE_STATUS_STARTING    = 0x00000008;
   int BUNDLE_STATUS_STOPPING    = 0x00000010;
   int BUNDLE_STATUS_ACTIVE      = 0x00000020;
   
   /* XML SEVERITY PROPERTIES USED IN VARIOUS STRUCTURES (LOG) */
   String SEVERITY_LEVEL  = "Level";
   /**
    * Severity levels count 1 to 4 rather than using separate bits.
    */
   int    SEVERITY_ERROR         = 0x0001;
   int    SEVERITY_WARNING       = 0x0002;
   int    SEVERITY_INFORMATION   = 0x0003;
   int    SEVERITY_DEBUG         = 0x0004;
   /**
    * Equal to SEVERITY_DEBUG (4), so the two can't be told apart by value.
    */
   int    SEVERITY_ALL_MESSAGES  = 0x0004;
   
   
   /* STATUS CODES */
   
   int  STATUS_OK                    =   0;
   /**
    * Codes are grouped by range: 0 to 4 and 10 are general results, 100 to 106 security, 110 to
    * 114 bundle, and 120 to 123 queue and snapshot errors.
    */
   int  STATUS_UNSUPPORTED_VERSION   =   1;
   int  STATUS_NOACCESS              =   2;
   int  STATUS_PAYMENTREQUIRED       =   3;
   int  STATUS_INVALIDREQUEST        =   4;
  
   int  STATUS_SYSTEM_ERROR          =  10;
  
   // Security Layer Errors
   int  STATUS_AUTHFAILED              = 100;
   int  STATUS_UNSUPPORTED_AUTHTYPE    = 101;
   int  STATUS_UNSUPPORTED_AUTHALGORITHM = 102;
   int  STATUS_FORBIDDEN_STATION       = 103;
   int  STATUS_NOSUCHSESSION           = 104;
   int  STATUS_NOTALLOWED              = 105; // for specific request (auth'ed)
   int  STATUS_SESSIONEXPIRED          = 106;
  
   // Bundle Errors
   int  STATUS_NOSUCHBUNDLE            = 110;
   int  STATUS_INCOMPATIBLE            = 111;
   int  STATUS_INSUFFICIENTRESOURCES   = 112;
   int  STATUS_CONFLICT                = 113;
   int  STATUS_BADKEY                  = 114;
  
   // Queue/RBA Facility Errors 
   int  STATUS_JOBQUEUEEMPTY           = 120;
   int  STATUS_NOSUCHJOB               = 121;
   int  STATUS_SNAPSHOT_NOT_FOUND      = 122;
   int  STATUS_SNAPSHOT_EXISTS         = 123;

   
   /**
    * Larger than every status code listed above, the highest of which is 123.
    */
   int  LAST_STATUS_CODE               = 500;
   
   
   /* EXIT VALUES */
   int OK                  = 0;
   /**
    * Exit values start at 1000, above LAST_STATUS_CODE, so they don't overlap any status code
    * except that OK and STATUS_OK are both 0.
    */
   int INTERNAL_ERROR      = 1000;
   int FILE_NOT_FOUND      = 1001;
   int PARSE_EXCEPTION     = 1003;
   int APPLICATION_NOT_FOUND = 1004;
   int BUNDLE_NOT_FOUND      = 1005;
   
   /**
    * The 2000 range covers connection and partner failures, apart from the 1000 range above.
    */
   int CONNECTION_FAILED   = 2001;
   int CONNECTION_LOST     = 2002;
   int PARTNER_SERVER_ERROR = 2003;
   int PARTNER_APPLICATION_ERROR = 2004;
}
