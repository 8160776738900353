package com.ibm.ive.j9.deviceconfig.ui;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.launching.IVMConnector;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.ICommonDeviceConfigurationConstants;
import com.ibm.ive.jxe.WizardPageErrorHandler;

/**
 * Base of the device editors of the device dialog. The edited values are kept apart from the
 * device's settings (fDeviceInfo) until commit; revert drops them. Each field is named by the
 * attribute it edits, and checked (validate) on every change.
 */
public abstract class AbstractDeviceConfigEditor implements IDeviceConfigEditor, IDebugAttributesListener {

	protected DeviceConfigurationInfo fDeviceInfo;
	protected DeviceDialog fDialog;

	/**
	 * Edited values by attribute name. A null is kept, and commit then removes that attribute.
	 */
	private Map fValues= new HashMap();
	/**
	 * The attributes edited since the last commit or revert. isDirty is true while this set is not
	 * empty.
	 */
	private Set fChanged= new HashSet();
	private Map fFields= new HashMap();
	private DebugAttributesControl fDebugControl;

	public AbstractDeviceConfigEditor(DeviceConfigurationInfo deviceInfo, DeviceDialog dialog) {
		fDeviceInfo= deviceInfo;
		fDialog= dialog;
	}

	protected WizardPageErrorHandler getErrorHandler() {
		return fDialog.getErrorHandler();
	}

	/**
	 * The edited value of the attribute, else the device's.
	 */
	protected Object getAttributeValue(String attributeName) {
		// containsKey is used, not a null check, so an edited null hides the device's value.
		if (fValues.containsKey(attributeName)) {
			return fValues.get(attributeName);
		}
		return fDeviceInfo.getAttribute(attributeName);
	}

	protected void setAttributeValue(String attributeName, Object value) {
		fValues.put(attributeName, value);
		// Setting a value equal to the device's still counts as a change.
		fChanged.add(attributeName);
	}

	public boolean isDirty() {
		return !fChanged.isEmpty();
	}

	public boolean hasName() {
		return true;
	}

	public String getName() {
		return (String) getAttributeValue(ICommonDeviceConfigurationConstants.NAME_ATTR);
	}

	public void setName(String name) {
		setAttributeValue(ICommonDeviceConfigurationConstants.NAME_ATTR, name);
	}

	public boolean attributeChanged(String attributeName) {
		return fChanged.contains(attributeName);
	}

	public void commit() throws CoreException {
		for (Iterator iter= fValues.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry= (Map.Entry) iter.next();
			// Written into fDeviceInfo itself, not into a copy.
			fDeviceInfo.setAttribute((String) entry.getKey(), entry.getValue());
		}
		// Cleared after writing, so a second commit writes nothing.
		fValues.clear();
		fChanged.clear();
	}

	/**
	 * Text fields keep their text here; revertField resets one. The debug control is reset from
	 * the device's arguments.
	 */
	public void revert() {
		fValues.clear();
		fChanged.clear();
		if (fDebugControl != null) {
			try {
				Object args= fDeviceInfo.getAttribute(ICommonDeviceConfigurationConstants.DEBUG_ATTRS_ATTR);
				// If the device holds no Map of arguments, the control keeps what it shows.
				if (args instanceof Map) {
					fDebugControl.setDebugAttrs((Map) args);
				}
			} catch (CoreException e) {
				J9Plugin.log(e);
			}
		}
		fDialog.updateRevertApply(false);
	}

	/**
	 * The problem of the attribute's value, or null. The name must not be empty and the debug
	 * settings must be valid.
	 */
	public String validate(String attributeName) {
		if (ICommonDeviceConfigurationConstants.NAME_ATTR.equals(attributeName)) {
			String name= getName();
			// A name of only whitespace counts as empty.
			return name == null || name.trim().length() == 0 ? J9Plugin.getString("DeviceConfiguration.Enter_a_device_name") : null; //$NON-NLS-1$
		}
		if (ICommonDeviceConfigurationConstants.DEBUG_ATTRS_ATTR.equals(attributeName) && fDebugControl != null) {
			return fDebugControl.validate();
		}
		// This base reports problems only for the name and the debug settings.
		return null;
	}

	/**
	 * Checks the attribute and shows its problem (as the control's) in the dialog.
	 */
	public void doValidate(Control control, String attributeName) {
		// A null message clears the control's error.
		getErrorHandler().setError(control, validate(attributeName));
		// Apply and Revert follow dirtiness even while the value is invalid.
		fDialog.updateRevertApply(isDirty());
	}

	protected String validateFieldNotEmpty(String attributeName, String errorMessage) {
		Object value= getAttributeValue(attributeName);
		// The value's toString is checked, so a non-String value counts by its text.
		return value == null || value.toString().trim().length() == 0 ? errorMessage : null;
	}

