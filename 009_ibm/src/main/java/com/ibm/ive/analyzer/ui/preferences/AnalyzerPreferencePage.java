package com.ibm.ive.analyzer.ui.preferences;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import com.ibm.ive.analyzer.AnalyzerPlugin;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AnalyzerPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {

		/**
		 * Creates a new preference page.
		 */
		public AnalyzerPreferencePage() {
			// FLAT lays field editors out in one grid without grouping.
			super(FLAT);
			// The page reads and writes the plugin's own preference store, so values saved here
			// are the ones the plugin later reads under the same key.
			IPreferenceStore store =
				AnalyzerPlugin.getDefault().getPreferenceStore();
			setPreferenceStore(store);
			setDescription(AnalyzerPluginMessages.getString("Analyzer_1"));
		}
	
		/* (non-Javadoc)
		 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
		 */
		public void init(IWorkbench workbench) {
		}
	
		/**
		 * Creates the field editors. Field editors are abstractions of
		 * the common GUI blocks needed to manipulate various types
		 * of preferences. Each field editor knows how to save and
		 * restore itself.
		 */
		public void createFieldEditors() {
			// The key string must match the key the plugin reads for the info path; renaming it
			// here orphans any saved value.
			addField(
				new DirectoryFieldEditor(
					"com.ibm.ive.analyzer.analyzerInfoPath",
					AnalyzerPluginMessages.getString("Analyzer_Info_Path_2"),
					getFieldEditorParent()));
		}
	
	}
