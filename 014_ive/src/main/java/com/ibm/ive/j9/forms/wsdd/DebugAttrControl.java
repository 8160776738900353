/*
 * Shows the default arguments of one JDT VM connector as a group of preference field editors, and
 * holds their values as a Map from argument name to string. The constructor fetches the
 * connector's default arguments and seeds the control value with each argument's default.
 * createControl then builds one editor per argument, in the connector's argument order, and gives
 * each editor its own in-memory PreferenceStore. updateControlValue pushes strings from a map into
 * those stores, converting each by argument kind. Any editor change rebuilds the map through
 * getNewDebugAttrMap and reports it via valueChanged, while checkErrors reports only the first
 * rejected text value.
 */
package com.ibm.ive.j9.forms.wsdd;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.controls.AbstractFormControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.sun.jdi.connect.Connector.Argument;
import com.sun.jdi.connect.Connector.BooleanArgument;
import com.sun.jdi.connect.Connector.IntegerArgument;
import com.sun.jdi.connect.Connector.SelectedArgument;
import com.sun.jdi.connect.Connector.StringArgument;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.internal.debug.ui.launcher.ComboFieldEditor;
import org.eclipse.jdt.launching.IVMConnector;
import org.eclipse.jdt.launching.JavaRuntime;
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

public class DebugAttrControl extends AbstractFormControl {

	private IVMConnector _connector;  //! form connector
	private Group _group;
	private Composite _innerComp;
	private String _groupLabel = J9Plugin.getString("DeviceConfiguration.Connection_properties_3");  //$NON-NLS-1$

	/**
	 * Argument name to the FieldEditor built for it; filled only by createControl, so before then
	 * the value and enablement loops have nothing to visit.
	 */
	private Map _fieldEditorMap;
	/**
	 * Argument name to JDI Connector.Argument from the connector defaults; stays null if fetching
	 * them fails, and createControl then builds nothing.
	 */
	private Map _argumentMap;
	
	public DebugAttrControl() {

		_connector = JavaRuntime.getVMConnector("com.ibm.ive.internal.j9.launcher.J9ConnectorDelegate");
		_fieldEditorMap = new HashMap();
		try {
			_argumentMap = _connector.getDefaultArguments();
			// Only the default values become the initial control value; the Argument objects stay
			// in _argumentMap to decide editor kind, conversion and validation.
			Map defaultMap = new HashMap(_argumentMap.size());
			Iterator keys = _argumentMap.keySet().iterator();
			while (keys.hasNext()) {
				String key = (String)keys.next();
				Argument arg = (Argument)_argumentMap.get(key);
				defaultMap.put(key, arg.value());
			}
			
			this.setValue(defaultMap);
			
		} catch (CoreException e) {
			// On failure _argumentMap stays null and no initial value is set.
			J9Plugin.log(e);
		} 
	}
	
	public DebugAttrControl(String groupLabel) {
		// The connector lookup and default seeding still run first; only the group title is
		// replaced.
		this();
		_groupLabel = groupLabel;
	}
		
	/**
	 * Appends a colon unless one is already there, e.g. "Port" becomes "Port:" while "Host:" is
	 * unchanged.
	 */
	private String getLabel(String label) {
		if (!label.endsWith(":"))
			label += ":";
		return label;
	}
	
