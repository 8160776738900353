/*
 * Holds descriptive text for a server bundle, read once from five child elements of a response
 * node and then only exposed. Dates stay as raw element text and are never parsed.
 */
package com.ibm.ive.eccomm.bde.server.internal;

import com.ibm.ive.eccomm.bde.server.IServerBundleInfo;

public class ServerBundleInfo implements IServerBundleInfo {
	private String description;
	private String replaces;
	private String dateRegistered;
	private String dateReleased;
	private String dateLastAccessed;
	
	/**
	 * All five elements must be present, since each lookup result is dereferenced without a check;
	 * the DateLastAccess element feeds dateLastAccessed.
	 */
	public ServerBundleInfo(com.ibm.pvc.messaging.Node ele) {
		description = ele.firstOccurrenceOf("Description").getText();
		dateRegistered = ele.firstOccurrenceOf("DateRegistered").getText();
		dateReleased = ele.firstOccurrenceOf("DateReleased").getText();
		dateLastAccessed = ele.firstOccurrenceOf("DateLastAccess").getText();
		replaces = ele.firstOccurrenceOf("Replaces").getText();
	}

	public String getDescription() { return description; }

	public String getReplaces() { return replaces; }

	public String getDateRegistered() { return dateRegistered; }

	public String getDateReleased() { return dateReleased; }

	public String getDateLastAccess() { return dateLastAccessed; }
}
