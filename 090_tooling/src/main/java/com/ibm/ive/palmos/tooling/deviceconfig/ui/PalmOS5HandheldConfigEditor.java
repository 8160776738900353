/*
 * Builds the edit page for a handheld device configuration: one file-browse field for the install
 * tool path, bound to the "palm.handheld.installtool" attribute, above the inherited debug
 * attribute controls. getEditorControl has to run before revert, because revert writes into the
 * text field that getEditorControl creates. validate checks the install-tool key itself and passes
 * every other key on to the superclass.
 */
package com.ibm.ive.palmos.tooling.deviceconfig.ui;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.ui.AbstractDeviceConfigEditor;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A UI page that allows editing palm handheld settings.
 *
 */
public class PalmOS5HandheldConfigEditor
	extends AbstractDeviceConfigEditor
{
	private static final String INSTALLTOOL_DESCR = PalmOSToolingPlugin.getString("PalmOSTooling.Palm_install_tool_executable__1"); //$NON-NLS-1$
	private static final String INSTALLTOOL_ERROR = PalmOSToolingPlugin.getString("PalmOSTooling.Palm_install_tool_executable_1"); //$NON-NLS-1$

	private Text fInstallToolPath;

	public PalmOS5HandheldConfigEditor(DeviceConfigurationInfo device, DeviceDialog dialog)
	{
		super(device, dialog);
	}

	public Composite getEditorControl(Composite parent) throws CoreException
	{
		// The error handler is reset with this page's title before any field is built, so messages
		// from the validation at the end of this method belong to this page.
		getErrorHandler().reset(PalmOSToolingPlugin.getString("PalmOSTooling.Edit_palm_handheld_device_2")); //$NON-NLS-1$

		Composite outer = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		outer.setLayoutData(gd);
		GridLayout grid = new GridLayout();
		outer.setLayout(grid);

		Composite fieldsComposite = new Composite(outer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fieldsComposite.setLayoutData(gd);
		// Fields share a three-column grid, and the debug controls below get their own two-column
		// grid, so the two layouts are kept apart.
		grid = new GridLayout(3, false);
		fieldsComposite.setLayout(grid);

		// A missing attribute yields "", so the field starts empty and the validation below
		// reports it.
		fInstallToolPath = createFileBrowseField(
			fieldsComposite,
			INSTALLTOOL_DESCR,
			super.fDeviceInfo.getAttribute("palm.handheld.installtool", ""), //$NON-NLS-1$ //$NON-NLS-2$
			"palm.handheld.installtool"); //$NON-NLS-1$

		Composite connectorComposite	= new Composite(outer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		connectorComposite.setLayoutData(gd);
		grid = new GridLayout(2, false);
		connectorComposite.setLayout(grid);

		createVerticalSpacer(connectorComposite, 2);
		createDebugAttributesControl(connectorComposite);

		// Validating once at build time makes the page's first error state match the stored value,
		// before the user types anything.
		doValidate(fInstallToolPath, "palm.handheld.installtool"); //$NON-NLS-1$

		return outer;
	}

	public void revert()
	{
		try
		{
			String path = super.fDeviceInfo.getAttribute("palm.handheld.installtool", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fInstallToolPath.setText(path);
		}
		catch (CoreException e)
		{
			// When the read fails, the field keeps whatever text it had, and super.revert still
			// runs afterwards.
			PalmOSToolingPlugin.log(e);
		}
		super.revert();
	}

	public String validate(String attributeName)
	{
		String msg = null;
		if (attributeName.equals("palm.handheld.installtool")) //$NON-NLS-1$
		{
			// Only this key gets the file-exists-and-not-empty check, with INSTALLTOOL_ERROR as
			// its message.
			msg = validateFileExistsNotEmpty(attributeName, INSTALLTOOL_ERROR, false);
		}
		else
		{
			msg = super.validate(attributeName);
		}
		return msg;
	}

}
