/*
 * Builds a file-chooser preference field with the plugin's own error text and browse button label,
 * and validates it on every keystroke.
 */
package com.ibm.ive.palmos.tooling.preferences;

import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * This is a FileFieldEditor with specific defaults
 */
public class FileFieldEditor2 extends FileFieldEditor {
	/**
	 * Constructor FileFieldEditor2
	 */
	public FileFieldEditor2(String name, String labelText, Composite parent) {
		// All settings are applied before createControl, so the widgets are created with them.
		init(name, labelText);
		setErrorMessage(PalmOSToolingPlugin.getString("The_specified_file_does_not_exist_1")); //$NON-NLS-1$
		setChangeButtonText(PalmOSToolingPlugin.getString("Browse..._2")); //$NON-NLS-1$
		setValidateStrategy(VALIDATE_ON_KEY_STROKE);
		createControl(parent);
	}	
}
