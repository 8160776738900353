package com.ibm.ive.j9;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main preference page. It uses the workbench preference store.
 * The page currently has no user-visible controls.
 */
 
public class WSDDMainPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	public WSDDMainPreferencePage() {
		super();
	}
	
	protected Control createContents(Composite parent) {
		// The page is an empty composite with no controls.
		return new Composite(parent, SWT.NONE);
	}
	
	/* (non-Javadoc)
	 * Method declared on PreferencePage.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		// This uses the workbench's preference store, not this plugin's.
		return WorkbenchPlugin.getDefault().getPreferenceStore();
	}
	
	/**
	 * Initializes this preference page for the given workbench.
	 * <p>
	 * This method is called automatically as the preference page is being created
	 * and initialized. Clients must not call this method.
	 * </p>
	 *
	 * @param workbench the workbench
	 */
	public void init(IWorkbench workbench) {
	    // The Defaults and Apply buttons are hidden because the page has no settings.
	    super.noDefaultAndApplyButton();
	}
}
