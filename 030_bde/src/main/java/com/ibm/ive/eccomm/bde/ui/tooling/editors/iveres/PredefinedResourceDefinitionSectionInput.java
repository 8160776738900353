package com.ibm.ive.eccomm.bde.ui.tooling.editors.iveres;

/**
 * The predefined resource definitions (memory spaces, files, quota, sockets, ...).
 */
public class PredefinedResourceDefinitionSectionInput extends ResourceDefinitionSectionInput {

	PredefinedResourceDefinitionSectionInput(BundleResourceDefinitionEditor editor) {
		super(editor);
	}

	/**
	 * Only keys in DEFINED_RESOURCE_NAMES are listed here.
	 */
	boolean isShown(String key) {
		return isPredefined(key);
	}
}
