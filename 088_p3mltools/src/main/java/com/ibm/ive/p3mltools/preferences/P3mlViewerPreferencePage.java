/*
 * Declares the preference keys that the P3ML viewer and its toggle actions share, seeds their
 * defaults through initDefaults, and shows one field editor for each key on a grid-laid page.
 * Every editor reads and writes the plug-in's preference store, which the constructor sets.
 * initDefaults must be given that same store so that Restore Defaults on this page goes back to
 * the values it sets.
 */
package com.ibm.ive.p3mltools.preferences;

import com.ibm.ive.p3mltools.P3mlToolsMessages;
import com.ibm.ive.p3mltools.P3mltoolsPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preferences of the P3ML viewer: design mode and its color, event values, hover help, keyboard
 * (the keys P3mlViewer reads).
 */
public class P3mlViewerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Each of these key strings is also written out as a literal in the matching Toggle...Action,
	 * so changing a value here means changing it there too.
	 */
	public static final String SHOW_DESIGN_MODE = "com.ibm.ive.p3mltool.showDesignMode"; //$NON-NLS-1$
	public static final String DESIGN_MODE_COLOR = "com.ibm.ive.p3mltool.designModeColor"; //$NON-NLS-1$
	public static final String SHOW_EVENT_VALUES = "com.ibm.ive.p3mltool.showEventValues"; //$NON-NLS-1$
	public static final String SHOW_HOVER_HELP = "com.ibm.ive.p3mltool.showHoverHelp"; //$NON-NLS-1$
	public static final String SHOW_KEYBOARD = "com.ibm.ive.p3mltool.showKeyboard"; //$NON-NLS-1$

	public P3mlViewerPreferencePage() {
		// GRID puts each field editor's label and control into columns of one grid.
		super(GRID);
		// The store is set before the page builds its editors, so they load from and save to the
		// plug-in's store and not a store of their own.
		setPreferenceStore(P3mltoolsPlugin.getDefault().getPreferenceStore());
		setDescription(P3mlToolsMessages.getString("P3mlViewerPreferencePage.description")); //$NON-NLS-1$
	}

	/**
	 * Only defaults are set here, so values the user has stored stay in effect. Hover help starts
	 * on, and the other flags start off. The design mode color starts as pure red, written through
	 * PreferenceConverter in its string form for an RGB.
	 */
	public static void initDefaults(IPreferenceStore store) {
		store.setDefault(SHOW_DESIGN_MODE, false);
		PreferenceConverter.setDefault(store, DESIGN_MODE_COLOR, new RGB(255, 0, 0));
		store.setDefault(SHOW_EVENT_VALUES, false);
		store.setDefault(SHOW_HOVER_HELP, true);
		store.setDefault(SHOW_KEYBOARD, false);
	}

	/**
	 * Editors appear in the order they are added. The color editor stays editable whatever the
	 * design-mode check box says.
	 */
	protected void createFieldEditors() {
		addField(new BooleanFieldEditor(SHOW_DESIGN_MODE, P3mlToolsMessages.getString("P3mlViewerPreferencePage.showDesignMode"), getFieldEditorParent())); //$NON-NLS-1$
		addField(new ColorFieldEditor(DESIGN_MODE_COLOR, P3mlToolsMessages.getString("P3mlViewerPreferencePage.designModeColor"), getFieldEditorParent())); //$NON-NLS-1$
		addField(new BooleanFieldEditor(SHOW_EVENT_VALUES, P3mlToolsMessages.getString("P3mlViewerPreferencePage.showEventValues"), getFieldEditorParent())); //$NON-NLS-1$
		addField(new BooleanFieldEditor(SHOW_HOVER_HELP, P3mlToolsMessages.getString("P3mlViewerPreferencePage.showHoverHelp"), getFieldEditorParent())); //$NON-NLS-1$
		addField(new BooleanFieldEditor(SHOW_KEYBOARD, P3mlToolsMessages.getString("P3mlViewerPreferencePage.showKeyboard"), getFieldEditorParent())); //$NON-NLS-1$
	}

	/**
	 * Nothing is taken from the workbench, because the store is already set in the constructor.
	 */
	public void init(IWorkbench workbench) {
	}
}