	/**
	 * Snapshot of every editor keyed by argument name. A valid editor first store()s into its
	 * private store, then the value is read back typed by argument kind and turned into a string,
	 * e.g. boolean true becomes "true" and int 8000 becomes "8000". An argument of none of the
	 * four kinds gets no entry.
	 */
	private Map getNewDebugAttrMap() {
		Map attrMap = new HashMap(_fieldEditorMap.size());
		Iterator keys = _fieldEditorMap.keySet().iterator();
		while(keys.hasNext()) {
			String key = (String)keys.next();
			FieldEditor fieldEditor = (FieldEditor)_fieldEditorMap.get(key);
			if (!fieldEditor.isValid()) {
				// invalid values are reported as empty strings
				attrMap.put(key, "");
			} else {
				Argument arg = (Argument)_argumentMap.get(key);
				fieldEditor.store();
				if ((arg instanceof StringArgument) || (arg instanceof SelectedArgument)) {
					String value = fieldEditor.getPreferenceStore().getString(key);
					attrMap.put(key, value);
				} else if (arg instanceof BooleanArgument) {
					boolean value = fieldEditor.getPreferenceStore().getBoolean(key);
					attrMap.put(key, new Boolean(value).toString());
				} else if (arg instanceof IntegerArgument) {
					int value = fieldEditor.getPreferenceStore().getInt(key);
					attrMap.put(key, new Integer(value).toString());
				}						
			}
		}				
		return attrMap;
	}
	
	/**
	 * Walks arguments in connector order and stops at the first text-based editor whose raw string
	 * the Argument rejects; boolean and combo editors are not checked here. Nothing is set on the
	 * collector when every value passes, otherwise the message goes out with priority 3.
	 */
	protected void checkErrors(ErrorCollector ec) {
		List argOrder = _connector.getArgumentOrder();
		Iterator keys = argOrder.iterator();
		String msg = null;
		int priority = 0;
		while (keys.hasNext() && msg == null) {
			String key = (String)keys.next();
			Argument arg = (Argument)_argumentMap.get(key);
			FieldEditor editor = (FieldEditor)_fieldEditorMap.get(key);
			if (editor instanceof StringFieldEditor) {
				String value = ((StringFieldEditor)editor).getStringValue();
				if (!arg.isValid(value)) {
					String msgFormat;
					String msgArgs[];
					// A max of Integer.MAX_VALUE is treated as unbounded, so only bounded integers
					// get the wording with min and max.
					if (arg instanceof IntegerArgument && ((IntegerArgument)arg).max() != Integer.MAX_VALUE) {
						IntegerArgument intArg = (IntegerArgument)arg;
						msgFormat = J9Plugin.getString("DebugAttrControl.{0}_must_be_an_integer_between_{1}_and_{2}_2");  //$NON-NLS-1$
						msgArgs = new String[]{getLabel(arg.label()), Integer.toString(intArg.min()), Integer.toString(intArg.max())};
					} else {
						msgFormat = J9Plugin.getString("DebugAttrControl.{0}_invalid_value_3");  //$NON-NLS-1$
						msgArgs = new String[]{getLabel(arg.label())}; 
					}
					msg = MessageFormat.format(msgFormat, msgArgs);					
					priority = 3;
				}
			}
		}
		if (msg != null)
			ec.setError(msg, priority);			
	}

	/**
	 * @see com.ibm.ive.wsdd.forms.controls.AbstractFormControl#refreshEnablement(boolean)
	 */
	protected void refreshEnablement(boolean isEnabled) {
		// Enables or disables each editor against the inner composite, then the group, which
		// createControl must already have built.
		Map map = new HashMap(_fieldEditorMap.size());
		Iterator iter = _fieldEditorMap.keySet().iterator();
		while (iter.hasNext()) {
			FieldEditor fieldEditor = (FieldEditor)_fieldEditorMap.get((String)iter.next());
			fieldEditor.setEnabled(isEnabled, _innerComp);
		}
		_group.setEnabled(isEnabled);
	}
	
	protected boolean controlExists() {
		// The widgets count as present only while the inner composite exists and is not disposed.
		if (_innerComp == null || _innerComp.isDisposed())
			return false;
		else 
			return true;
	}
	

