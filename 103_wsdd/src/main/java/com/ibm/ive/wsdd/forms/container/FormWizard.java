/*
 * Wizard that edits, through its pages, the properties shared by a selection of state providers.
 * open seeds each page that is an IStateProvider with the selection's common properties, takes a
 * snapshot of the pages' values, and runs the dialog. Only if performFinish captured final values
 * does it write the differences from that snapshot back to the selection.
 */
package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.forms.FormsPlugin;
import com.ibm.ive.wsdd.forms.core.FormConstants;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;
import com.ibm.ive.wsdd.util.PropertyMap;
import com.ibm.ive.wsdd.util.PropertyUtil;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A wizard that edits the properties common to a selection
 * of state providers through its pages.
 */
public class FormWizard extends Wizard implements IStateEditorDialog {
	/**
	 * Stays null unless Finish is pressed during the current open; a non-null value is what
	 * triggers writing changes back.
	 */
	private IPropertyMap finalProperties;
	
	/**
	 * Creates the wizard with the default title and page image.
	 */
	public FormWizard() {
		super();
		setWindowTitle(FormConstants.getResourceString("%form.wizard.default.description")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(FormsPlugin.getDefault().getImageDescriptor("newfile_wiz.gif")); //$NON-NLS-1$
	}
	/**
	 * @see IStateEditorDialog#open(Shell, IStateProvider[])
	 */
	public int open(Shell parentShell, IStateProvider[] selection) {
		WizardDialog dlg = new WizardDialog(parentShell, this);
		// The dialog is created before the pages are seeded, so the page controls exist when
		// values are set.
		dlg.create();
		IPropertyMap desiredInitialProperties = PropertyUtil.getCommonProperties(selection);
		setProperties(desiredInitialProperties);
		// The baseline is read back from the pages rather than taken from the common properties,
		// so the later diff compares values in the same form.
		IPropertyMap initialProperties = getProperties();
		// Reset so that a Finish from an earlier open cannot be reapplied after a cancel.
		finalProperties = null;
		int result = dlg.open();
		if (finalProperties != null) {
			IPropertyMap changes = PropertyUtil.getDifferences(initialProperties, finalProperties); 	
			PropertyUtil.setCommonProperties(selection, changes);
		}
		return result;
	}
	/**
	 * Finislh the wizard.
	 */
	public boolean performFinish() {
		finalProperties = getProperties();
		return true;
	}
	
	protected void setProperties(IPropertyMap newProperties) {
		IWizardPage[] pages = getPages();
		for (int idx = 0; idx < pages.length; idx++) {
			// Pages that are not IStateProvider are skipped.
			if (pages[idx] instanceof IStateProvider)
				((IStateProvider)pages[idx]).setProperties(newProperties);
		}
	}
	protected IPropertyMap getProperties() {
		PropertyMap result = new PropertyMap();
		IWizardPage[] pages = getPages();
		for (int idx = 0; idx < pages.length; idx++) {
			// Each page's map is merged into one result, in page order.
			if (pages[idx] instanceof IStateProvider)
				result.addProperties(((IStateProvider)pages[idx]).getProperties());
		}
		return result;
	}
	public void dispose() {
		super.dispose();
	}
}
