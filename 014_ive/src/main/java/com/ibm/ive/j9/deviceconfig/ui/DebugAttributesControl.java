package com.ibm.ive.j9.deviceconfig.ui;

import com.ibm.ive.j9.J9Plugin;
import com.sun.jdi.connect.Connector;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.internal.debug.ui.launcher.ComboFieldEditor;
import org.eclipse.jdt.launching.IVMConnector;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Builds one field editor per argument of a VM connector and reports edits as a map of name to
 * string value. createControl must run before any other method, since it creates both maps.
 */
public class DebugAttributesControl {
	private Composite fParent;
	private IDebugAttributesListener fListener;
	/**
	 * Argument name to FieldEditor; filled by createControl in the connector's argument order.
	 */
	private Map fFieldEditorMap;
	/**
	 * Argument name to Connector.Argument, as returned by the connector's default arguments.
	 */
	private Map fArgumentMap;
	private AbstractDeviceConfigEditor fDeviceDialog;
	
	/**
	 * Creates a new DebugAttributesControl.
	 *
	 */
	public DebugAttributesControl(Composite parent, IDebugAttributesListener listener) {
		fParent = parent;
		fListener = listener;
	}

	public DebugAttributesControl(Composite parent, IDebugAttributesListener listener, AbstractDeviceConfigEditor dialog) {
		this(parent, listener);
		fDeviceDialog = dialog;
	}

