package com.ibm.ive.eccomm.server.framework.interfaces;

/**
  * Constants shared by the server framework interfaces
  *
  */

public interface InterfaceConstants {

// -----------------------------------------------------------
//      C o n s t a n t s
// -----------------------------------------------------------

	public static final int INFORMATION	=			1;
	/**
	 * Message severities for a LogEntry's messageLevel, rising from INFORMATION at 1 to ERROR at
	 * 3; LogEntry defaults to 0, which matches none of them.
	 */
	public static final int WARNING		=			2;
	public static final int ERROR		=			3;


/**
 * Constants for device request types
 */
	public static final int		REQUEST_INSTALL_BUNDLE = 1;
	/**
	 * Request types for QueuedRequest.setRequestType, numbered from 1 so the QueuedRequest default
	 * of 0 means no type has been set.
	 */
	public static final int		REQUEST_INSTALL_BUNDLE_WITHPREREQS = 2;
	public static final int		REQUEST_UPDATE_BUNDLE = 3;
	public static final int		REQUEST_UNINSTALL_BUNDLE = 4;
	public static final int		REQUEST_START_BUNDLE = 5;
	public static final int		REQUEST_STOP_BUNDLE = 6;
	
/**
 * Constants for bundle types.
 */
  public static final int
		BUNDLE_TYPE_NORMAL		= 0,
		BUNDLE_TYPE_SYSTEM		= 1,
		BUNDLE_TYPE_JXE 		= 2;

//  Exception statuses.
//  The server will raise exceptions for the following cases.

/**
  * There are insufficient resources to perform the operation
  */

  public static final int EXCEPTION_INSUFFICIENT_RESOURCES = 501;

/**
  * A parameter used in processing an operation is invalid or null
  */

  public static final int EXCEPTION_INVALID_ARGUMENT = 502;

/**
  * The server was misconfigured and cannot initialize
  */

	public static final int EXCEPTION_CONFIGURATION_ERROR = 503;

/**
  * Session-related Errors: invalid session
  */

  public static final int EXCEPTION_SESSION_INVALID = 511;

/**
  * User-related Errors: user invalid (or inactive)
  */

  public static final int EXCEPTION_USER_INVALID = 512;

/**
  * Station-related Errors: station invalid (or inactive)
  */

  public static final int EXCEPTION_STATION_INVALID = 513;

/**
  * Bundle-related Errors: not found
  */

  public static final int EXCEPTION_BUNDLE_NOT_FOUND = 601;

/**
  * SnapShot-related Errors: already exists
  */

  public static final int EXCEPTION_SNAPSHOT_EXISTS = 611;

/**
  * SnapShot-related Errors: not found
  */

  public static final int EXCEPTION_SNAPSHOT_NOT_FOUND = 612;

/**
  * JobQueue-related Errors: there are no jobs in queue for a station
  */

  public static final int EXCEPTION_JOBQUEUE_EMPTY = 651;

/**
  * the job for which the status was being processed was not found
  */

  public static final int EXCEPTION_JOB_NOT_FOUND = 652;

/**
  * Highest exception code
  */

  public static final int LAST_EXCEPTION_CODE     = 999;

} // InterfaceConstants
