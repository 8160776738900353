package com.ibm.ive.analyzer.ui.model;

/**
 * Told of each change of the target interface's state as one status code (the views and dialogs
 * that only redo their state whatever the change was).
 */
public interface TargetInterfaceStatusListener {

	/**
	 * The codes are not consecutive, so compare them with these constants, never by range or
	 * order.
	 */
	public static final int CONNECTION_STARTING = 1;
	public static final int CONNECTION_STARTED = 2;
	public static final int CONNECTION_STOPPING = 3;
	public static final int TRACE_STARTING = 7;
	public static final int TRACE_STARTED = 8;
	public static final int CONNECTION_STOPPED = 9;
	public static final int TRACE_STOPPING = 11;
	public static final int TRACE_STOPPED = 12;
	public static final int DOWNLOAD_STARTING = 17;
	public static final int DOWNLOAD_STOPPING = 18;
	public static final int DOWNLOAD_STOPPED = 19;
	public static final int DOWNLOAD_AVAILABLE = 20;

	/**
	 * Called once per change, with one of the codes above.
	 */
	public void targetInterfaceStatusEvent(TargetInterface ti, int status);
}