	protected void updateControlValue(Object newValue) {
		
		// A null map changes nothing.
		if (newValue == null)
			return;
			
		// Keys missing from the map, or mapped to null, leave their editor untouched.
		// Boolean.valueOf gives false for any text other than "true" in any case, and integer text
		// that does not parse throws NumberFormatException.
		Map newMap = (Map)newValue;
		Iterator keys = _fieldEditorMap.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String)keys.next();
			String stringValue = (String)newMap.get(key);
			if (stringValue != null) {
				FieldEditor editor = (FieldEditor)_fieldEditorMap.get(key);
				IPreferenceStore store = editor.getPreferenceStore(); 
				Argument arg = (Argument)_argumentMap.get(key);
				if ((arg instanceof StringArgument) || (arg instanceof SelectedArgument)) {
					store.setValue(arg.name(), stringValue);
				} else if (arg instanceof BooleanArgument) {
					boolean boolValue = Boolean.valueOf(stringValue).booleanValue();
					store.setValue(arg.name(), boolValue);
				} else if (arg instanceof IntegerArgument) {
					int intValue = Integer.parseInt(stringValue);
					store.setValue(arg.name(), intValue);
				}
				// Reloading from the store is what makes the widget show the new value.
				editor.load();				
			}
		}
	} 
	
	public void createControl(Composite parent) {
	
		// When the defaults could not be fetched no widgets are built.
		if (_argumentMap == null)
			return;
		
		_group = new Group(parent, SWT.NONE);
		_group.setText(_groupLabel);		
		_group.setLayout(new GridLayout());
		_group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		
		_innerComp = new Composite(_group, SWT.NONE);
		_innerComp.setLayout(new GridLayout());
		_innerComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
		List argOrder = _connector.getArgumentOrder();
		Iterator keys = argOrder.iterator();
		while (keys.hasNext()) {
			String key = (String)keys.next();
			Argument arg = (Argument)_argumentMap.get(key);
			FieldEditor fieldEditor = null;
			
			if (arg instanceof IntegerArgument) {
				IntegerArgument intArg = (IntegerArgument)arg;
				// Limits the text width to the digits of the max, e.g. a max of 65535 gives 5
				// characters.
				int maxChars = Integer.toString(intArg.max()).length();
				fieldEditor = new IntegerFieldEditor(arg.name(), getLabel(arg.label()), _innerComp, maxChars);
			
			} else if (arg instanceof BooleanArgument) {
				fieldEditor = new BooleanFieldEditor(arg.name(), getLabel(arg.label()), _innerComp);
			
			} else if (arg instanceof SelectedArgument) {
				List choices = ((SelectedArgument)arg).choices();
				// Each choice serves as both the shown label and the stored value.
				String[][] namesAndValues = new String[choices.size()][2];
				Iterator iter = choices.iterator();
				int count = 0;
				while (iter.hasNext()) {
					String choice = (String)iter.next();
					namesAndValues[count][0] = choice;
					namesAndValues[count][1] = choice;
					count++;
				}
				
				fieldEditor = new ComboFieldEditor(arg.name(), getLabel(arg.label()), namesAndValues, _innerComp);
				
			} else if (arg instanceof StringArgument) {
				fieldEditor = new StringFieldEditor(arg.name(), getLabel(arg.label()), _innerComp);
	
			} 
			
			// A fresh store per editor keeps values inside this control; callers see them only
			// through the map.
			fieldEditor.setPreferenceStore(new PreferenceStore());
			fieldEditor.setPropertyChangeListener(new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					// Any single edit rebuilds the whole map from all editors and passes it to
					// valueChanged.
					DebugAttrControl.this.valueChanged(getNewDebugAttrMap());
				}
				
			}) ;
			
			_fieldEditorMap.put(key, fieldEditor);						
		}

		// Lays out up to two ancestor levels above the parent so the new editors get space.
		if (parent.getParent() != null) {
			if (parent.getParent().getParent() != null)
				parent.getParent().getParent().layout();
			parent.getParent().layout();
		}
		parent.layout();
		
		// Pushes the current value, initially the connector defaults, into the new editors, then
		// applies the current enablement.
		refreshControlValue();
		refreshEnablement(isEnabled());
	}

	/**
	 * The value type is Map, matching the cast in updateControlValue.
	 */
	public Class getValueType() {
		try {
			return Class.forName("java.util.Map"); //$NON-NLS-1$
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