	/**
	 * The message when the value is empty or names no file (a folder, if folder is true).
	 */
	protected String validateFileExistsNotEmpty(String attributeName, String errorMessage, boolean folder) {
		String msg= validateFieldNotEmpty(attributeName, errorMessage);
		if (msg != null) {
			return msg;
		}
		// A relative path is resolved against the process's working directory.
		File file= new File(getAttributeValue(attributeName).toString());
		// A path that exists but is of the other kind (file or folder) fails too.
		return (folder ? file.isDirectory() : file.isFile()) ? null : errorMessage;
	}

	private Text createField(Composite parent, String label, String value, final String attributeName, int span) {
		new Label(parent, SWT.NONE).setText(label);
		final Text text= new Text(parent, SWT.BORDER | SWT.SINGLE);
		GridData gd= new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan= span;
		text.setLayoutData(gd);
		// Filled before the listener is added, so the initial text marks nothing as changed.
		text.setText(value == null ? "" : value); //$NON-NLS-1$
		fFields.put(attributeName, text);
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Every edit stores the text and marks the attribute changed, even when it returns
				// to the original.
				setAttributeValue(attributeName, text.getText());
				doValidate(text, attributeName);
			}
		});
		return text;
	}

	/**
	 * A labelled text field (in a three column grid) editing the attribute.
	 */
	protected Text createStringField(Composite parent, String label, String value, String attributeName) {
		// Span 2 fills the rest of the row. The Browse forms use span 1 and leave room for the
		// button.
		return createField(parent, label, value, attributeName, 2);
	}

	/**
	 * Runs a field's Browse button: fShell and fText are set by createStringField.
	 */
	protected class BrowseAdapter extends SelectionAdapter {
		protected Shell fShell;
		protected Text fText;
	}

	/**
	 * A labelled text field with a Browse button run by the adapter (in a three column grid).
	 */
	protected Text createStringField(Composite parent, String label, String value, String attributeName, BrowseAdapter adapter) {
		Text text= createField(parent, label, value, attributeName, 1);
		// Set before the button exists, so the adapter has them when it is pressed.
		adapter.fShell= parent.getShell();
		adapter.fText= text;
		Button browse= new Button(parent, SWT.PUSH);
		browse.setText(J9Plugin.getString("DeviceConfiguration.Browse...")); //$NON-NLS-1$
		browse.addSelectionListener(adapter);
		return text;
	}

	/**
	 * A labelled text field with a button to choose a file (in a three column grid).
	 */
	protected Text createFileBrowseField(Composite parent, String label, String value, String attributeName) {
		final Text text= createField(parent, label, value, attributeName, 1);
		Button browse= new Button(parent, SWT.PUSH);
		browse.setText(J9Plugin.getString("DeviceConfiguration.Browse...")); //$NON-NLS-1$
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog= new FileDialog(text.getShell(), SWT.OPEN);
				// The current text is the dialog's starting file.
				dialog.setFileName(text.getText());
				String file= dialog.open();
				// open returns null when the dialog is cancelled. setText fires the modify
				// listener, so a chosen file is recorded and checked.
				if (file != null) {
					text.setText(file);
				}
			}
		});
		return text;
	}

	/**
	 * Shows the device's value of the attribute in the field again.
	 */
	protected void revertField(String attributeName, Text field) {
		try {
			// A non-String value shows as empty. setText fires the modify listener, which marks
			// the attribute changed.
			field.setText(fDeviceInfo.getAttribute(attributeName, "")); //$NON-NLS-1$
		} catch (CoreException e) {
			J9Plugin.log(e);
		}
	}

	protected void createVerticalSpacer(Composite parent, int columns) {
		Label spacer= new Label(parent, SWT.NONE);
		GridData gd= new GridData();
		gd.horizontalSpan= columns;
		spacer.setLayoutData(gd);
	}

	/**
	 * The fields of the device's debug connection (its connector's arguments).
	 */
	protected void createDebugAttributesControl(Composite parent) throws CoreException {
		String connectorId= fDeviceInfo.getAttribute(ICommonDeviceConfigurationConstants.DEBUG_CONNECTOR_ATTR, (String) null);
		IVMConnector connector= connectorId == null ? null : JavaRuntime.getVMConnector(connectorId);
		// With no connector id, or no connector of that id, no debug fields are made.
		if (connector == null) {
			return;
		}
		fDebugControl= new DebugAttributesControl(parent, this, this);
		fDebugControl.createControl(connector);
		Object args= fDeviceInfo.getAttribute(ICommonDeviceConfigurationConstants.DEBUG_ATTRS_ATTR);
		// The arguments are shown only after the control is built.
		if (args instanceof Map) {
			fDebugControl.setDebugAttrs((Map) args);
		}
	}

	public void attributesChanged(Map attributes) {
		// A copy, so later changes to the control's map never reach the edited value.
		setAttributeValue(ICommonDeviceConfigurationConstants.DEBUG_ATTRS_ATTR, new HashMap(attributes));
		fDialog.updateRevertApply(isDirty());
	}
}
