/*
 * Shows a multi-line block of text in an SWT Text widget. The contents are kept in a field, so
 * setText can be called before or after createControl. The control reports no errors and ignores
 * enable requests.
 */
package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.core.BaseControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ScrollableTextControl extends BaseControl {

	private Text text;
	/**
	 * Holds the text even while no widget exists, and createControl copies it in.
	 */
	private String contents = ""; //$NON-NLS-1$
	private boolean wrapping = false;

	public ScrollableTextControl() {
	}

	public ScrollableTextControl(boolean wrapping) {
		this();
		this.wrapping = wrapping;
	}

	public void setText(String txt) {
		contents = txt;
		// Before createControl, or after the widget is disposed, only the field changes.
		if (controlExists()) text.setText(txt);
	}

	public String getText() {
		return contents;
	}

	private boolean controlExists() {
		if (text == null || text.isDisposed()) return false;
		return true;
	}

	/**
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#checkErrors(com.ibm.ive.wsdd.forms.core.ErrorCollector)
	 */
	protected void checkErrors(ErrorCollector collector) {}

	/**
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Long lines wrap when wrapping is on, otherwise they scroll horizontally
		text = new Text(parent, 0x80a0a | (wrapping ? SWT.WRAP : SWT.H_SCROLL));
		text.setText(contents);
		// Gives the widget the system list background colour.
		text.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}

	/**
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#canExpandVertically()
	 */
	public boolean canExpandVertically() {
		// Lets the layout give this control extra height.
		return true;
	}

	/**
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		// Do nothing
	}
}
