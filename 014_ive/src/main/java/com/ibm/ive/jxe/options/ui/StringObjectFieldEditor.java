/*
 * Base of the text field editors: the constructor builds a row of label, text and any buttons, and
 * the parser turns the text into the value. fLoadedText holds the last loaded or committed text,
 * so valueChanged runs only when the text really differs, on focus loss or Enter. The constructor
 * calls columns and createButtons, so a subclass override runs before that subclass's own fields
 * are assigned.
 */
package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.jxe.options.InvalidOptionParameterException;
import com.ibm.ive.jxe.options.ObjectParser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A text field whose text the parser turns into the option's value. The value is taken when the
 * field loses the focus or on Enter, not at every key.
 */
public class StringObjectFieldEditor extends FieldEditor {

	private ObjectParser fParser;
	private Text fText;
	/**
	 * The last loaded or committed text; textChanged compares against it.
	 */
	private String fLoadedText = ""; //$NON-NLS-1$

	public StringObjectFieldEditor(String name, String labelText, ObjectParser parser, Composite parent, WidgetStyle style) {
		super(name, labelText, parent, style);
		fParser = parser;
		Composite row = createRow(columns());
		createLabel(row);
		fText = new Text(row, SWT.SINGLE | SWT.BORDER);
		fText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fText.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				textChanged();
			}
		});
		fText.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				textChanged();
			}
		});
		createButtons(row);
	}

	/** Columns of the row: label and text, more where {@link #createButtons(Composite)} adds some. */
	protected int columns() {
		return 2;
	}

	protected void createButtons(Composite row) {
	}

	private void textChanged() {
		// Moving the focus without an edit reports nothing.
		if (!fText.getText().equals(fLoadedText)) {
			valueChanged();
			fLoadedText = fText.getText();
		}
	}

	protected Control getControl() {
		return fText;
	}

	protected Text getTextControl() {
		return fText;
	}

	/**
	 * Commits the new text right away.
	 */
	protected void setText(String text) {
		fText.setText(text);
		textChanged();
	}

	protected void doLoad(Object value) {
		// Loading does not call valueChanged; a null value shows as an empty field.
		fLoadedText = value == null ? "" : value.toString(); //$NON-NLS-1$
		fText.setText(fLoadedText);
	}

	public boolean isValid() {
		try {
			fParser.parse(fText.getText());
			return true;
		} catch (InvalidOptionParameterException e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Unparsable text gives null.
	 */
	protected Object getValue() {
		try {
			return fParser.parse(fText.getText());
		} catch (InvalidOptionParameterException e) {
			return null;
		}
	}
}
