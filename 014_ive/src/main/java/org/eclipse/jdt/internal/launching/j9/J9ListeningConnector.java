package org.eclipse.jdt.internal.launching.j9;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.eclipse.jdt.launching.SocketUtil;

/**
 * Socket helpers of the device debug connection.
 */
public class J9ListeningConnector {

	/**
	 * A free port of this machine, or -1 if there is none.
	 */
	public static int getFreePort() {
		return SocketUtil.findFreePort();
	}

	/**
	 * The address the device reaches this machine at.
	 */
	public static String getLocalIP() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			// When the host name cannot be resolved, the loopback address is returned, which only
			// this machine reaches.
			return "127.0.0.1"; //$NON-NLS-1$
		}
	}
}
