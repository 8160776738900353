package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.options.BoolOption;
import com.ibm.ive.jxe.options.IntegerOption;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.OptionException;
import com.ibm.ive.jxe.options.OptionSetter;
import com.ibm.ive.jxe.options.SegmentValues;
import com.ibm.ive.jxe.options.StringOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * The values the option editors show and change: the options of an {@link OptionAccess}, read as
 * plain values (Boolean, Integer, String, a copy of a list, the SegmentValues) and set through
 * the options' setters. Every change is told to the listeners (property = the option name).
 */
public class OptionsEditorPrefStore {

	private OptionAccess fOptions;
	private List fListeners = new ArrayList(2);

	public OptionsEditorPrefStore(OptionAccess options) {
		fOptions = options;
	}

	public OptionAccess getOptionAccess() {
		return fOptions;
	}

	/**
	 * The value of the option as its editors show it.
	 */
	public Object getValue(String optName) {
		Object value = fOptions.getOptionValue(optName);
		if (value instanceof BoolOption) {
			return Boolean.valueOf(((BoolOption) value).getValue());
		} else if (value instanceof IntegerOption) {
			return new Integer(((IntegerOption) value).getValue());
		} else if (value instanceof StringOption) {
			return ((StringOption) value).getValue();
		} else if (value instanceof List) {
			// Copied, so changes to the returned list never reach the option's own list.
			return new ArrayList((List) value);
		} else if (value instanceof SegmentValues || value == null) {
			// Segment values are returned as they are, not copied, so setValue can recognize them
			// and clear them in place. Null means the option has no value.
			return value;
		}
		// Any other kind of value is shown as its text.
		return value.toString();
	}

	/**
	 * Sets the option. A list set on segment values holds the default address (a Long) and the
	 * segments (segment=address PropertyValues).
	 */
	public void setValue(String optName, Object value) throws OptionException {
		// Read before setting, for the event. The new value is read back after the setter, so
		// listeners see what the option took, not what was passed in.
		Object oldValue = getValue(optName);
		OptionSetter setter = fOptions.getOptionSetter(optName);
		if (oldValue instanceof SegmentValues && value instanceof List) {
			((SegmentValues) oldValue).clearSegments();
			for (Iterator iter = ((List) value).iterator(); iter.hasNext();) {
				setter.setFullOption(iter.next());
			}
		} else {
			setter.setFullOption(value);
		}
		PropertyChangeEvent event = new PropertyChangeEvent(this, optName, oldValue, getValue(optName));
		// Sent to a copy of the listeners, so a listener may add or remove listeners while it is
		// being told.
		Object[] listeners = fListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((IPropertyChangeListener) listeners[i]).propertyChange(event);
		}
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		// A listener is kept only once, so it hears each change once.
		if (!fListeners.contains(listener))
			fListeners.add(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		fListeners.remove(listener);
	}

	/**
	 * Shows a value the options did not take.
	 */
	public static void parseErrorWindow(IStatus status) {
		AbstractWSDDPlugin.statusDialog(J9Plugin.getString("OptionEditor.Invalid_option_value"), status.getMessage(), status, null); //$NON-NLS-1$
	}
}
