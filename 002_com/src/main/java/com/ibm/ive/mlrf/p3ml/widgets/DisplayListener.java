/*
 * Callback contract: implementers draw onto a given output device and release their held
 * resources.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.pgl.IOutputDevice;

public interface DisplayListener {
	public void display(IOutputDevice outputDevice);
	public void releaseResources();
}
