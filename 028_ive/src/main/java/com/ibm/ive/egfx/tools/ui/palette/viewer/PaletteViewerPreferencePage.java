/*
 * Gives the two palette viewer settings a preference page: one checkbox for the hover-text key and
 * one for the hex-values key, laid out in a grid. Because init binds the page to the plugin's
 * store, saving a change triggers propertyChange in every open PaletteViewer, which updates its
 * flags and menu check marks.
 */
package com.ibm.ive.egfx.tools.ui.palette.viewer;

import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;
import com.ibm.ive.egfx.tools.ui.IPreferenceConstants;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Preference page for the palette viewer
 */

public class PaletteViewerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public PaletteViewerPreferencePage() {
		super(GRID);
	}

	public void createControl(Composite parent) {
		super.createControl(parent);

		WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.egfx.tools.ui.PaletteViewerPreferencePage");
	}

	protected void createFieldEditors() {
		FieldEditor field;

		field = new BooleanFieldEditor("com.ibm.ive.egfx.tools.ui.hidePaletteHoverText", IPreferenceConstants.PREF_SHOW_HOVER_TEXT_LABEL, getFieldEditorParent());
		addField(field);

		field = new BooleanFieldEditor("com.ibm.ive.egfx.tools.ui.showPaletteRgbsHex", IPreferenceConstants.PREF_SHOW_PALETTE_RGBS_HEX_LABEL, getFieldEditorParent());
		addField(field);
	}

	/**
	 * Without this store the field editors would have no place to load or save their values.
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(GraphicsUIPlugin.getDefault().getPreferenceStore());
	}
}
