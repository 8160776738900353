/*
 * Builds the dialog page for a Palm handheld device: one browsable install tool path above the
 * base class's debug attribute controls. The path field is bound to its attribute key, revert
 * reloads it from the stored info, and validate requires that path to name an existing file while
 * leaving other keys to the base class.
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

public class PalmHandheldConfigEditor extends AbstractDeviceConfigEditor {

	private final static String INSTALLTOOL_DESCR = PrcPlugin.getString("Prc.Palm_install_tool_executable__1"); //$NON-NLS-1$
	private final static String INSTALLTOOL_ERROR = PrcPlugin.getString("Prc.Palm_install_tool_executable_1"); //$NON-NLS-1$
	
	private Text fInstallToolPath;

	public PalmHandheldConfigEditor(DeviceConfigurationInfo info, DeviceDialog dialog) {
		super(info, dialog);
	}


	public Composite getEditorControl(Composite parent) throws CoreException {
		// Resets the base error handler with this page's heading before the field is built.
		getErrorHandler().reset(PrcPlugin.getString("Prc.Edit_palm_handheld_device_2")); //$NON-NLS-1$
		Composite outer = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		outer.setLayoutData(gd);
		GridLayout grid = new GridLayout();
		outer.setLayout(grid);
		
		Composite fieldsComposite = new Composite(outer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fieldsComposite.setLayoutData(gd);
		// Three columns for the path row; the debug controls below get their own two-column grid.
		grid = new GridLayout(3, false);
		fieldsComposite.setLayout(grid);

		fInstallToolPath = createFileBrowseField(fieldsComposite, INSTALLTOOL_DESCR, fDeviceInfo.getAttribute("palm.handheld.installtool", ""), "palm.handheld.installtool"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		Composite connectorComposite = new Composite(outer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		connectorComposite.setLayoutData(gd);
		grid = new GridLayout(2, false);
		connectorComposite.setLayout(grid);
		
		// The spacer spans both columns so the debug controls begin on a new row.
		createVerticalSpacer(connectorComposite, 2);
		createDebugAttributesControl(connectorComposite);
		// Checks the install tool path right away, so an empty or missing file shows an error when
		// the page opens.
		doValidate(fInstallToolPath, "palm.handheld.installtool"); //$NON-NLS-1$
		
		return outer;
	}

	public void revert() {
		try {
			// Defaults to an empty string, so an unset attribute clears the field rather than
			// passing null.
			String tmpValue = fDeviceInfo.getAttribute("palm.handheld.installtool", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fInstallToolPath.setText(tmpValue);
		} catch (CoreException e) {
			PrcPlugin.log(e);
		}
		// Called after the field reload even if that reload threw and was only logged.
		super.revert();
	}

	/**
	 * Validate the install tool path
	 */
	public String validate(String attributeName) {
		String msg = null;
		// Only the install tool key gets a file check here; every other key is passed to the base
		// class.
		if (attributeName.equals("palm.handheld.installtool")) { //$NON-NLS-1$
			msg = validateFileExistsNotEmpty(attributeName, INSTALLTOOL_ERROR, false);
		} else
			msg = super.validate(attributeName);
		return msg;
	}
}
