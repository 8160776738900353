/*
 * Quick fix that removes from the marker's manifest every import whose package name equals the one
 * given at construction.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.resolutions;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.IBundleElement;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;

/**
 * UnreferencedPackageImportResolution
 */
public class UnreferencedPackageImportResolution extends BundleProblemResolution {
	protected String fImportPkgName;

	public UnreferencedPackageImportResolution(String pkgName) {
		fImportPkgName = pkgName;
	}

	public String getLabel() {
		return CDSBundleToolUIMessages.getFormattedString("UnreferencedPackageImportResolution.label", fImportPkgName); //$NON-NLS-1$
	}

	public void run(IMarker marker) {
		IResource resource = marker.getResource();
		BundleManifest bm;
		
		if (!(resource instanceof IFile)) {
			return;
		}
		
		IBundleElement be = acquireBundleElement((IFile)resource);
		if (!(be instanceof BundleManifest)) {
			return;
		}
		
		bm = (BundleManifest)be;
		// Collects all matches, not just the first, so duplicate imports of the package are
		// removed together; for example, three imports with two of them named the same give a
		// two-element removal array.
		BundlePackageId [] pkgIds = bm.getImportPkgs();
		List list = new ArrayList();
		for (int i=0; i<pkgIds.length; i++) {
			if (pkgIds[i].getPkgName().equals(fImportPkgName)) {
				list.add(pkgIds[i]);
			}
		}
		// With no match removeImportPkgs is skipped, but the element is still released below,
		// which saves it when no editor has the file open.
		if (list.size() != 0) {
			BundlePackageId [] toRemove = new BundlePackageId[list.size()]; 

			list.toArray(toRemove);
			bm.removeImportPkgs(toRemove);
		}
		releaseBundleElement();
	}
}
