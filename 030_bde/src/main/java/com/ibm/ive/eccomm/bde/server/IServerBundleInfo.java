package com.ibm.ive.eccomm.bde.server;

/**
 * <code>IServerBundleInfo</code> is the detail a bundle server keeps on a bundle.
 */
public interface IServerBundleInfo {

	/**
	 * Every value, including the dates, is returned as a string.
	 */
	public String getDescription();

	public String getReplaces();

	public String getDateRegistered();

	public String getDateReleased();

	public String getDateLastAccess();
}
