/*
 * Section input that shows a manifest key only when isPredefined accepts it. It keeps the
 * editor-bound behaviour of its superclass.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

/**
 * The predefined manifest items (Bundle-Name, Bundle-Version, ...).
 */
public class PredefinedManifestItemsSectionInput extends ManifestItemsSectionInput {

	PredefinedManifestItemsSectionInput(BundleManifestEditor editor) {
		super(editor);
	}

	boolean isShown(String key) {
		return isPredefined(key);
	}
}
