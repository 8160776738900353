/*
 * Binds the package section to the manifest's export list. Ids are read from, added to and removed
 * from the exports, and isExport returns true so version edits apply to exported packages.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;

/**
 * The exported packages (Export-Package) of the manifest.
 */
public class ExportPackagesSectionInput extends BundlePackagesSectionInput {

	ExportPackagesSectionInput(BundleManifestEditor editor, int markerSectionId) {
		super(editor, markerSectionId);
	}

	protected BundlePackageId[] getBundlePackageIds() {
		return getBundleManifest().getExportPkgs();
	}

	protected boolean isExport() {
		return true;
	}

	public void addPkgIds(BundlePackageId[] pkgIds) {
		getBundleManifest().addExportPkgs(pkgIds);
	}

	public void removePkgIds(BundlePackageId[] pkgIds) {
		getBundleManifest().removeExportPkgs(pkgIds);
	}
}