	/**
	 * Appends a colon only when missing, so "Port" and "Port:" both become "Port:".
	 */
	private String getLabel(String label) {
		if (!label.endsWith(":")) {
			label = label + ":";
		}
		return label;
	}
	/**
	 * Returns a new map of the current debug attribute values. The keys
	 * are Strings naming the connector's attribute.  The value is the
	 * corresponding value. Values are stored as Strings even though the
	 * argument type may have a different native type.
	 *
	 */
	private Map getNewDebugAttrMap() {
		// For each argument, get the field editor stored from createControl.
		// Map the values to a new map which is returned.
		Map attrMap = new HashMap(fFieldEditorMap.size());
		
		Iterator keys = fFieldEditorMap.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			FieldEditor editor = (FieldEditor) fFieldEditorMap.get(key);
			// An invalid editor is not stored, so a half-typed integer never reaches the
			// preference store; its key maps to "" instead.
			if(!editor.isValid()) {
				// If the editor is not valid at this time, return an 
				// empty string.
				attrMap.put(key, ""); //$NON-NLS-1$
				continue;
			}
			Connector.Argument arg = (Connector.Argument) fArgumentMap.get(key);
			// store() must come before the reads below, which take the value from the shared
			// preference store rather than from the widget.
			editor.store();
			if( (arg instanceof Connector.StringArgument) || 
				(arg instanceof Connector.SelectedArgument)) {				
				String value = editor.getPreferenceStore().getString(key);
				attrMap.put(key, value);
			} else if (arg instanceof Connector.BooleanArgument) {
				boolean value = editor.getPreferenceStore().getBoolean(key);				
				// Booleans and integers are turned into strings, e.g. 8000 becomes "8000", so
				// every value in the map is a String.
				attrMap.put(key, new Boolean(value).toString());
			} else if (arg instanceof Connector.IntegerArgument) {
				int value = editor.getPreferenceStore().getInt(key);				
				attrMap.put(key, new Integer(value).toString());						
			}
		}		
		return attrMap;
	}

	/**
	 * Sets the value of the debug attributes. The valueMap parameter is a map
	 * of name-value pairs of argument values.  They keys are Strings naming
	 * the connector's attribute.  The value is the corresponding value.
	 * Values are passed as Strings even though the argument type may have
	 * a different native type.
	 *
	 * This method SHOULD BE called only after createControl has been called.
	 */
	public void setDebugAttrs(Map valueMap) throws CoreException {					
		// Only keys that have an editor are applied; extra entries in valueMap are ignored.
		Iterator keys = fFieldEditorMap.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			// Get the value from the passed map.
			String stringValue = (String) valueMap.get(key);
			if (stringValue == null) {
				// Ignore null values since the field editors have
				// already been adjusted or set to their default
				// values during createControl().
				continue;
			}
			FieldEditor editor = (FieldEditor) fFieldEditorMap.get(key);
			IPreferenceStore store = editor.getPreferenceStore(); 
			Connector.Argument arg = (Connector.Argument) fArgumentMap.get(key);
			if( (arg instanceof Connector.StringArgument) || 
				(arg instanceof Connector.SelectedArgument)) {
				// String and select values are just stored as is.
				store.setValue(arg.name(), stringValue);
			} else if (arg instanceof Connector.BooleanArgument) {
				boolean boolValue = Boolean.valueOf(stringValue).booleanValue();				
				store.setValue(arg.name(), boolValue);
			} else if (arg instanceof Connector.IntegerArgument) {
				// A non-numeric string here throws NumberFormatException, not CoreException.
				int intValue = Integer.parseInt(stringValue);
				store.setValue(arg.name(), intValue);						
			}			
			// load() copies the store value back into the widget; without it the editor would keep
			// showing the old value.
			editor.load();			
		}	
	}

	/**
	 * Does validation on the control.
	 * If invalid, returns a msg describing the invalid field.
	 * If valid, returns null.
	 */
	public String validate(String key) {
		String msg= null;

		Connector.Argument arg = (Connector.Argument) fArgumentMap.get(key);
		FieldEditor editor = (FieldEditor) fFieldEditorMap.get(key);
		// Only string-based editors, including IntegerFieldEditor, are checked; boolean and combo
		// editors always pass.
		if (editor instanceof StringFieldEditor) {
			String value = ((StringFieldEditor) editor).getStringValue();
			if( !arg.isValid(value) ) {								
				String msgformat = J9Plugin.getString("DeviceConfiguration.Connector_attribute_{0}_invalid_2");
				String[] msgargs = new String[]{arg.label()};
				msg = MessageFormat.format(msgformat, msgargs);
			}
		}
		return msg;		
	}

	/**
	 * Does validation on the control.
	 * If invalid, returns a msg describing the invalid field.
	 * If valid, returns null.
	 */
	public String validate() {
		Iterator keys = fFieldEditorMap.keySet().iterator();
		String msg= null;
		// Stops at the first invalid field, so only one message is returned even if several fields
		// are bad.
		while (keys.hasNext() && msg == null) {
			String key = (String) keys.next();
			msg = validate(key);
		}
		return msg;
		
	}
	
	/**
	 * Validates the content of the control.  Throws an exception with a
	 * message if invalid.
	 */
	public void validateDebugAttrs() throws CoreException {
		String msg = validate();
		if(msg != null) {
			// Turns the first validation message into a CoreException.
			J9Plugin.abort(msg,null,0);
		}
	}
	
	public void createControl(IVMConnector connector) throws CoreException {
		// Connection group of field editors.
		// Layout - vertical to lump together the connection properties.
		// Create field editors for the arguments.
		final Group group = new Group(fParent, SWT.NONE);
		group.setText(J9Plugin.getString("DeviceConfiguration.Connection_properties_3")); 
		group.setLayout(new GridLayout());
		// Both the group and the inner composite span two columns of the parent's grid.
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		group.setLayoutData(gd);	
		// Composite holding the field editors, used for their row spacing.
		Composite spacingComposite = new Composite(group, SWT.NONE);
		GridLayout layout = new GridLayout();
		spacingComposite.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		spacingComposite.setLayoutData(gd);	
				
		// Keep a map of field editors as well as arguments.
		fFieldEditorMap = new HashMap();
		fArgumentMap = connector.getDefaultArguments();		
		// One in-memory store is shared by all editors; keys are argument names, which read and
		// write values by name.
		PreferenceStore store = new PreferenceStore();				
		// Iterate through ordered arguments so that the fields are
		// presented in the correct order.
		Iterator keys = connector.getArgumentOrder().iterator();					
		while (keys.hasNext()) {				
			final String key = (String) keys.next();
			Connector.Argument arg = (Connector.Argument) fArgumentMap.get(key);
			FieldEditor editor = null;

			// Integer is tested before the other kinds; an argument of none of these four kinds
			// leaves editor null and the next call fails.
			if(arg instanceof Connector.IntegerArgument) {
				editor = new IntegerFieldEditor(arg.name(), getLabel(arg.label()), spacingComposite);	
			} else if (arg instanceof Connector.SelectedArgument) {
		 		List choices = ((Connector.SelectedArgument) arg).choices();					
				String[][] namesAndValues = new String[choices.size()][2];
		 		Iterator iter = choices.iterator();
				int count = 0;;
				while (iter.hasNext()) {
					// Use non-localized values as names.
					String choice = (String) iter.next();
					// Each choice is both the shown label and the stored value, so the stored
					// value is the connector's own string.
					namesAndValues[count][0] = choice;
					namesAndValues[count][1] = choice;
					count++;
				}
				editor = new ComboFieldEditor(arg.name(), getLabel(arg.label()), namesAndValues, spacingComposite);
			} else if (arg instanceof Connector.StringArgument) {
				editor = new StringFieldEditor(arg.name(), getLabel(arg.label()), spacingComposite);
			} else if (arg instanceof Connector.BooleanArgument) {
				editor = new BooleanFieldEditor(arg.name(), getLabel(arg.label()), spacingComposite);
			}
			if (arg.value() != null) {
				store.setDefault(arg.name(), arg.value());
			}
			editor.setPreferenceStore(store);
			editor.load();
			editor.setPropertyChangeListener( new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					// Invalid values are reported as empty strings in the
					// map; the validation message alerts the user.
					Map attrMap = getNewDebugAttrMap();
					if (attrMap != null) {
						// The map is built a second time here; the first one is used only for the
						// null check.
						fListener.attributesChanged(getNewDebugAttrMap());					
						if (fDeviceDialog != null) {
							// Asks the dialog to validate this group under the
							// "common.debug.attrs" id, and only when a dialog was given.
							fDeviceDialog.doValidate(group, "common.debug.attrs");
						}
					}
				}
			});
				
			fFieldEditorMap.put(key, editor);				
		}
		// Lay out the parents again so the new field editors are placed
		// correctly.
		if (fParent.getParent() != null) {
			if (fParent.getParent().getParent() != null) {
				fParent.getParent().getParent().layout();
			}
			fParent.getParent().layout();
		}
		fParent.layout();
	}	
}
