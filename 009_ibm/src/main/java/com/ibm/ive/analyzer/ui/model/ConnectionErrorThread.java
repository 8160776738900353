package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

/**
 * This thread waits for a given delay after a trace connection request; if the
 * target is still not connected by then, it reports an error and disconnects.
 * The default delay is 5000 ms., but can be changed with a constructor.
 */
public class ConnectionErrorThread extends Thread {
	private TargetInterface settings;
	private int timeOut = 5000;
	/**
	 * Creates a new <code>ConnectionErrorThread</code> for the given 
	 * connection settings.
	 *  
	 * @param connectionSettings the connection settings for this session.
	 */
	public ConnectionErrorThread(TargetInterface connectionSettings) {
		super("ConnectionErrorThread"); //$NON-NLS-1$
		this.settings = connectionSettings;
	}
	/**
	 * Creates a new <code>ConnectionErrorThread</code> for the given 
	 * connection settings which will assume lack of acknowledgement of a trace connection request
	 * after the given number of milliseconds has passed. 
	 *  
	 * @param connectionSettings the connection settings for this session.
	 * @param timeOutInMilliseconds the number of ms before an error is assumed.
	 */
	public ConnectionErrorThread(TargetInterface connectionSettings, int timeOutInMilliseconds) {
		super("ConnectionErrorThread"); //$NON-NLS-1$
		this.settings = connectionSettings;
		timeOut = timeOutInMilliseconds;
	}
	public void run() {
		try {
			// The thread only sleeps once; it does not watch the connection while waiting, so a
			// short connect and drop inside the window goes unnoticed.
			sleep(timeOut);
		} catch (InterruptedException ie) {
			// An interrupt is the way to cancel the check, and then no error is reported.
			ie.printStackTrace();
			return;
		}
		// Both conditions are read after the delay, so a connection that succeeded in time, or a
		// request that was abandoned, produces no error.
		if (settings.isTryingToConnect() && !settings.isConnectedToTarget()) {
			settings.fireErrorMessage(AnalyzerPluginMessages.getString("ConnectionErrorThread.Could_not_connect_-_no_response_from_the_target_machine._3")); //$NON-NLS-1$
			settings.disconnectFromTarget();
		}
	}
}
