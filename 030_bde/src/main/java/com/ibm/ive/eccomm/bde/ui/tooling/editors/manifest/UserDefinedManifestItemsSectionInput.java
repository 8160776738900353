package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

/**
 * The manifest items the user added (not predefined).
 */
public class UserDefinedManifestItemsSectionInput extends ManifestItemsSectionInput {

	UserDefinedManifestItemsSectionInput(BundleManifestEditor editor) {
		super(editor);
	}

	/**
	 * Shows exactly the keys the predefined section leaves out.
	 */
	boolean isShown(String key) {
		return !isPredefined(key);
	}
}
