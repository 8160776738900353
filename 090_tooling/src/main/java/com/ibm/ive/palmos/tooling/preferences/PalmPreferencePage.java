/*
 * Defines a preference page backed by the plugin's preference store. It holds one file field for
 * the PilRC resource compiler path, stored under the key in PILRC_PATH.
 */
package com.ibm.ive.palmos.tooling.preferences;

import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * General PalmOS plugin preference page
 */
public class PalmPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Key under which the chosen compiler file path is stored.
	 */
	public static final String PILRC_PATH= "pilRCPath"; //$NON-NLS-1$


	/**
	 * Constructor - basically does nothing but set the info
	 */
	public PalmPreferencePage() {
		// GRID lays the field editors out in a grid.
		super(FieldEditorPreferencePage.GRID);

		setPreferenceStore(PalmOSToolingPlugin.getPlugin().getPreferenceStore());
		setDescription(""); //$NON-NLS-1$

		initializeDefaults();
	}

	private void initializeDefaults() {
		// Only fetches the store; no default values are set.
		getPreferenceStore();

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	public void createFieldEditors() {
		addField(new FileFieldEditor2(PILRC_PATH, PalmOSToolingPlugin.getString("PalmOSTooling.PilRC_resource_compiler__1"), getFieldEditorParent())); //$NON-NLS-1$

	}


	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}
}
