/*
 * Asks for a line of text in an input dialog filled with the current value, and returns it as a
 * one-element array. An empty answer counts as cancelled, so null is returned and no empty string
 * is ever set.
 */
package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.j9.AbstractWSDDPlugin;

import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a line of text.
 */
public class StringBrowser extends ObjectBrowser {

	private String fMessage;

	public StringBrowser(String optName, String title, String message) {
		super(optName, title);
		fMessage = message;
	}

	public Object[] browse(Shell shell, Object current) {
		String value = AbstractWSDDPlugin.inputDialog(getTitle(), fMessage, current == null ? "" : current.toString(), null, shell); //$NON-NLS-1$
		if (value == null || value.length() == 0)
			return null;
		return new Object[] {value};
	}
}
