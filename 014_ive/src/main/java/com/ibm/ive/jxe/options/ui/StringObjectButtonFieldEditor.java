/*
 * Text field with a Browse button: the browser is given the field's text (null when empty), and
 * its first result replaces the text. Because this goes through setText, the new text is committed
 * at once, as on Enter.
 */
package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.options.CopyParser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A text field with a button that fills it through the browser.
 */
public class StringObjectButtonFieldEditor extends StringObjectFieldEditor {

	private ObjectBrowser fBrowser;

	public StringObjectButtonFieldEditor(String name, String labelText, ObjectBrowser browser, Composite parent, WidgetStyle style) {
		super(name, labelText, new CopyParser(), parent, style);
		fBrowser = browser;
	}

	/**
	 * Label, text field and the Browse button.
	 */
	protected int columns() {
		return 3;
	}

	protected void createButtons(Composite row) {
		Button browse = new Button(row, SWT.PUSH);
		browse.setText(J9Plugin.getString("OptionEditor.Browse")); //$NON-NLS-1$
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String text = getTextControl().getText();
				Object[] values = fBrowser.browse(getTextControl().getShell(), text.length() == 0 ? null : text);
				// Only the first value is used, even when the browser returns several.
				if (values != null && values.length > 0)
					setText(values[0].toString());
			}
		});
	}
}
