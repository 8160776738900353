/*
 * Builds the edit controls for a Nokia emulator device and moves the SDK folder between them and
 * the device's NokiaPropertyManager. getEditorControl creates the folder field and validates it at
 * once. commit stores a changed folder and reparses the emulator's information files before the
 * base class commits the remaining attributes. revert puts the stored folder back into the field.
 */
package com.ibm.ive.nokia.deviceconfig.ui;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.ui.AbstractDeviceConfigEditor;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.nokia.Messages;
import com.ibm.ive.nokia.NokiaPropertyManager;
import com.ibm.ive.nokia.deviceconfig.INokiaDeviceConfigurationConstants;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Editor of a Nokia emulator device: the folder of the emulator SDK (whose
 * property and XML files describe the emulator) and the debug connection.
 */
public class NokiaDeviceConfigEditor extends AbstractDeviceConfigEditor implements INokiaDeviceConfigurationConstants {

	/**
	 * Null until getEditorControl has built the field, which is why revert checks for it.
	 */
	private Text fTopDir;

	public NokiaDeviceConfigEditor(DeviceConfigurationInfo info, DeviceDialog dialog) {
		super(info, dialog);
	}

	private NokiaPropertyManager getPropertyManager() {
		// Fetched through the static lookup on every call, keyed by the device info held by the
		// base editor.
		return NokiaPropertyManager.getPropertyManager(fDeviceInfo);
	}

	public Composite getEditorControl(Composite parent) throws CoreException {
		getErrorHandler().reset(Messages.getString("NokiaDeviceConfigEditor.Edit_Nokia_emulator")); //$NON-NLS-1$
		Composite outer = new Composite(parent, SWT.NONE);
		outer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		outer.setLayout(new GridLayout());

		Composite fields = new Composite(outer, SWT.NONE);
		fields.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fields.setLayout(new GridLayout(3, false));
		fTopDir = createFileBrowseField(fields, Messages.getString("NokiaDeviceConfigEditor.Emulator_SDK_folder"), getPropertyManager().getPropertyValue(TOPDIR), TOPDIR); //$NON-NLS-1$

		Composite connector = new Composite(outer, SWT.NONE);
		connector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		connector.setLayout(new GridLayout(2, false));
		createVerticalSpacer(connector, 2);
		createDebugAttributesControl(connector);
		// Checks the folder that is shown at once, so a bad stored value is reported as soon as
		// the editor opens.
		doValidate(fTopDir, TOPDIR);
		return outer;
	}

	/**
	 * The SDK folder is kept in the device's SDK properties; the emulator's
	 * settings are read again from the folder's files.
	 */
	public void commit() throws CoreException {
		// Only a changed folder is written and its information files reparsed. The base commit
		// runs in either case.
		if (attributeChanged(TOPDIR)) {
			NokiaPropertyManager manager = getPropertyManager();
			manager.setPropertyValue(TOPDIR, (String) getAttributeValue(TOPDIR));
			manager.findAndParseInformationFiles();
		}
		super.commit();
	}

	public void revert() {
		// revert can come before the controls exist, and then only the base class reverts.
		if (fTopDir != null) {
			fTopDir.setText(getPropertyManager().getPropertyValue(TOPDIR));
		}
		super.revert();
	}

	public String validate(String attributeName) {
		if (TOPDIR.equals(attributeName)) {
			// The folder must be non-empty and must exist. Any other attribute is left to the base
			// class.
			return validateFileExistsNotEmpty(attributeName, Messages.getString("NokiaDeviceConfigEditor.Enter_the_emulator_SDK_folder"), true); //$NON-NLS-1$
		}
		return super.validate(attributeName);
	}
}
