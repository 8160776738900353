/*
 * Binds the package section to the manifest's import list. Ids are read from, added to and removed
 * from the imports, and isExport returns false so version edits apply to imported packages.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;

/**
 * The imported packages (Import-Package) of the manifest.
 */
public class ImportPackagesSectionInput extends BundlePackagesSectionInput {

	ImportPackagesSectionInput(BundleManifestEditor editor, int markerSectionId) {
		super(editor, markerSectionId);
	}

	protected BundlePackageId[] getBundlePackageIds() {
		return getBundleManifest().getImportPkgs();
	}

	protected boolean isExport() {
		return false;
	}

	public void addPkgIds(BundlePackageId[] pkgIds) {
		getBundleManifest().addImportPkgs(pkgIds);
	}

	public void removePkgIds(BundlePackageId[] pkgIds) {
		getBundleManifest().removeImportPkgs(pkgIds);
	}
}
