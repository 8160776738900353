package com.ibm.ive.eccomm.bde.tooling;

/**
 * This interface defines the methods used to notify listeners of
 * element changes.
 */
public interface IBundleElementListener {
	
	// indicates that the bundle element is about to change.
	public void bundleElementAboutToBeChanged(BundleElementEvent event);
	
	// indicates that the bundle element did change.
	public void bundleElementChanged(BundleElementEvent event);
}
