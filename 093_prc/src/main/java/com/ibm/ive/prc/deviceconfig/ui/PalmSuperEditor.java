/*
 * Builds the editor for the generic Palm type's shared attributes, a single browsable path to the
 * PilRC resource compiler. The path is optional: validate checks that the file exists only when a
 * value has been entered. The page has no name field of its own and reports a fixed label.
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

public class PalmSuperEditor extends AbstractDeviceConfigEditor {

	private final static String PILRC_DESCR = PrcPlugin.getString("Prc.PilRC_resource_compiler__1"); //$NON-NLS-1$
	private final static String PILRC_ERROR = PrcPlugin.getString("Prc.PilRC_resource_compiler_1"); //$NON-NLS-1$
	
	private Text fPilrcText;
	
	public PalmSuperEditor(DeviceConfigurationInfo info, DeviceDialog dialog) {
		super(info, dialog);
	}

	public Composite getEditorControl(Composite parent) throws CoreException {
		// Resets the base error handler with this page's heading before the field is built.
		getErrorHandler().reset(PrcPlugin.getString("Prc.Edit_generic_Palm_attributes_2")); //$NON-NLS-1$
		Composite outer = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		outer.setLayoutData(gd);
		GridLayout grid = new GridLayout();
		outer.setLayout(grid);
		
		Composite fieldsComposite = new Composite(outer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fieldsComposite.setLayoutData(gd);
		grid = new GridLayout(3, false);
		fieldsComposite.setLayout(grid);

		fPilrcText = createFileBrowseField(fieldsComposite, PILRC_DESCR, fDeviceInfo.getAttribute("palm.pilrc.exe", ""), "palm.pilrc.exe"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Runs at once, but because the path is optional, an empty field produces no error.
		doValidate(fPilrcText, "palm.pilrc.exe"); //$NON-NLS-1$
		return outer;
	}

	/**
	 * Tells the base editor not to offer a name field, since this page edits the type rather than
	 * a named device.
	 */
	public boolean hasName() {
		return false;
	}
	
	public String getName() {
		return PrcPlugin.getString("Prc.Palm_(generic)_1"); //$NON-NLS-1$
	}

	public void revert() {
		try {
			// An unset attribute falls back to an empty string, which clears the field.
			fPilrcText.setText(fDeviceInfo.getAttribute("palm.pilrc.exe", "")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			PrcPlugin.log(e);
		}
		super.revert();
	}

	/**
	 * Validate the PilRC path, if one is set
	 */
	public String validate(String attrName) {
		String result = null;
		// Keys other than the PilRC one return null here without reaching the base class.
		if (attrName.equals("palm.pilrc.exe")) { //$NON-NLS-1$
			String attrib = (String)getAttributeValue(attrName);
			// Example: an empty or unset value skips the file check and returns null; a non-empty
			// path must name an existing file.
			if (attrib != null && attrib.length() > 0) {
				result = validateFileExistsNotEmpty(attrName, PILRC_ERROR, false);
			}
		}
		return result;
	}
}
