/*
 * Edits an option with a fixed set of values as radio buttons in a titled group. Values and
 * descriptions are parallel arrays: button i shows descriptions[i] and stands for values[i]. The
 * value of the selected button is the editor's value.
 */
package com.ibm.ive.jxe.options.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**
 * One of a fixed set of values, as radio buttons (in the given number of columns) of a group.
 */
public class ChoiceFieldEditor extends FieldEditor {

	private Object[] fValues;
	private Button[] fButtons;
	private Group fGroup;

	public ChoiceFieldEditor(String name, String labelText, int numColumns, Object[] values, String[] descriptions, Composite parent, WidgetStyle style) {
		super(name, labelText, parent, style);
		fValues = values;
		fGroup = new Group(parent, fStyle.getGroupStyle());
		fGroup.setText(getLabelText());
		// A column count below one becomes one, e.g. 0 gives a one-column grid.
		fGroup.setLayout(new GridLayout(Math.max(1, numColumns), false));
		fGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fGroup.setBackground(fStyle.getBackground());
		fButtons = new Button[values.length];
		for (int i = 0; i < values.length; i++) {
			fButtons[i] = new Button(fGroup, SWT.RADIO | SWT.LEFT);
			fButtons[i].setText(descriptions[i]);
			fButtons[i].setBackground(fStyle.getBackground());
			fButtons[i].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Selecting a radio button also deselects the old one, and both send a
					// selection event. Only the newly selected button reports, so one change gives
					// one event.
					if (((Button) e.widget).getSelection())
						valueChanged();
				}
			});
		}
	}

	protected Control getControl() {
		return fGroup;
	}

	protected void doLoad(Object value) {
		for (int i = 0; i < fValues.length; i++)
			fButtons[i].setSelection(fValues[i].equals(value));
	}

	public boolean isValid() {
		return getValue() != null;
	}

	protected Object getValue() {
		for (int i = 0; i < fValues.length; i++) {
			if (fButtons[i].getSelection())
				return fValues[i];
		}
		return null;
	}
}
