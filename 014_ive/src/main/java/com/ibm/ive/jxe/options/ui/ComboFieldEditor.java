/*
 * Edits an option with a set of values as a read-only drop-down, in a row with its label. The item
 * at index i shows descriptions[i] and stands for values[i], so both arrays must be in the same
 * order.
 */
package com.ibm.ive.jxe.options.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * One of a set of values, in a drop-down list showing their descriptions.
 */
public class ComboFieldEditor extends FieldEditor {

	private Object[] fValues;
	private CCombo fCombo;

	public ComboFieldEditor(String name, String labelText, Object[] values, String[] descriptions, Composite parent, WidgetStyle style) {
		super(name, labelText, parent, style);
		fValues = values;
		Composite row = createRow(2);
		createLabel(row);
		fCombo = new CCombo(row, SWT.READ_ONLY | SWT.BORDER);
		fCombo.setItems(descriptions);
		fCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				valueChanged();
			}
		});
	}

	/**
	 * The drop-down list (made in the editor's parent).
	 */
	public CCombo getComboControl(Composite parent) {
		return fCombo;
	}

	protected Control getControl() {
		return fCombo;
	}

	protected void doLoad(Object value) {
		for (int i = 0; i < fValues.length; i++) {
			// The first value equal to the given one is selected. With no match the selection is
			// cleared, which makes the editor invalid.
			if (fValues[i].equals(value)) {
				fCombo.select(i);
				return;
			}
		}
		fCombo.deselectAll();
	}

	public boolean isValid() {
		return fCombo.getSelectionIndex() >= 0;
	}

	protected Object getValue() {
		int index = fCombo.getSelectionIndex();
		// With no selection the index is -1 and the result is null.
		return index < 0 ? null : fValues[index];
	}
}
