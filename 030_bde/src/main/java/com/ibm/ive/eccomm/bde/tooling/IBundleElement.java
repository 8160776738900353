package com.ibm.ive.eccomm.bde.tooling;

import java.io.OutputStream;

/**
 * A bundle file element that notifies registered listeners and can serialize itself.
 */
public interface IBundleElement {
     /**
	 * Adds a listener to this bundle element.
	 * Has no effect if an identical listener is already registered.
	 *
	 * @param listener a listener
	 */
	public void addBundleElementListener(IBundleElementListener listener);
	 /**
	 * Removes a listener from this bundle element.
	 *
	 * @param listener a listener
	 */
	public void removeBundleElementListener(IBundleElementListener listener);
	
	/**
	 * Writes this element's serialized form to the given stream.
	 */
	public void outputTo(OutputStream outputStream);

}
