/*
 * Wraps a station entry from a bundle server response. Fixed elements give its ID, network
 * address, service name, port and client version. A nested Session element supplies optional
 * session details, which are gathered by scanning its children by name. The station keeps its
 * server for getBundleServer.
 */
package com.ibm.ive.eccomm.bde.server.internal;

import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IStation;

import org.eclipse.core.runtime.PlatformObject;

public class Station extends PlatformObject implements IStation {
	private String id;
	private String netAddress;
	private String serviceName;
	private String servicePort;
	private String clientVersion;
	/**
	 * These three default to the empty string and keep that value when Session lacks the matching
	 * child.
	 */
	private String dateCreated = "";
	private String sessionUserID = "";
	private String dateLastAccessed = "";
	private boolean hasSession;
	
	private IBundleServer server;

	public Station(com.ibm.pvc.messaging.Node ele, IBundleServer server) {
		this.server = server;
		id = ele.firstOccurrenceOf("StationID").getText();
		netAddress = ele.firstOccurrenceOf("NetAddress").getText();
		serviceName = ele.firstOccurrenceOf("ServiceName").getText();
		servicePort = ele.firstOccurrenceOf("ServicePort").getText();
		clientVersion = ele.firstOccurrenceOf("ClientVersion").getText();
		com.ibm.pvc.messaging.Node session = ele.firstOccurrenceOf("Session");
		// Session itself must exist, because its children are read without a null check. An empty
		// Session yields no children, so hasSession stays false.
		com.ibm.pvc.messaging.Node[] children = session.getChildren();
		hasSession = false;
		// Children are matched by exact name in any order, and a repeated name overwrites the
		// earlier value. For example, a Session with only DateCreated gives hasSession false,
		// sessionUserID "" and that date.
		for (int i = 0; i < children.length; i++) {
			if (children[i].getName().equals("SessionUserID")) {
				// Only a SessionUserID child marks the station as having a session; DateCreated or
				// DateLastAccess alone do not.
				hasSession = true;
				sessionUserID = children[i].getText();
			}
			if (children[i].getName().equals("DateCreated")) {
				dateCreated = children[i].getText();
			}
			if (children[i].getName().equals("DateLastAccess")) {
				dateLastAccessed = children[i].getText();
			}
		}
	}

	public IBundleServer getBundleServer() {
		return server;
	}

	public String getID() {
		return id;
	}

	public String getNetAddress() {
		return netAddress;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServicePort() {
		return servicePort;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public boolean hasSession() {
		return hasSession;
	}
	
	public String getSessionUserID() {
		return sessionUserID;
	}
	
	public String getDateCreated() {
		return dateCreated;
	}
	
	public String getDateLastAccessed() {
		return dateLastAccessed;
	}

	public int getType() { return STATION; }
	

}
