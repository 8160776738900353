/*
 * Builds the editing panel for one device's three location settings: runtime, application install
 * and shortcut install. Each setting is a text field whose browse button opens a device-side file
 * picker instead of a local one. Values are read from, and reverted to, the device info attributes
 * "wince.runtime", "wince.application" and "wince.shortcut". Validation requires each of these to
 * be non-empty and passes any other attribute to the superclass. getEditorControl must run before
 * revert, because revert writes into the text fields that getEditorControl creates.
 */
package com.ibm.ive.wince.deviceconfig.ui;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.ui.AbstractDeviceConfigEditor;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.dialogs.RapiFileSelectionDialog;
import com.ibm.ive.wince.rapi.RapiFile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class WinCEConfigEditor extends AbstractDeviceConfigEditor {

	/**
	 * The three text fields are null until getEditorControl creates them.
	 */
	private Text fRuntimeLocation;
	private Text fApplicationLocation;
	private Text fShortcutLocation;
	// strings for field names and error messages
	private static final String RUNTIME_FIELD_NAME = WinCEPlugin.getString("wince.J9_runtime_location__1"); //$NON-NLS-1$
	/**
	 * Field labels are loaded once when the class loads and also serve as the titles of the browse
	 * dialogs.
	 */
	private static final String APPLICATION_FIELD_NAME = WinCEPlugin.getString("wince.Application_install_location__2"); //$NON-NLS-1$
	private static final String SHORTCUT_FIELD_NAME = WinCEPlugin.getString("wince.Shortcut_install_location__3"); //$NON-NLS-1$
	/**
	 * Messages passed to validateFieldNotEmpty when the matching attribute is empty.
	 */
	private static final String RUNTIME_FIELD_ERROR = WinCEPlugin.getString("wince.J9_runtime_location_1"); //$NON-NLS-1$
	private static final String APPLICATION_FIELD_ERROR = WinCEPlugin.getString("wince.Application_install_location_2"); //$NON-NLS-1$
	private static final String SHORTCUT_FIELD_ERROR = WinCEPlugin.getString("wince.Shortcut_install_location_3"); //$NON-NLS-1$
		
	public WinCEConfigEditor(DeviceConfigurationInfo info, DeviceDialog dialog) {
		super(info, dialog);
	}
	
	/**
	 * Used to make the browse button open a RAPI File dialog, instead
	 * of one that browses the local fileystem.
	 */
	private static class DeviceBrowseAdapter extends BrowseAdapter {
		private String fTitle;
		
		DeviceBrowseAdapter(WinCEConfigEditor editor, String title) {
			// BrowseAdapter is an inner class of the superclass, so this static subclass must name
			// its enclosing editor explicitly through a qualified super call.
			editor.super();
			fTitle = title;
		}

		public void widgetSelected(SelectionEvent e) {
			// fShell and fText are inherited from BrowseAdapter; the field's current text is
			// passed as the path to pre-select, and SWT.SINGLE becomes the tree's style.
			RapiFileSelectionDialog dialog = new RapiFileSelectionDialog(fShell, fText.getText(), fTitle, SWT.SINGLE);
			// The text changes only on OK with a file chosen, so Cancel or an empty selection
			// leaves the field as it was.
			if (dialog.open() == Window.OK) {
				RapiFile f = dialog.getSelectedElement();
				if (f != null) {
					fText.setText(f.getFullyDistinguishedFileName());
				}
			}
		}
	}
		
	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor#getEditorControl(org.eclipse.swt.widgets.Composite)
	 */
	public Composite getEditorControl(Composite parent) throws CoreException {
		// Resets the error handler and gives it this editor's heading before any field is
		// validated.
		getErrorHandler().reset(WinCEPlugin.getString("wince.Edit_PocketPC_handheld_device_1"));
				
		Composite outer= new Composite(parent, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		outer.setLayoutData(gd);

		GridLayout grid = new GridLayout();
		outer.setLayout(grid);

		Composite fieldsComposite= new Composite(outer, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fieldsComposite.setLayoutData(gd);
		
		// Three-column grid that holds the string fields created below.
		grid = new GridLayout(3, false);
		fieldsComposite.setLayout(grid);

		// The stored attribute, or an empty string if it is absent, becomes the initial text, and
		// the attribute key ties the field to validation.
		fRuntimeLocation = createStringField(
			fieldsComposite,  
			RUNTIME_FIELD_NAME, 
			fDeviceInfo.getAttribute("wince.runtime", ""), //$NON-NLS-1$ //$NON-NLS-2$
			"wince.runtime", //$NON-NLS-1$
			new DeviceBrowseAdapter(this, RUNTIME_FIELD_NAME));

		fApplicationLocation = createStringField(
			fieldsComposite,  
			APPLICATION_FIELD_NAME, 
			fDeviceInfo.getAttribute("wince.application", ""), //$NON-NLS-1$ //$NON-NLS-2$
			"wince.application", //$NON-NLS-1$
			new DeviceBrowseAdapter(this, APPLICATION_FIELD_NAME));

		fShortcutLocation = createStringField(
			fieldsComposite,  
			SHORTCUT_FIELD_NAME, 
			fDeviceInfo.getAttribute("wince.shortcut", ""), //$NON-NLS-1$ //$NON-NLS-2$
			"wince.shortcut", //$NON-NLS-1$
			new DeviceBrowseAdapter(this, SHORTCUT_FIELD_NAME));

		Composite connectorComposite= new Composite(outer, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		connectorComposite.setLayoutData(gd);
		
		// Two columns, so the spacer spanning 2 takes a full row above the debug attributes
		// controls.
		grid = new GridLayout(2, false);
		connectorComposite.setLayout(grid);

		createVerticalSpacer(connectorComposite, 2);	
		createDebugAttributesControl(connectorComposite);
		
		// Validates every field once as the panel opens, so empty locations are reported before
		// the user edits anything.
		doValidate(fShortcutLocation , "wince.shortcut"); //$NON-NLS-1$
		doValidate(fApplicationLocation, "wince.application"); //$NON-NLS-1$
		doValidate(fRuntimeLocation, "wince.runtime"); //$NON-NLS-1$

		return outer;
	}

	/**
	 * A null message means the attribute is valid; otherwise the message is raised as a
	 * CoreException through abort.
	 */
	private void validateAttribute(String attributeName) throws CoreException {
		String msg = validate(attributeName);
		if (msg != null) {
			WinCEPlugin.abort(msg, null, 0);
		}
	}
		
	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor#validate(java.lang.String)
	 */
	public String validate(String attribute) {
		String msg = null;
		// The keys must match those given to createStringField; any other key, such as a debug
		// attribute, falls through to the superclass.
		if (attribute.equals("wince.runtime")) { //$NON-NLS-1$
			msg = validateFieldNotEmpty("wince.runtime", RUNTIME_FIELD_ERROR); //$NON-NLS-1$
		}
		else if (attribute.equals("wince.application")) { //$NON-NLS-1$
			msg = validateFieldNotEmpty("wince.application", APPLICATION_FIELD_ERROR); //$NON-NLS-1$
		}
		else if (attribute.equals("wince.shortcut")) { //$NON-NLS-1$
			msg = validateFieldNotEmpty("wince.shortcut", SHORTCUT_FIELD_ERROR); //$NON-NLS-1$
		}
		else {
			msg = super.validate(attribute);
		}
		return msg;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.ui.AbstractDeviceConfigEditor#revert()
	 */
	public void revert() {
		// Restores each text field from its stored attribute, then lets the superclass revert the
		// rest of the panel.
		revertField("wince.runtime", fRuntimeLocation); //$NON-NLS-1$
		revertField("wince.application", fApplicationLocation); //$NON-NLS-1$
		revertField("wince.shortcut", fShortcutLocation); //$NON-NLS-1$
		super.revert();
	}

}
