/*
 * Editor for smartphone device settings that reuses the WinCE editor's controls and only changes
 * the message its error handler is reset to.
 */
package com.ibm.ive.smartphone.deviceconfig.ui;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.smartphone.SmartphonePlugin;
import com.ibm.ive.wince.deviceconfig.ui.WinCEConfigEditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Composite;

public class SmartphoneConfigEditor extends WinCEConfigEditor {

	public SmartphoneConfigEditor(DeviceConfigurationInfo config, DeviceDialog dialog) {
		super(config, dialog);
	}
	public Composite getEditorControl(Composite parent) throws CoreException {
		// The WinCE editor builds the controls first, and only then is the error handler reset, so
		// the smartphone message replaces whatever that step set.
		Composite comp = super.getEditorControl(parent);
		// The message text is taken from the smartphone plug-in's strings by this key.
		getErrorHandler().reset(SmartphonePlugin.getString("smartphone.Edit_PocketPC_handheld_device_1")); //$NON-NLS-1$
		return comp;
	}
}
