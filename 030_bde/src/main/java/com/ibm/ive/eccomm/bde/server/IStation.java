package com.ibm.ive.eccomm.bde.server;

/**
 * <code>IStation</code> is a station (device) known to a bundle server.
 */
public interface IStation extends IBundleServerElement {

	public String getID();
	public String getNetAddress();
	public String getServiceName();
	public String getServicePort();
	public String getClientVersion();
	/**
	 * Every other value, including port and dates, comes back as a string.
	 */
	public boolean hasSession();
	public String getSessionUserID();
	public String getDateCreated();
	public String getDateLastAccessed();
}
