/*
 * Text field for a percentage read by PercentageParser; a stored 0 is loaded as an empty field.
 */
package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.jxe.options.PercentageParser;

import org.eclipse.swt.widgets.Composite;

/**
 * A percentage (1 to 100; empty for none).
 */
public class PercentageFieldEditor extends StringObjectFieldEditor {

	public PercentageFieldEditor(String name, String labelText, Composite parent, WidgetStyle style) {
		super(name, labelText, new PercentageParser(), parent, style);
	}

	protected void doLoad(Object value) {
		// 0 means no percentage, so it is shown as blank rather than "0".
		super.doLoad(new Integer(0).equals(value) ? "" : value); //$NON-NLS-1$
	}
}
