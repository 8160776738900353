/*
 * Offers one quick fix per marker, chosen by the marker's integer problemCode attribute and
 * parameterized by its keyId string.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.resolutions;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;

/**
 * CDSResolutionGenerator
 */
public class CDSResolutionGenerator implements IMarkerResolutionGenerator {
	private static final IMarkerResolution[] NO_RESOLUTIONS = new IMarkerResolution[0];	

	/**
	 * @see org.eclipse.ui.IMarkerResolutionGenerator#getResolutions(org.eclipse.core.resources.IMarker)
	 */
	public IMarkerResolution[] getResolutions(IMarker marker) {

		// A marker without the attribute reads as 0, which falls to default and gets no
		// resolutions.
		int problemCode = marker.getAttribute("problemCode", 0); //$NON-NLS-1$

		String key;
		switch (problemCode) {
			
			// 8290 yields an import-adding fix; with an empty keyId it falls into 8289, re-reads
			// the same empty key and breaks, so the result is NO_RESOLUTIONS.
			case 8290:
				key = marker.getAttribute("keyId", ""); //$NON-NLS-1$
				if (!key.equals("")) { //$NON-NLS-1$
					return new IMarkerResolution[] {
						new MissingPackageImportResolution(key)
					};
				}
				// fall through

			case 8289:
				key = marker.getAttribute("keyId", ""); //$NON-NLS-1$
				if (!key.equals("")) {
					return new IMarkerResolution[] {
					new UnreferencedPackageImportResolution(key)
					};
				}
				break;

			default:
				break;
		}
		return NO_RESOLUTIONS;
	}
}
