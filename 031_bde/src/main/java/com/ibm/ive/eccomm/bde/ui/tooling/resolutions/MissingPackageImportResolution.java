/*
 * Quick fix that adds an import of the package named at construction to the manifest of the
 * marker's file.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.resolutions;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.IBundleElement;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;

/**
 * MissingPackageImportResolution
 */
public class MissingPackageImportResolution extends BundleProblemResolution {
	protected String fImportPkgName;

	public MissingPackageImportResolution(String pkgName) {
		fImportPkgName = pkgName;
	}

	public String getLabel() {
		return CDSBundleToolUIMessages.getFormattedString("MissingPackageImportResolution.label", fImportPkgName); //$NON-NLS-1$
	}

	public void run(IMarker marker) {
		IResource resource = marker.getResource();
		BundleManifest bm;
		
		// Markers on resources other than files are ignored.
		if (!(resource instanceof IFile)) {
			return;
		}
		
		IBundleElement be = acquireBundleElement((IFile)resource);
		// A null result or a non-manifest element ends the fix with no change.
		if (!(be instanceof BundleManifest)) {
			return;
		}
		bm = (BundleManifest)be;
		BundlePackageId toAdd = new BundlePackageId(bm, fImportPkgName); 
		
		// The new id is tied to this manifest and added as a one-element array;
		// releaseBundleElement then saves the file unless an editor has it open.
		bm.addImportPkgs(new BundlePackageId [] {toAdd});
		releaseBundleElement();
	}
}
