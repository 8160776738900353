/*
 * Shows a preference page of four checkboxes for how bundles are installed and which dependencies
 * are included. createContents builds an install group with one checkbox and a dependency group
 * with explanatory labels and three checkboxes, then loads their states from the plug-in
 * preference store. Restoring defaults only resets the checkboxes to the store's default values;
 * nothing is written until performOk, which copies all four states into the plug-in store and into
 * the client properties store. Apart from its widgets the page holds no state.
 */
package com.ibm.ive.eccomm.bde.ui.client.preferences;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Bundle installation options preference page.
 */
public class BundleManagementPreferencePage
		extends PreferencePage
		implements IWorkbenchPreferencePage {

	/**
	 * While the page is open, these checkbox states are the only copy of the options; storeValues
	 * reads them back on OK.
	 */
	private Button installSmfbdProtocolOnlyButton;
	/**
	 * Holds the options label and the three dependency checkboxes inside the dependency group.
	 */
	private Composite dependencyOptionsComposite;

	private Button dependencyPackagesButton;
	private Button dependencyServicesButton;
	private Button dependencyActiveServicesButton;

	public BundleManagementPreferencePage() {
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// workbench has no effect
	}

	/**
	 * @see org.eclipse.jface.dialogs.DialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
        // The superclass creates the page control first, so getControl returns it and the help
        // context can be attached.
        super.createControl(parent);
        WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.eccomm.bde.Client_Management_Preference_Page"); //$NON-NLS-1$
	}
	
	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {

		// A single-column grid stacks the two groups vertically and lets them stretch across the
		// page.
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);

		Group bundleInstallGroup = new Group(composite, SWT.NONE);
		bundleInstallGroup.setText(CDSClientMessages.getString("BundleManagementPreferencePage.group.install")); //$NON-NLS-1$

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		bundleInstallGroup.setLayoutData(data);

		layout = new GridLayout();
		bundleInstallGroup.setLayout(layout);

		installSmfbdProtocolOnlyButton = new Button(bundleInstallGroup, SWT.CHECK);
		installSmfbdProtocolOnlyButton.setText(CDSClientMessages.getString("BundleManagementPreferencePage.button.install_smfbdProtocolOnly")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		installSmfbdProtocolOnlyButton.setLayoutData(data);

		Group dependencyAdminGroup = new Group(composite, SWT.NONE);
		dependencyAdminGroup.setText(CDSClientMessages.getString("BundleManagementPreferencePage.group.dependency")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		dependencyAdminGroup.setLayoutData(data);

		layout = new GridLayout();
		dependencyAdminGroup.setLayout(layout);

		// The two explanation labels sit on separate rows at the top of the dependency group,
		// above the nested options composite.
		Label dependencyAdminLabel1 = new Label(dependencyAdminGroup, SWT.NONE);
		dependencyAdminLabel1.setText(CDSClientMessages.getString("BundleManagementPreferencePage.label.dependency1")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalAlignment = GridData.BEGINNING;
		dependencyAdminLabel1.setLayoutData(data);

		Label dependencyAdminLabel2 = new Label(dependencyAdminGroup, SWT.NONE);
		dependencyAdminLabel2.setText(CDSClientMessages.getString("BundleManagementPreferencePage.label.dependency2")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalAlignment = GridData.BEGINNING;
		dependencyAdminLabel2.setLayoutData(data);

		// A nested composite with its own grid keeps the options label and the three checkboxes
		// together below the explanation labels.
		dependencyOptionsComposite = new Composite(dependencyAdminGroup, SWT.NONE);
		layout = new GridLayout();
		dependencyOptionsComposite.setLayout(layout);

		Label dependencyOptionsLabel = new Label(dependencyOptionsComposite, SWT.NONE);
		dependencyOptionsLabel.setText(CDSClientMessages.getString("BundleManagementPreferencePage.label.dependency_options")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalSpan = 6;
		data.verticalAlignment = GridData.END;
		dependencyOptionsLabel.setLayoutData(data);

		dependencyPackagesButton = new Button(dependencyOptionsComposite, SWT.CHECK);
		dependencyPackagesButton.setText(CDSClientMessages.getString("BundleManagementPreferencePage.button.packages")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		dependencyPackagesButton.setLayoutData(data);

		dependencyServicesButton = new Button(dependencyOptionsComposite, SWT.CHECK);
		dependencyServicesButton.setText(CDSClientMessages.getString("BundleManagementPreferencePage.button.services")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		dependencyServicesButton.setLayoutData(data);

		dependencyActiveServicesButton = new Button(dependencyOptionsComposite, SWT.CHECK);
		dependencyActiveServicesButton.setText(CDSClientMessages.getString("BundleManagementPreferencePage.button.active_services")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		dependencyActiveServicesButton.setLayoutData(data);

		// States are loaded only after every checkbox exists, because initializeValues sets all
		// four.
		initializeValues();

		return composite;

	}

	/**
	 * Initialize button states.
	 */
	private void initializeValues() {

		// getBoolean yields the registered default when a key has no stored value, and false when
		// no default was registered either.
		IPreferenceStore bdeStore = CDSPlugin.getDefault().getPreferenceStore();
		boolean buttonState = bdeStore.getBoolean("com.ibm.osg.smf.bd.smfbdProtocolOnly"); //$NON-NLS-1$
		installSmfbdProtocolOnlyButton.setSelection(buttonState);
		dependencyPackagesButton.setSelection(bdeStore.getBoolean("com.ibm.osg.smf.bundledependency.includepackages")); //$NON-NLS-1$
		dependencyServicesButton.setSelection(bdeStore.getBoolean("com.ibm.osg.smf.bundledependency.includeservices")); //$NON-NLS-1$
		dependencyActiveServicesButton.setSelection(bdeStore.getBoolean("com.ibm.osg.smf.bundledependency.includeactiveservices")); //$NON-NLS-1$

	}

	private void initializeDefaults() {

		IPreferenceStore bdeStore = CDSPlugin.getDefault().getPreferenceStore();
		// Uses the registered default values instead of the current ones, so Restore Defaults
		// shows defaults without saving anything.
		boolean buttonState = bdeStore.getDefaultBoolean("com.ibm.osg.smf.bd.smfbdProtocolOnly"); //$NON-NLS-1$
		installSmfbdProtocolOnlyButton.setSelection(buttonState);
		dependencyPackagesButton.setSelection(bdeStore.getDefaultBoolean("com.ibm.osg.smf.bundledependency.includepackages")); //$NON-NLS-1$
		dependencyServicesButton.setSelection(bdeStore.getDefaultBoolean("com.ibm.osg.smf.bundledependency.includeservices")); //$NON-NLS-1$
		dependencyActiveServicesButton.setSelection(bdeStore.getDefaultBoolean("com.ibm.osg.smf.bundledependency.includeactiveservices")); //$NON-NLS-1$

	}

	/**
	 * Stores the button states in the plug-in preferences and in the client properties.
	 */
	private void storeValues() {
		IPreferenceStore bdeStore = CDSPlugin.getDefault().getPreferenceStore();
		bdeStore.setValue("com.ibm.osg.smf.bd.smfbdProtocolOnly", installSmfbdProtocolOnlyButton.getSelection()); //$NON-NLS-1$
		bdeStore.setValue("com.ibm.osg.smf.bundledependency.includepackages", dependencyPackagesButton.getSelection()); //$NON-NLS-1$
		bdeStore.setValue("com.ibm.osg.smf.bundledependency.includeservices", dependencyServicesButton.getSelection()); //$NON-NLS-1$
		bdeStore.setValue("com.ibm.osg.smf.bundledependency.includeactiveservices", dependencyActiveServicesButton.getSelection()); //$NON-NLS-1$
		
		// The same four states are also written to the client properties store; its three
		// dependency keys are camel-cased and so differ in case from the plug-in store keys above.
		IPreferenceStore smfPropertiesStore = ClientUtils.getClientProperties();
		smfPropertiesStore.setValue("com.ibm.osg.smf.bd.smfbdProtocolOnly", installSmfbdProtocolOnlyButton.getSelection()); //$NON-NLS-1$
		smfPropertiesStore.setValue("com.ibm.osg.smf.bundledependency.includePackages", dependencyPackagesButton.getSelection()); //$NON-NLS-1$
		smfPropertiesStore.setValue("com.ibm.osg.smf.bundledependency.includeServices", dependencyServicesButton.getSelection()); //$NON-NLS-1$
		smfPropertiesStore.setValue("com.ibm.osg.smf.bundledependency.includeActiveServices", dependencyActiveServicesButton.getSelection()); //$NON-NLS-1$
	}

	/**
	 * A reset of options has been requested.
	 * 
	 * @see org.eclipse.jface.preference.IPreferencePage#performDefaults()
	 */
	public void performDefaults() {
		// Checkboxes are reset before the superclass runs its own default handling; both stores
		// stay unchanged until OK is pressed.
		initializeDefaults();
		super.performDefaults();
	}

	/**
	 * The OK button has been pressed. Store the new options in the
	 * persistant store and then return true to allow the page to close.
	 * 
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		// Both stores are written before the superclass finishes OK handling and returns whether
		// the page may close.
		storeValues();

		return super.performOk();
	}

}
