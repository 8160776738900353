/*
 * Field-editor page for two colors kept in the plug-in's preference store. initDefaults registers
 * black and red as defaults, so a store without saved values still yields colors.
 */
package com.ibm.ive.p3mltools.preferences;

import com.ibm.ive.p3mltools.P3mlToolsMessages;
import com.ibm.ive.p3mltools.P3mltoolsPlugin;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preferences of the P3ML console: the colors of its messages and of its errors.
 */
public class P3mlViewerConsolePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Renaming a key loses the values users saved under the old one.
	 */
	public static final String CONSOLE_MESSAGE_COLOR = "com.ibm.ive.p3mltool.consoleMessageColor"; //$NON-NLS-1$
	public static final String CONSOLE_ERROR_COLOR = "com.ibm.ive.p3mltool.consoleErrorColor"; //$NON-NLS-1$

	public P3mlViewerConsolePreferencePage() {
		// GRID lays the field editors out in the columns of a grid.
		super(GRID);
		setPreferenceStore(P3mltoolsPlugin.getDefault().getPreferenceStore());
		setDescription(P3mlToolsMessages.getString("P3mlViewerConsolePreferencePage.description")); //$NON-NLS-1$
	}

	public static void initDefaults(IPreferenceStore store) {
		// These apply whenever the store holds no value of its own for the key.
		PreferenceConverter.setDefault(store, CONSOLE_MESSAGE_COLOR, new RGB(0, 0, 0));
		PreferenceConverter.setDefault(store, CONSOLE_ERROR_COLOR, new RGB(255, 0, 0));
	}

	protected void createFieldEditors() {
		// Each editor loads from the page's store under its key and saves back to it when OK is
		// pressed.
		addField(new ColorFieldEditor(CONSOLE_MESSAGE_COLOR, P3mlToolsMessages.getString("P3mlViewerConsolePreferencePage.messageColor"), getFieldEditorParent())); //$NON-NLS-1$
		addField(new ColorFieldEditor(CONSOLE_ERROR_COLOR, P3mlToolsMessages.getString("P3mlViewerConsolePreferencePage.errorColor"), getFieldEditorParent())); //$NON-NLS-1$
	}

	/**
	 * Nothing to set up, since the constructor has already set the store.
	 */
	public void init(IWorkbench workbench) {
	}
}
