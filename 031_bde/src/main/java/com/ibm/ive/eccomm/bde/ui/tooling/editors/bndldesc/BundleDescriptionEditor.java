/*
 * Provides an editor whose contents are a BundleDescriptionForm; every editor instance is wired in
 * its constructor to one shared, lazily created file-based provider. The description being edited
 * is fetched from that provider using the current editor input.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.bndldesc;

import com.ibm.ive.eccomm.bde.tooling.BundleDescription;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.AbstractBundleEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.IBundleForm;
import com.ibm.ive.eccomm.bde.ui.tooling.providers.FileBundleElementProvider;
import com.ibm.ive.eccomm.bde.ui.tooling.providers.IBundleElementProvider;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.help.WorkbenchHelp;

public class BundleDescriptionEditor extends AbstractBundleEditor {

	/**
	 * Created on the first getBundleDescriptionProvider call and reused by every instance
	 * afterwards.
	 */
	private static IBundleElementProvider fgBundleDescriptionProvider;

	public static IBundleElementProvider getBundleDescriptionProvider() {
		if (fgBundleDescriptionProvider == null) {
			// 3 selects the bundle description element type
			fgBundleDescriptionProvider = new FileBundleElementProvider(3);
		}
		return fgBundleDescriptionProvider;
	}

	public BundleDescriptionEditor() {
		super();
		// Must run before getBundleDescription, which reads through this provider.
		setBundleElementProvider(getBundleDescriptionProvider());
	}

	protected IBundleForm createEditorContents(Composite parent) {
		IBundleForm form = new BundleDescriptionForm(this);
		Control c = form.createControl(parent);
		WorkbenchHelp.setHelp(form.getControl(), "com.ibm.ive.eccomm.bde.Bundle_Description_Editor"); //$NON-NLS-1$
		// FILL_BOTH lets the form take all space in the parent.
		c.setLayoutData(new GridData(GridData.FILL_BOTH));
		return form;
	}

	protected BundleDescription getBundleDescription() {
		// Without an input there is nothing to look up, so null is returned.
		if (getEditorInput() == null) {
			return null;
		}
		return (BundleDescription) getBundleElementProvider().getBundleElement(getEditorInput());
	}
}
