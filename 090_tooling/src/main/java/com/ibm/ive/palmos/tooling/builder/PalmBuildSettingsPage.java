/*
 * A wizard page collects the settings for building a Palm application. The controls are built and
 * registered in order in the constructor: a required creator ID, a required application name, two
 * icon file pickers, a keystore file picker, and two checkboxes. The getters read the live value
 * of each control when they are called. setDefaultAppName shares the oldDefaultAppName field with
 * the constructor to tell whether the user has edited the name.
 */
package com.ibm.ive.palmos.tooling.builder;

import com.ibm.ive.j9.forms.wsdd.PalmCreatorIdControl;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;
import com.ibm.ive.wsdd.forms.container.FormWizardPage;
import com.ibm.ive.wsdd.forms.controls.CheckboxControl;
import com.ibm.ive.wsdd.forms.controls.NativeFileControl;
import com.ibm.ive.wsdd.forms.controls.TextFormControl;
import com.ibm.ive.wsdd.forms.core.FormConstants;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * A wizard page for the Palm application build settings
 */
public class PalmBuildSettingsPage extends FormWizardPage {
	private PalmCreatorIdControl uuidControl;
	private TextFormControl appName;
	/**
	 * Holds the last default name written into the name field, so later defaults can tell an
	 * untouched field from a user edit.
	 */
	private String oldDefaultAppName;
	private NativeFileControl largeIconFilePath;
	private NativeFileControl smallIconFilePath;
	private NativeFileControl keystoreFilePath;
	private CheckboxControl highResolutionFlag;
	private CheckboxControl saveDebugInfoFlag;

	/**
	 * Creates the Palm application settings page
	 */
	public PalmBuildSettingsPage(String pageName, String description, IProject project) {
		super(pageName, description);

		// The flag is passed on unchanged; PalmCreatorIdControl hands it to
		// TextFormControl.
		this.uuidControl = new PalmCreatorIdControl(FormConstants.REQUIRED);
		this.uuidControl.setLabel(PalmOSToolingPlugin.getString("PalmBuildSettingsPage.&Creator_ID_1")); //$NON-NLS-1$
		addControl(this.uuidControl);

		this.appName = new TextFormControl(FormConstants.REQUIRED);
		this.appName.setTextLimit(31);
		// Whatever text the control starts with counts as the first default, so the first
		// setDefaultAppName call replaces it unless the user has typed something else.
		oldDefaultAppName = this.appName.getText();
 
		this.appName.setLabel(PalmOSToolingPlugin.getString("PalmBuildSettingsPage.&Application_Name_2")); //$NON-NLS-1$
		addControl(this.appName);

		// Both icon pickers share these expected extensions, while the keystore picker gets none.
		String[] extensions = new String[]{"bmp", "jpg", "png", "gif"}; //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$

		this.largeIconFilePath = new NativeFileControl(FormConstants.MUSTEXIST);
		largeIconFilePath.setLabel(PalmOSToolingPlugin.getString("PalmBuildSettingsPage.Large_Icon_4")); //$NON-NLS-1$
		largeIconFilePath.setExpectedExtensions(extensions);
		addControl(this.largeIconFilePath);

		this.smallIconFilePath = new NativeFileControl(FormConstants.MUSTEXIST);
		smallIconFilePath.setLabel(PalmOSToolingPlugin.getString("PalmBuildSettingsPage.Small_Icon_5")); //$NON-NLS-1$
		smallIconFilePath.setExpectedExtensions(extensions);
		addControl(this.smallIconFilePath);

		this.keystoreFilePath = new NativeFileControl(FormConstants.MUSTEXIST);
		keystoreFilePath.setLabel(PalmOSToolingPlugin.getString("PalmBuildSettingsPage.Keystore_6")); //$NON-NLS-1$
		addControl(this.keystoreFilePath);

		this.highResolutionFlag = new CheckboxControl(PalmOSToolingPlugin.getString("PalmBuildSettingsPage.Enable_high_resolution_7")); //$NON-NLS-1$
		// Both checkboxes start selected, so their getters return true unless the user clears
		// them.
		highResolutionFlag.setSelection(true);
		addControl(this.highResolutionFlag);

		this.saveDebugInfoFlag = new CheckboxControl(PalmOSToolingPlugin.getString("PalmBuildSettingsPage.Save_debug_information_8")); //$NON-NLS-1$
		saveDebugInfoFlag.setSelection(true);
		addControl(this.saveDebugInfoFlag);

		this.setTitle(PalmOSToolingPlugin.getString("PalmBuildSettingsPage.Palm_application_settings_3")); //$NON-NLS-1$
	}
	
	public String getApplicationName() {
		return this.appName.getText();
	}
	
	public String getCreatorId() {
		return this.uuidControl.getText();
	}	
	
	public String getLargeIconPath() {
		// The icon and keystore getters return the picker's filename string as is, with no
		// conversion to a workspace file.
		return this.largeIconFilePath.getFullFilename();
	}	
	
	public String getSmallIconPath() {
		return this.smallIconFilePath.getFullFilename();

	}	
	
	public String getKeystorePath() {
		return this.keystoreFilePath.getFullFilename();
	}	
	
	public boolean getHighResolution() {
		return this.highResolutionFlag.getSelection();
	}	
	
	public boolean getSaveDebugInfo() {
		return this.saveDebugInfoFlag.getSelection();
	}
	
	/**
	 * Updates the default app name.  This change will be ignored if the
	 * user has changed the app name.
	 */
	public void setDefaultAppName(String newDefault) {
		// Example: with default "Demo" and an untouched field, a call with "Game" sets the text to
		// "Game"; if the user had typed "Mine", the field keeps "Mine".
		if (this.appName.getText().equals(this.oldDefaultAppName)) {
			this.appName.setText(newDefault);
		}
		// This is updated in both branches, so the next call compares against the newest default.
		this.oldDefaultAppName = newDefault;

	}

	protected void createChildren(Composite control) {
		super.createChildren(control);

		// The help context is attached after the superclass has built the child controls on this
		// composite.
		WorkbenchHelp.setHelp(control, "com.ibm.ive.palmos.tooling.build_palm_application_page_context"); //$NON-NLS-1$
	}
}
