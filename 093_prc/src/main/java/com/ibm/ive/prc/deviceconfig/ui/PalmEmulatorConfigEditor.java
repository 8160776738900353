/*
 * Builds the dialog page for a Palm emulator device: a browsable executable path, run arguments,
 * debug arguments, and the base class's debug attribute controls. Each text field is bound to a
 * device attribute key, revert reloads the three fields from the stored info, and validate adds a
 * file check only for the executable key.
 */
package com.ibm.ive.prc.deviceconfig.ui;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.ui.AbstractDeviceConfigEditor;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.prc.PrcPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class PalmEmulatorConfigEditor extends AbstractDeviceConfigEditor {

	private static final String EMULATOR_NAME_DESCR  = PrcPlugin.getString("Prc.Palm_emulator_executable__1"); //$NON-NLS-1$
	private static final String EMULATOR_NAME_ERROR  = PrcPlugin.getString("Prc.Palm_emulator_executable_1"); //$NON-NLS-1$
	
	private Text fEmulatorName;
	private Text fPilRcName;
	private Text fEmulatorRunArg;
	private Text fEmulatorDebugArg;

	public PalmEmulatorConfigEditor(DeviceConfigurationInfo info, DeviceDialog dialog) {
		super(info, dialog);
	}


	public Composite getEditorControl(Composite parent) throws CoreException {
		// Resets the base error handler with this page's heading before any field is created or
		// validated.
		getErrorHandler().reset(PrcPlugin.getString("Prc.Edit_palm_emulator_device_2")); //$NON-NLS-1$
		Composite outer = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		outer.setLayoutData(gd);
		GridLayout grid = new GridLayout();
		outer.setLayout(grid);
		
		Composite fieldsComposite = new Composite(outer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fieldsComposite.setLayoutData(gd);
		// Three columns for the field rows; the connector area below uses a separate two-column
		// grid.
		grid = new GridLayout(3, false); 
		fieldsComposite.setLayout(grid);

		fEmulatorName = createFileBrowseField(fieldsComposite, EMULATOR_NAME_DESCR, fDeviceInfo.getAttribute("palm.emulator.exe", ""), "palm.emulator.exe"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fEmulatorRunArg = createStringField(fieldsComposite, PrcPlugin.getString("Prc.Emulator_run_arguments__4"), fDeviceInfo.getAttribute("palm.emulator.runargs", ""), "palm.emulator.runargs"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		fEmulatorDebugArg = createStringField(fieldsComposite, PrcPlugin.getString("Prc.Emulator_debug_arguments__6"), fDeviceInfo.getAttribute("palm.emulator.debugargs", ""), "palm.emulator.debugargs"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
		Composite connectorComposite = new Composite(outer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		connectorComposite.setLayoutData(gd);
		grid = new GridLayout(2, false);
		connectorComposite.setLayout(grid);
		
		// The spacer spans both columns, so the debug controls start on a fresh row.
		createVerticalSpacer(connectorComposite, 2);
		createDebugAttributesControl(connectorComposite);
		// Validates the executable at once, so a missing or empty path is reported as soon as the
		// page is shown.
		doValidate(fEmulatorName, "palm.emulator.exe"); //$NON-NLS-1$
		
		return outer;
	}

	public void revert() {
		try {
			// Each read defaults to an empty string, so setText never gets null for an unset
			// attribute.
			String tmpValue = fDeviceInfo.getAttribute("palm.emulator.runargs", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fEmulatorRunArg.setText(tmpValue);
			tmpValue = fDeviceInfo.getAttribute("palm.emulator.debugargs", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fEmulatorDebugArg.setText(tmpValue);
			tmpValue = fDeviceInfo.getAttribute("palm.emulator.exe", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fEmulatorName.setText(tmpValue);
		} catch (CoreException e) {
			PrcPlugin.log(e);
		}
		// Runs even when reading the attributes failed, since that failure is only logged.
		super.revert();
	}

	/**
	 * Validate the emulator executable path
	 */
	public String validate(String attributeName) {
		String msg = null;
		// Only the executable key gets its own existence check; the run and debug argument keys
		// fall through to the base class.
		if (attributeName.equals("palm.emulator.exe")) { //$NON-NLS-1$
			msg = validateFileExistsNotEmpty(attributeName, EMULATOR_NAME_ERROR, false);
		} else
			msg = super.validate(attributeName);
		return msg;
	}
}
