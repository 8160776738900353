/*
 * Declares an element that accepts change listeners and can print itself to a stream.
 */
package com.ibm.ive.eccomm.bde.tooling;

import java.io.PrintStream;

public interface IBundleElement {

	public void addBundleElementListener(IBundleElementListener listener);
	public void removeBundleElementListener(IBundleElementListener listener);
	
	public void outputTo(PrintStream out);
}
