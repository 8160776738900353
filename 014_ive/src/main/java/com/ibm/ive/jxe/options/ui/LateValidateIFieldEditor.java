package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.jxe.options.IntegerParser;

import org.eclipse.swt.widgets.Composite;

/**
 * A number field, checked when the user leaves it (not at every key).
 */
public class LateValidateIFieldEditor extends StringObjectFieldEditor {

	public LateValidateIFieldEditor(String name, String labelText, Composite parent, WidgetStyle style) {
		// Text is parsed as an integer by IntegerParser through the string editor.
		super(name, labelText, new IntegerParser(), parent, style);
	}
}
