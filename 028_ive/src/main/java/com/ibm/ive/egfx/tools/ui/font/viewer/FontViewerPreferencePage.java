/*
 * Preference page with two check boxes, saved in the plugin preference store under the keys
 * FontViewer reads as its grid and hover-text flags. FontViewer listens to that store, so saving
 * here updates open viewers.
 */
package com.ibm.ive.egfx.tools.ui.font.viewer;

import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;
import com.ibm.ive.egfx.tools.ui.IPreferenceConstants;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Preference page for fonts
 * @see IPreferenceConstants
 */
public class FontViewerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public FontViewerPreferencePage() {
		super(GRID);

	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		
		WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.egfx.tools.ui.FontViewerPreferencePage");		
	}

	/**
	 * 
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
		// These keys must match the strings FontViewer reads and compares, or changes here would
		// not reach it.
		addField(
				new BooleanFieldEditor(
					"com.ibm.ive.egfx.tools.ui.hideFontGrid", //$NON-NLS-1$
					IPreferenceConstants.PREF_SHOW_FONT_GRID_LABEL, getFieldEditorParent()));

		addField(
			new BooleanFieldEditor(
				"com.ibm.ive.egfx.tools.ui.hideFontHoverText", //$NON-NLS-1$
				IPreferenceConstants.PREF_SHOW_HOVER_TEXT_LABEL, getFieldEditorParent()));
	}

	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// The page uses the store FontViewer listens to, so the field editors load and save there.
		setPreferenceStore(GraphicsUIPlugin.getDefault().getPreferenceStore());
	}

}
