/*
 * Shows a grid of ten text fields for hardware, operating system, language and country properties,
 * each bound to one key in the client properties store. init points the page at the client
 * properties before any control exists, and the field-editor base class then loads each editor's
 * value from that store, writes it back on OK and resets it on Restore Defaults. The class itself
 * only declares the editors and attaches a help context.
 */
package com.ibm.ive.eccomm.bde.ui.client.preferences;

import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Hardware properties preference page.
 */
public class HardwarePreferencePage
		extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage
{
	private static final String TITLE =
		CDSClientMessages.getString("HardwarePreferencePage.title"); //$NON-NLS-1$
	

	public HardwarePreferencePage()
	{
		// GRID layout places each editor's label and text box in aligned columns.
		super(GRID);
		setTitle(TITLE);
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{
		// The workbench calls init before createControl, so this store is in place when the field
		// editors are created and loaded.
		setPreferenceStore(ClientUtils.getClientProperties());
	}

	/**
	 * @see org.eclipse.jface.dialogs.DialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
        super.createControl(parent);
        // Help is attached after super.createControl, once the page control exists.
        WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.eccomm.bde.Client_Hardware_Preference_Page"); //$NON-NLS-1$
	}
	
	/**
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors()
	{
		// Each editor saves its text unchanged under the key given first; nothing here checks the
		// format of the entered value.
		addField(
			new StringFieldEditor(
				"com.ibm.osg.smf.hardware.type", //$NON-NLS-1$
				CDSClientMessages.getString("HardwarePreferencePage.label.hardware_type"), //$NON-NLS-1$
				getFieldEditorParent()));
				
		addField(
			new StringFieldEditor(
				"com.ibm.osg.smf.hardware.model", //$NON-NLS-1$
				CDSClientMessages.getString("HardwarePreferencePage.label.hardware_model"), //$NON-NLS-1$
				getFieldEditorParent()));
				
		addField(
			new StringFieldEditor(
				"com.ibm.osg.smf.hardware.version", //$NON-NLS-1$
				CDSClientMessages.getString("HardwarePreferencePage.label.hardware_version"), //$NON-NLS-1$
				getFieldEditorParent()));

		// Keys beginning with org.osgi.framework are standard OSGi framework property names; the
		// rest use their own prefix.
		addField(
			new StringFieldEditor(
				"org.osgi.framework.processor", //$NON-NLS-1$
				CDSClientMessages.getString("HardwarePreferencePage.label.processor"), //$NON-NLS-1$
				getFieldEditorParent()));

		addField(
			new StringFieldEditor(
				"com.ibm.osg.smf.endian", //$NON-NLS-1$
				CDSClientMessages.getString("HardwarePreferencePage.label.endian"), //$NON-NLS-1$
				getFieldEditorParent()));
				
		addField(
			new StringFieldEditor(
				"com.ibm.osg.smf.addresslength", //$NON-NLS-1$
				CDSClientMessages.getString("HardwarePreferencePage.label.address_length"), //$NON-NLS-1$
				getFieldEditorParent()));
				
		addField(
			new StringFieldEditor(
				"org.osgi.framework.os.name", //$NON-NLS-1$
				CDSClientMessages.getString("HardwarePreferencePage.label.os"), //$NON-NLS-1$
				getFieldEditorParent()));
				
		addField(
			new StringFieldEditor(
				"org.osgi.framework.os.version", //$NON-NLS-1$
				CDSClientMessages.getString("HardwarePreferencePage.label.os_version"), //$NON-NLS-1$
				getFieldEditorParent()));

		addField(
			new StringFieldEditor(
				"org.osgi.framework.language", //$NON-NLS-1$
				CDSClientMessages.getString("HardwarePreferencePage.label.language"), //$NON-NLS-1$
				getFieldEditorParent()));
				
		addField(
			new StringFieldEditor(
				"com.ibm.osg.smf.country", //$NON-NLS-1$
				CDSClientMessages.getString("HardwarePreferencePage.label.country"), //$NON-NLS-1$
				getFieldEditorParent()));
				
	}
	
}
