/*
 * Preference page that lets the user pick the suite's directory and stores it in the plugin's
 * preference store under the key ndsPath. The directory editor checks on each keystroke that the
 * folder exists. performOk then uses validate to check that every jar in INdsConstants.NDS_JARS is
 * present before storing the path. createContents places the short logo above the field editor
 * area.
 */
package com.ibm.ive.nokia.preferences;

import com.ibm.ive.nokia.Messages;
import com.ibm.ive.nokia.NokiaPlugin;
import com.ibm.ive.nokia.builder.INdsConstants;
import com.ibm.ive.nokia.deviceconfig.ui.NokiaImageManager;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class NokiaPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {

	private StringFieldEditor _ndsFieldEditor;
	/**
	 * Directory editor built in two steps: init sets the preference name and label, and
	 * createControl then builds the widgets under the given parent.
	 */
	private static class NdsDirFieldEditor
		extends DirectoryFieldEditor {
		final NokiaPreferencePage preferencePage;
		public NdsDirFieldEditor(
			NokiaPreferencePage page,
			String name,
			String labelText,
			Composite parent) {
			this.preferencePage = page;
			init(name, labelText);

			setErrorMessage(Messages.getString("NokiaPreferencePage.The_specified_directory_does_not_exist._5")); //$NON-NLS-1$
			setChangeButtonText(Messages.getString("NokiaPreferencePage.&Browse..._6")); //$NON-NLS-1$
			// Validating on each keystroke shows the existence error while the user types, rather
			// than only when focus leaves the field.
			this.setValidateStrategy(VALIDATE_ON_KEY_STROKE);
			 
			createControl(parent);
		}

	
	}
		public NokiaPreferencePage() {
		// GRID style lays the field editors out in aligned columns.
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(NokiaPlugin.getPlugin().getPreferenceStore());
		setDescription(""); //$NON-NLS-1$
	}

	

	protected Control createContents(Composite parent) {
		Composite comp = new Composite(parent,SWT.NONE);
		GridLayout layout = new GridLayout();
		// A single column with zero margins stacks the logo, the spacer and the editors flush
		// against the page edges.
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		comp.setLayout(layout);
		comp.setFont(parent.getFont());
		
		Label logoLabel = new Label(comp,SWT.NONE);
		logoLabel.setImage(NokiaImageManager.get(NokiaImageManager.NOKIA_LOGO_SHORT));
		// An empty label acts as a spacer row between the logo and the editors.
		Label blank = new Label(comp,SWT.NONE);
		Control c = super.createContents(comp);
		
		// FILL_BOTH lets the editor area take up the rest of the page.
		GridData data = new GridData(GridData.FILL_BOTH);
		c.setLayoutData(data);
		
		
		return comp;
	}
	

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */
	public void createFieldEditors() {
		_ndsFieldEditor = new NdsDirFieldEditor(
			this,
			"ndsPath", //$NON-NLS-1$
			Messages.getString("NokiaPreferencePage.Nokia_Developer__s_Suite__1"), //$NON-NLS-1$
			getFieldEditorParent());
		addField(_ndsFieldEditor);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		String path = _ndsFieldEditor.getStringValue();
		// An empty path is also stored, so the setting can be cleared. A path that lacks any jar
		// keeps the page open, because returning false blocks OK.
		if (validate(path) || "".equals(path)) { //$NON-NLS-1$
			_ndsFieldEditor.store();			
		} else {
			setErrorMessage(Messages.getString("NokiaPreferencePage.The_specified_directory_does_not_contain_the_Nokia_Developer__s_Suite._3")); //$NON-NLS-1$
			return false;
		}

		return true;
	}

	/**
	 * Returns false for a null or empty path, returns false as soon as one jar is missing under
	 * the path, and returns true when all are present. If no jars are listed, any non-empty path
	 * passes. For example, with two jars where the second is absent, the loop returns false at i =
	 * 1.
	 */
	public static boolean validate(String path) {
		if (path != null && path.equals("") == false) { //$NON-NLS-1$
			for (int i = 0; i < INdsConstants.NDS_JARS.length; i ++) {
				IPath p = new Path(path).append(INdsConstants.NDS_JARS[i]);
				if (p.toFile().exists() == false) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	
}
