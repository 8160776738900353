/*
 * Carries one change notice about a BundleDescription. The description, an array of affected
 * items, a content code and an event code are all set once in the constructor and then only read.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.util.Assert;

public class BundleDescriptionEvent {
	protected BundleDescription fBundleDescription;
	protected Object[] fEventData;
	protected int fContentType;
	protected int fEventType;
	
	/**
	 * Content codes, which reuse the values of the event codes below: 0x01 is both PROJECTS and
	 * ADDED, so a value has meaning only through its getter.
	 */
	public static final int PROJECTS = 0x01;
	public static final int SOURCE_FOLDERS = 0x02;
	public static final int PACKAGES = 0x03;
	public static final int FILES = 0x04;
	
	public static final int ADDED = 0x01;
	public static final int REMOVED = 0x02;
	
	/**
	 * Requires a non-null description and codes of zero or more; eventData is not checked and may
	 * be null.
	 */
	public BundleDescriptionEvent(BundleDescription bundleDescription, Object[] eventData, int contentType, int eventType) {
		Assert.isNotNull(bundleDescription);
		Assert.isTrue(contentType >= 0);
		Assert.isTrue(eventType >= 0);
		fBundleDescription = bundleDescription;
		fEventData = eventData;
		fContentType = contentType;
		fEventType = eventType;
	}
	
	public BundleDescription getBundleDescription() {
		return fBundleDescription;
	}
	
	public Object[] getEventData() {
		return fEventData;
	}
	
	public int getContentType() {
		return fContentType;
	}
	
	public int getEventType() {
		return fEventType;
	}

}
