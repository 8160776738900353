package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.options.OptionException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The editor of one jxelink option: shows the option's value from its store ({@link #load()}),
 * tells its listener when the user changed it (the source of the event is the editor) and writes
 * it back ({@link #store()}) when it is valid.
 */
public abstract class FieldEditor {

	/** The property of the events the editors send. */
	public static final String VALUE = "field_editor_value"; //$NON-NLS-1$

	private String fPreferenceName;
	private String fLabelText;
	private OptionsEditorPrefStore fPreferenceStore;
	private IPropertyChangeListener fPropertyChangeListener;
	private Object fOldValue;
	protected WidgetStyle fStyle;
	protected Composite fParent;

	protected FieldEditor(String name, String labelText, Composite parent, WidgetStyle style) {
		fPreferenceName = name;
		fLabelText = labelText;
		fParent = parent;
		fStyle = style != null ? style : new WidgetStyle();
		// The rows and controls use GridData, so a parent with any other layout is given a
		// one-column grid.
		if (!(parent.getLayout() instanceof GridLayout)) {
			parent.setLayout(new GridLayout(1, false));
		}
	}

	/** The control the help id and the layout go to. */
	protected abstract Control getControl();

	/** Shows the value (as {@link OptionsEditorPrefStore#getValue(String)} gives it). */
	protected abstract void doLoad(Object value);

	/** The value the editor holds; only called when {@link #isValid()}. */
	protected abstract Object getValue();

	public boolean isValid() {
		return true;
	}

	public String getPreferenceName() {
		return fPreferenceName;
	}

	public String getLabelText() {
		return fLabelText;
	}

	public void setPreferenceStore(OptionsEditorPrefStore store) {
		fPreferenceStore = store;
	}

	public OptionsEditorPrefStore getPreferenceStore() {
		return fPreferenceStore;
	}

	public void setPropertyChangeListener(IPropertyChangeListener listener) {
		fPropertyChangeListener = listener;
	}

	public void setHelpId(String helpId) {
		WorkbenchHelp.setHelp(getControl(), helpId);
	}

	public void load() {
		if (fPreferenceStore != null) {
			// Kept as the old value of the change events.
			fOldValue = fPreferenceStore.getValue(fPreferenceName);
			doLoad(fOldValue);
		}
	}

	public void store() {
		if (fPreferenceStore == null)
			return;
		try {
			fPreferenceStore.setValue(fPreferenceName, getValue());
			// Read back from the store, so later events compare against what the store holds, not
			// what was set.
			fOldValue = fPreferenceStore.getValue(fPreferenceName);
		} catch (OptionException e) {
			// Uses toString when the exception has no message.
			OptionsEditorPrefStore.parseErrorWindow(new Status(IStatus.ERROR, J9Plugin.PLUGIN_ID, 0, e.getMessage() == null ? e.toString() : e.getMessage(), e));
			// Reloading puts the stored value back into the editor after a rejected value.
			load();
		}
	}

	/** The user changed the value. */
	protected void valueChanged() {
		if (fPropertyChangeListener != null) {
			// An invalid value is sent as a null new value.
			fPropertyChangeListener.propertyChange(new PropertyChangeEvent(this, VALUE, fOldValue, isValid() ? getValue() : null));
		}
	}

	protected Label createLabel(Composite parent) {
		Label label = new Label(parent, SWT.LEFT);
		// Falls back to the option name when there is no label text.
		label.setText(fLabelText != null ? fLabelText : fPreferenceName);
		label.setBackground(fStyle.getBackground());
		return label;
	}

	/** A row of the given columns in the parent, filling it horizontally. */
	protected Composite createRow(int columns) {
		Composite row = new Composite(fParent, SWT.NONE);
		GridLayout layout = new GridLayout(columns, false);
		// No margins, so a row lines up with controls placed straight in the parent.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		row.setLayout(layout);
		row.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		row.setBackground(fStyle.getBackground());
		return row;
	}
}
