/*
 * Edits an entry's value with a combo box whose items are labels, each paired by index with a
 * stored value. labelOf and valueOf translate between the two, so the combo shows labels while the
 * modifier receives values, and text that matches no label passes through unchanged. changed runs
 * on each selection or Enter. It hands the value on only when it differs from the entry's value
 * and the validator, if there is one, accepts it.
 */
package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

/**
 * A value cell choosing the value from a list (shown by its labels; the value
 * stored is the matching entry of the values). A value not in the list can be typed.
 */
public class ListValueCell implements ICell {

	IKeyValue fKeyValue;
	String[] fLabels;
	String[] fValues;
	ICellModifier fModifier;
	ICellValidator fValidator;
	boolean fIsResizable = true;
	CCombo fCombo;

	public ListValueCell(IKeyValue keyValue, String[] values) {
		this(keyValue, values, values);
	}

	/**
	 * Null labels become an empty list and null values reuse the labels, so the lookups never see
	 * a null array.
	 */
	public ListValueCell(IKeyValue keyValue, String[] labels, String[] values) {
		fKeyValue = keyValue;
		fLabels = labels == null ? new String[0] : labels;
		fValues = values == null ? fLabels : values;
	}

	/**
	 * With labels {"Yes","No"} and values {"true","false"}, "true" shows as "Yes"; a value not in
	 * the list shows as itself, and null shows as an empty string.
	 */
	String labelOf(String value) {
		for (int i = 0; i < fValues.length; i++)
			if (fValues[i].equals(value))
				return fLabels[i];
		return value == null ? "" : value; //$NON-NLS-1$
	}

	String valueOf(String label) {
		for (int i = 0; i < fLabels.length; i++)
			if (fLabels[i].equals(label))
				return fValues[i];
		return label;
	}

	public Control createControl(Composite parent, FormWidgetFactory factory) {
		fCombo = new CCombo(parent, SWT.FLAT | SWT.BORDER);
		fCombo.setItems(fLabels);
		fCombo.setText(labelOf(fKeyValue == null ? null : fKeyValue.getValue()));
		fCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				changed();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				changed();
			}
		});
		return fCombo;
	}

	/**
	 * The text is trimmed before the lookup. A validator reports a problem by returning a non-null
	 * message, and that drops the edit.
	 */
	void changed() {
		String value = valueOf(fCombo.getText().trim());
		if (fKeyValue != null && value.equals(fKeyValue.getValue()))
			return;
		if (fValidator != null && fValidator.isValid(value) != null)
			return;
		if (fModifier != null)
			fModifier.modify(value);
	}

	public Control getControl() {
		return fCombo;
	}

	public void dispose() {
		if (fCombo != null)
			fCombo.dispose();
	}

	public boolean isResizable() {
		return fIsResizable;
	}

	public void setResizable(boolean resizable) {
		fIsResizable = resizable;
	}

	public void select() {
		if (fCombo != null)
			fCombo.setFocus();
	}

	public void setElement(Object element) {
		if (element instanceof IKeyValue) {
			fKeyValue = (IKeyValue) element;
			if (fCombo != null)
				fCombo.setText(labelOf(fKeyValue.getValue()));
		}
	}

	public void setModifier(ICellModifier modifier) {
		fModifier = modifier;
	}

	public void setValidator(ICellValidator validator) {
		fValidator = validator;
	}
}
