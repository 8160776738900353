package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

/**
 * This thread waits for a given time (4000 ms by default) after the user
 * tries to disconnect from a target.  If the target is still connected
 * and the disconnection is still pending after that time, it will disconnect
 * from the target and send a message saying there was no acknowledgement.
 */
public class DisconnectionErrorThread extends Thread {
	private TargetInterface settings;
	private int timeOut = 4000;
	/**
	 * Creates a new <code>DisconnectionErrorThread</code> for a given
	 * target, with a default timeout of 4000ms.
	 * 
	 * @param connectionSettings the target connection to
	 * ack.
	 */
	public DisconnectionErrorThread(TargetInterface connectionSettings) {
		// The thread name is the same as the one ConnectionErrorThread uses, so the name alone
		// does not tell the two threads apart.
		super("ConnectionErrorThread"); //$NON-NLS-1$
		this.settings = connectionSettings;
	}
	/**
	 * Creates a new <code>DisconnectionErrorThread</code> for a given
	 * target, with a specified timeout. The disconnection ack thread will
	 * run for the amount of time specified. If after that time, the target
	 * still has not disconnected, there will be a timeout message.
	 * 
	 * @param connectionSettings the target connection to wait for the ack for
	 * @param timeOutInMilliseconds the number of milliseconds that the
	 * disconnection ack thread will run before disconnect fails.
	 */
	public DisconnectionErrorThread(TargetInterface connectionSettings, int timeOutInMilliseconds) {
		super("ConnectionErrorThread"); //$NON-NLS-1$
		this.settings = connectionSettings;
		timeOut = timeOutInMilliseconds;		
	}
	public void run() {
		try {
			// The delay is fixed when the thread is built; changing timeOut after start has no
			// effect.
			sleep(timeOut);
		} catch (InterruptedException e) {
			// We were interrupted?  Just stop running the thread.
			return;
		}
		// Disconnects only when a disconnect is still pending and the link is still up, so an
		// acknowledged disconnect produces no message.
		if (settings.isTryingToDisconnect() && settings.isConnectedToTarget()) {
			// The forced disconnect runs before the message, so listeners see the disconnected
			// state by the time the message arrives.
			settings.disconnectFromTarget();
			settings.fireMessage(AnalyzerPluginMessages.getString("DisconnectionErrorThread.There_was_no_acknowledgement_of_disconnection_from_the_target._3")); //$NON-NLS-1$
		}
	}
}
