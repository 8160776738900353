/*
 * Edits a true/false option as one check box that carries the label text itself, with no separate
 * label.
 */
package com.ibm.ive.jxe.options.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A check box for an on/off option.
 */
public class BooleanFieldEditor extends FieldEditor {

	private Button fCheckBox;

	public BooleanFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent, null);
		fCheckBox = new Button(parent, SWT.CHECK | SWT.LEFT);
		fCheckBox.setText(getLabelText());
		fCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Every click, whether on or off, reports a change.
				valueChanged();
			}
		});
	}

	protected Control getControl() {
		return fCheckBox;
	}

	protected void doLoad(Object value) {
		// Only Boolean.TRUE checks the box; null or any other value unchecks it.
		fCheckBox.setSelection(Boolean.TRUE.equals(value));
	}

	protected Object getValue() {
		return Boolean.valueOf(fCheckBox.getSelection());
	}
}
