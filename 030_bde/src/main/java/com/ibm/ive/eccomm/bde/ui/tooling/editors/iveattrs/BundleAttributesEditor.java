/*
 * A bundle editor whose model comes from one file-based element provider, created on first request
 * and shared by every instance. Each editor builds a BundleAttributesForm as its contents. It
 * reads its model by asking that provider for the element of its current input.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.iveattrs;

import com.ibm.ive.eccomm.bde.tooling.BundleAttributes;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.AbstractBundleEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.IBundleForm;
import com.ibm.ive.eccomm.bde.ui.tooling.providers.FileBundleElementProvider;
import com.ibm.ive.eccomm.bde.ui.tooling.providers.IBundleElementProvider;

import org.eclipse.swt.widgets.Composite;

/**
 * Editor for bundle attribute files (META-INF/IVEATTRS.XML), backed by one shared
 * element provider.
 */
public class BundleAttributesEditor extends AbstractBundleEditor {

	private static IBundleElementProvider fgBundleAttributesProvider;

	/**
	 * Every editor instance, and any other caller, receives this same provider object.
	 */
	public static IBundleElementProvider getBundleAttributesProvider() {
		if (fgBundleAttributesProvider == null)
			fgBundleAttributesProvider = new FileBundleElementProvider(1);
		return fgBundleAttributesProvider;
	}

	public BundleAttributesEditor() {
		super();
		setBundleElementProvider(getBundleAttributesProvider());
	}

	protected IBundleForm createEditorContents(Composite parent) {
		IBundleForm form = new BundleAttributesForm(this);
		form.createControl(parent);
		return form;
	}

	protected BundleAttributes getBundleAttributes() {
		// Before an input is set there is nothing to look up, so the result is null.
		if (getEditorInput() == null)
			return null;
		// The cast relies on the shared provider returning a BundleAttributes for this editor's
		// inputs.
		return (BundleAttributes) getBundleElementProvider().getBundleElement(getEditorInput());
	}
}
