package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;

/**
 * Proxy for the services imported by a bundle.
 */
public class ImportServicesSectionInput extends BundleServicesSectionInput {
	/**
	 * Constructor 
	 *
	 * @param  markerSectionId  ID used for markers
	 */
	ImportServicesSectionInput(BundleManifestEditor editor, int markerSectionId) {
		super(editor, markerSectionId);
	}
	/**
	 * @see BundleServicesSectionInput#getBundleServiceIds()
	 */
	protected BundleServiceId[] getBundleServiceIds() {
			// The import list is read from the manifest each time, so the section always reflects
			// the manifest's current state.
			return getBundleManifest().getImportSvcs();
	}
	/**
	 * Adds the service ids to the collection of imports
	 * @param svcIds an array of service Ids to be added
	 */
	public void addSvcIds(BundleServiceId[] svcIds) {
		// The change is delegated to the manifest, which owns the import collection.
		getBundleManifest().addImportSvcs(svcIds);
	}
	/**
	 * Removes the specified service ids from the collection of imports
	 * @param svcIds the array of BundleServiceIds to be removed
	 */
	public void removeSvcIds(BundleServiceId[] svcIds) {
		getBundleManifest().removeImportSvcs(svcIds);
	}
}
