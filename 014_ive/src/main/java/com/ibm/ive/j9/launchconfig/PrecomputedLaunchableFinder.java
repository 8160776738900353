/*
 * Acts as a launchable finder over a fixed array given at construction. Listing returns that array
 * whatever the arguments, and lookup scans it for an element name.
 */
package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A launchable finder that simply returns the precomputed values
 */
public class PrecomputedLaunchableFinder implements ILightweightLaunchableFinder {

	private ILaunchable[] launchables;

	public PrecomputedLaunchableFinder(ILaunchable[] launchables) {
		super();
		this.launchables = launchables;
	}
	
	public ILaunchable findLaunchable(String elementString) {
		for (int idx = 0; idx < launchables.length; idx++) {
			ILaunchable next = launchables[idx];
			// The first launchable whose element name equals the string wins; null comes back when
			// none match.
			if (next.getElementName().equals(elementString)) {
				return next;
			}
		}
		return null;
	}

	public ILaunchable[] findLaunchables(boolean searchExternalJars, IProgressMonitor monitor) {
		// Both arguments are ignored, and the same array is returned on every call.
		return launchables;
	}

}
