/*
 * Supplies quick fixes for bundle model problem markers: the marker's problemCode picks the fix
 * and its keyId names the package the fix works on. Only the two package import codes get a fix,
 * and only when keyId is non-empty; every other marker gets the shared empty array.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.resolutions;

import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;

public class CDSResolutionGenerator implements IMarkerResolutionGenerator {
	private static final IMarkerResolution [] NO_RESOLUTIONS = new IMarkerResolution[0];
	
	public IMarkerResolution [] getResolutions(IMarker marker) {
		// A marker without a problemCode falls back to the unrecognized code and so gets no fix.
		int problemCode = marker.getAttribute("problemCode", IBundleModelMarker.UNRECOGNIZED_PROBLEM_CODE);
		switch (problemCode) {
			case IBundleModelMarker.CODE_Imported_package_not_referenced:
				String keyId = marker.getAttribute("keyId", "");
				if (!keyId.equals("")) {
					IMarkerResolution [] resolutions = new IMarkerResolution[1];
					resolutions[0] = new UnreferencedPackageImportResolution(keyId);
					return resolutions;
				}
				break;
			case IBundleModelMarker.CODE_Referenced_package_not_imported:
				keyId = marker.getAttribute("keyId", "");
				if (!keyId.equals("")) {
					IMarkerResolution [] resolutions = new IMarkerResolution[1];
					resolutions[0] = new MissingPackageImportResolution(keyId);
					return resolutions;
				}
				break;
		}
		return NO_RESOLUTIONS;
	}
}
