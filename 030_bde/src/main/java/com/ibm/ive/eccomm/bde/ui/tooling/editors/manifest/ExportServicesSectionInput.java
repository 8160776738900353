/*
 * Binds the service section to the manifest's exported services, reading them and forwarding
 * additions and removals to the matching export calls on the manifest.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;

/**
 * The exported services (Export-Service) of the manifest.
 */
public class ExportServicesSectionInput extends BundleServicesSectionInput {

	ExportServicesSectionInput(BundleManifestEditor editor, int markerSectionId) {
		super(editor, markerSectionId);
	}

	protected BundleServiceId[] getBundleServiceIds() {
		return getBundleManifest().getExportSvcs();
	}

	public void addSvcIds(BundleServiceId[] svcIds) {
		getBundleManifest().addExportSvcs(svcIds);
	}

	public void removeSvcIds(BundleServiceId[] svcIds) {
		getBundleManifest().removeExportSvcs(svcIds);
	}
}
