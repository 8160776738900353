/*
 * Preference page with two checkboxes bound to the keys FontViewer reads for its grid outline and
 * its hover text. init points the page at the plugin preference store, so saving raises the
 * property change events FontViewer listens for. The editors are laid out in a grid, and
 * createControl attaches F1 help to the page control.
 */
package com.ibm.ive.egfx.tools.ui;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Preference page for the font viewer.
 */

public class FontViewerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public FontViewerPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
	}
	
	public void createControl(Composite parent) {
		super.createControl(parent);
		WorkbenchHelp.setHelp(getControl(),"com.ibm.ive.egfx.tools.ui.FontViewerPreferencePage");
	}
	
	protected void createFieldEditors() {
		// The key names are used as stored; the checkbox labels come from IPreferenceConstants.
		addField(new BooleanFieldEditor("com.ibm.ive.egfx.tools.ui.hideFontGrid", IPreferenceConstants.PREF_SHOW_FONT_GRID_LABEL,getFieldEditorParent()));
		addField(new BooleanFieldEditor("com.ibm.ive.egfx.tools.ui.hideFontHoverText", IPreferenceConstants.PREF_SHOW_HOVER_TEXT_LABEL,getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
		setPreferenceStore(GraphicsUIPlugin.getDefault().getPreferenceStore());
	}
}
