/*
 * Carries one change notice about any IBundleElement. BundleDescription builds one per add or
 * remove call and passes that same instance to its listeners both before and after it edits its
 * rule list, with the given rule array as data.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.util.Assert;

public class BundleElementEvent {
	protected IBundleElement fBundleElement;
	protected Object[] fEventData;
	protected int fContentType;
	protected int fEventType;
	
	/**
	 * Content codes fall in the ranges 1 to 5 and 16 to 21, then 32, 48 and 64; BundleDescription
	 * sends BUNDLE_DESCRIPTIONS.
	 */
	public static final int MANIFEST_ITEMS = 1;
	public static final int EXPORT_PKGS = 2;
	public static final int EXPORT_SVCS = 3;
	public static final int IMPORT_PKGS = 4;
	public static final int IMPORT_SVCS = 5;
	public static final int NATIVE_CODE_CLAUSES = 16;
	public static final int NATIVE_PROCESSOR = 17;
	public static final int NATIVE_OS_NAME = 18;
	public static final int NATIVE_OS_VERSION = 19;
	public static final int NATIVE_LANGUAGE = 20;
	public static final int NATIVE_PATHS = 21;
	public static final int ATTRIBUTES = 32;
	public static final int RESOURCE_DEFINITIONS = 48;
	public static final int BUNDLE_DESCRIPTIONS = 64;
	
	public static final int ADDED = 1;
	public static final int REMOVED = 2; 
	public static final int CHANGED = 3;
	public static final int RENAMED = 4;
	
	/**
	 * Only requires codes of zero or more, so nothing ties a code to the constants above;
	 * eventData is kept as the given array.
	 */
	public BundleElementEvent(IBundleElement bundleElement, Object[] eventData, int contentType, int eventType) {
		Assert.isNotNull(bundleElement);
		Assert.isTrue(contentType >= 0);
		Assert.isTrue(eventType >= 0);
		fBundleElement = bundleElement;
		fEventData = eventData;
		fContentType = contentType;
		fEventType = eventType;
	}
	
	public IBundleElement getBundleElement() {
		return fBundleElement;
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
