package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;

/**
 * Element names and values exchanged with the client log, which must match what the remote side
 * sends. ClientLogEntry matches EVENT_BUNDLE_INSTALLED as a message prefix. LOG_LEVELS is indexed
 * by log level: index 0 holds the invalid-level label, and 1 to 4 match LOG_ERROR, LOG_WARNING,
 * LOG_INFO and LOG_DEBUG. A level outside 0 to 4 therefore has no label. The labels are read from
 * the message resources when this interface is initialised.
 */
public interface ClientLogConstants {

	/** Client Log event element. */
	public static final String CLIENTLOG_EVENT = "LogEvent"; //$NON-NLS-1$

	/** Event type attribute for client log event element. */
	public static final String CLIENTLOG_TYPE = "Type"; //$NON-NLS-1$

	/** Client Log event type: Start. */
	public static final String CLIENTLOG_TYPE_START = "Start"; //$NON-NLS-1$

	/** Client Log event type: Stop. */
	public static final String CLIENTLOG_TYPE_STOP = "Stop"; //$NON-NLS-1$

	/** Client Log event type: Entry. */
	public static final String CLIENTLOG_TYPE_ENTRY = "Entry"; //$NON-NLS-1$
	
	/** Log element. */
	public static final String CLIENTLOG_LOG = "Log"; //$NON-NLS-1$
	
	/** LogEntry element. */
	public static final String CLIENTLOG_LOGENTRY = "LogEntry"; //$NON-NLS-1$
	
	/** LogEntry level element. */
	public static final String LOGENTRY_LEVEL = "Level"; //$NON-NLS-1$
	
	/** LogEntry message element. */
	public static final String LOGENTRY_MESSAGE = "Message"; //$NON-NLS-1$
	
	/** LogEntry time element. */
	public static final String LOGENTRY_TIME = "Time"; //$NON-NLS-1$
	
	/** LogEntry service element. */
	public static final String LOGENTRY_SERVICE = "Service"; //$NON-NLS-1$
	
	/** LogEntry bundle element. */
	public static final String LOGENTRY_BUNDLE = "Bundle"; //$NON-NLS-1$
	
	/** LogEntry exception element. */
	public static final String LOGENTRY_EXCEPTION = "Exception"; //$NON-NLS-1$
	
	/** Exception message element. */
	public static final String EXCEPTION_MESSAGE = "MessageDetails"; //$NON-NLS-1$
	
	/** Exception trace element. */
	public static final String EXCEPTION_TRACE = "Trace"; //$NON-NLS-1$
	
	/** BundleEvent install definition. */
	public final static String EVENT_BUNDLE_INSTALLED = "BundleEvent INSTALLED"; //$NON-NLS-1$
	
	/** BundleEvent start definition. */
	public final static String EVENT_BUNDLE_STARTED = "BundleEvent STARTED"; //$NON-NLS-1$
	
	/** BundleEvent stop definition. */
	public final static String EVENT_BUNDLE_STOPPED = "BundleEvent STOPPED"; //$NON-NLS-1$
	
	/** BundleEvent update definition. */
	public final static String EVENT_BUNDLE_UPDATED = "BundleEvent UPDATED"; //$NON-NLS-1$
	
	/** BundleEvent uninstall definition. */
	public final static String EVENT_BUNDLE_UNINSTALLED = "BundleEvent UNINSTALLED"; //$NON-NLS-1$
	
	/** ServiceEvent registered definition. */
	public final static String EVENT_SERVICE_REGISTERED = "ServiceEvent REGISTERED"; //$NON-NLS-1$
	
	/** ServiceEvent modified definition. */
	public final static String EVENT_SERVICE_MODIFIED = "ServiceEvent MODIFIED"; //$NON-NLS-1$
	
	/** ServiceEvent unregistered definition. */
	public final static String EVENT_SERVICE_UNREGISTERED = "ServiceEvent UNREGISTERED";  //$NON-NLS-1$
	
	/** FrameworkEvent started definition. */
	public final static String EVENT_FRAMEWORK_STARTED = "FrameworkEvent STARTED"; //$NON-NLS-1$
	
	/** FrameworkEvent error definition. */
	public final static String EVENT_FRAMEWORK_ERROR = "FrameworkEvent ERROR"; //$NON-NLS-1$

	/** Logging levels for remote API. */
	public final static String[] LOG_LEVELS = new String[] { CDSBundleCoreMessages.getString("ClientLogView.LogLevel.Invalid_Level"), //$NON-NLS-1$
																CDSBundleCoreMessages.getString("ClientLogView.LogLevel.Error"), //$NON-NLS-1$
																CDSBundleCoreMessages.getString("ClientLogView.LogLevel.Warning"), //$NON-NLS-1$
																CDSBundleCoreMessages.getString("ClientLogView.LogLevel.Info"), //$NON-NLS-1$
																CDSBundleCoreMessages.getString("ClientLogView.LogLevel.Debug") //$NON-NLS-1$
																};


}
