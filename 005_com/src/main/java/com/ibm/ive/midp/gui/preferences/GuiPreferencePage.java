/*
 * A preference page with two checkboxes, one for the default MIDP editor and one for switching
 * perspective. Both are stored in the GUI plugin's preference store under the P_* keys.
 */
package com.ibm.ive.midp.gui.preferences;

import com.ibm.ive.midp.gui.GuiPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

public class GuiPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {

	public static final String P_SWITCHTOPERSPECTIVE = "switchToPerspective";
	public static final String P_DEFAULTMIDPEDITOR = "defaultMIDPEditor";
	
	public GuiPreferencePage() {
		// GRID lays the field editors out in a grid of columns.
		super(FieldEditorPreferencePage.GRID);
		// Field editors load and save their values through this store, so the store is set here in
		// the constructor before createFieldEditors runs.
		setPreferenceStore(GuiPlugin.getDefault().getPreferenceStore());
		setDescription(GuiPlugin.getResourceString("dialog.prefs.desc"));
	}

	public void createFieldEditors() {
		// Attaches a context-help id to the page control.
		WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.midp.vis_ed_pref_page");
		addField(new BooleanFieldEditor(P_DEFAULTMIDPEDITOR, GuiPlugin.getResourceString("dialog.prefs.defaultMIDPeditor.label"), getFieldEditorParent()));
		addField(new BooleanFieldEditor(P_SWITCHTOPERSPECTIVE, GuiPlugin.getResourceString("dialog.prefs.switchtoperspective.label"), getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}

}
