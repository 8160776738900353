/*
 * Base of the read-only cells. A subclass supplies the text through getElementText, and this class
 * shows it in one label and updates the label when setElement gives another key/value. Modifiers
 * and validators are ignored.
 */
package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

/**
 * A cell showing the key or the value of an entry as a label (not editable).
 */
public abstract class LabelCell implements ICell {

	IKeyValue fKeyValue;
	boolean fIsResizable;
	Label fLabel;

	public LabelCell(IKeyValue keyValue, boolean isResizable) {
		fKeyValue = keyValue;
		fIsResizable = isResizable;
	}

	abstract String getElementText();

	String getText() {
		String text = getElementText();
		// A null text is shown as an empty string, since an SWT Label rejects null text.
		return text == null ? "" : text; //$NON-NLS-1$
	}

	public Control createControl(Composite parent, FormWidgetFactory factory) {
		// Until this runs, fLabel is null; getControl then answers null, and select, setElement
		// and dispose skip the label.
		fLabel = factory.createLabel(parent, getText());
		return fLabel;
	}

	public Control getControl() {
		return fLabel;
	}

	public void dispose() {
		if (fLabel != null)
			fLabel.dispose();
	}

	public boolean isResizable() {
		return fIsResizable;
	}

	public void setResizable(boolean resizable) {
		fIsResizable = resizable;
	}

	public void select() {
		if (fLabel != null)
			fLabel.setFocus();
	}

	public void setElement(Object element) {
		// Elements that are not key/values are ignored, and the previous key/value stays shown.
		if (element instanceof IKeyValue) {
			fKeyValue = (IKeyValue) element;
			if (fLabel != null)
				fLabel.setText(getText());
		}
	}

	/**
	 * A label cannot be edited, so the modifier and the validator are dropped.
	 */
	public void setModifier(ICellModifier modifier) {
	}

	public void setValidator(ICellValidator validator) {
	}
}
