/*
 * Plain mutable holder for one session's principal and station IDs, service name and port, network
 * address and client version, with a getter and a setter for each and no validation.
 */
package com.ibm.ive.eccomm.server;

/**
 * Holds per-session data.
 */

public class SessionData {

	private String principalID;  // User ID
	private String stationID;    // Device ID
	private String serviceName;  // Device Service
	/**
	 * An int, so it reads 0 until set, while the String fields read null.
	 */
	private int servicePort;
	private String networkAddress;
	private String clientVersion;
	   
	public String getClientVersion() {
		return clientVersion;
	}

	public String getNetworkAddress() {
		return networkAddress;
	}

	public String getPrincipalID() {
		return principalID;
	}

	public String getServiceName() {
		return serviceName;
	}

	public int getServicePort() {
		return servicePort;
	}

	public String getStationID() {
		return stationID;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setNetworkAddress(String networkAddress) {
		this.networkAddress = networkAddress;
	}

	public void setPrincipalID(String principalID) {
		this.principalID = principalID;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServicePort(int servicePort) {
		this.servicePort = servicePort;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	
}
