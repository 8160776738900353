/*
 * A bundle editor whose model comes from one file-based element provider, created on first request
 * and shared by every instance. Each editor builds a BundleResourceDefinitionForm as its contents.
 * The section inputs of this package read the resource definition model through
 * getBundleResourceDefinition, which asks that provider for the element of the current input.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.iveres;

import com.ibm.ive.eccomm.bde.tooling.BundleResourceDefinition;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.AbstractBundleEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.IBundleForm;
import com.ibm.ive.eccomm.bde.ui.tooling.providers.FileBundleElementProvider;
import com.ibm.ive.eccomm.bde.ui.tooling.providers.IBundleElementProvider;

import org.eclipse.swt.widgets.Composite;

/**
 * Editor for bundle resource definition files (META-INF/IVERES.XML), backed by one
 * shared element provider.
 */
public class BundleResourceDefinitionEditor extends AbstractBundleEditor {

	private static IBundleElementProvider fgBundleResourceDefinitionProvider;

	/**
	 * Every editor instance, and any other caller, receives this same provider object.
	 */
	public static IBundleElementProvider getBundleResourceDefinitionProvider() {
		if (fgBundleResourceDefinitionProvider == null)
			fgBundleResourceDefinitionProvider = new FileBundleElementProvider(2);
		return fgBundleResourceDefinitionProvider;
	}

	public BundleResourceDefinitionEditor() {
		super();
		setBundleElementProvider(getBundleResourceDefinitionProvider());
	}

	protected IBundleForm createEditorContents(Composite parent) {
		IBundleForm form = new BundleResourceDefinitionForm(this);
		form.createControl(parent);
		return form;
	}

	protected BundleResourceDefinition getBundleResourceDefinition() {
		// Before an input is set there is nothing to look up, so the result is null, and section
		// inputs that call into it would see no model.
		if (getEditorInput() == null)
			return null;
		// The cast relies on the shared provider returning a BundleResourceDefinition for this
		// editor's inputs.
		return (BundleResourceDefinition) getBundleElementProvider().getBundleElement(getEditorInput());
	}
}
