/*
 * A section input that lists only the resource definitions whose names are not predefined, the
 * complement of the predefined section.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.iveres;

/**
 * The resource definitions the user added.
 */
public class UserDefinedResourceDefinitionSectionInput extends ResourceDefinitionSectionInput {

	UserDefinedResourceDefinitionSectionInput(BundleResourceDefinitionEditor editor) {
		super(editor);
	}

	boolean isShown(String key) {
		return !isPredefined(key);
	}
}
