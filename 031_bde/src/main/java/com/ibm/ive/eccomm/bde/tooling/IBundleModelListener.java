package com.ibm.ive.eccomm.bde.tooling;

/**
 * Receives notice of changes to the whole bundle model.
 */
public interface IBundleModelListener {
	// indicates that the bundle model changed
	public void bundleModelChanged(BundleModelEvent event);
}
