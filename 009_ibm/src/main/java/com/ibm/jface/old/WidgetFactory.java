package com.ibm.jface.old;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Makes the SWT widgets of the analyzer's views and dialogs in one place, with the style the
 * caller asks for.
 */
public class WidgetFactory {

	/**
	 * Only static methods; no instances.
	 */
	private WidgetFactory() {
	}

	public static Button createButton(Composite parent, int style) {
		return new Button(parent, style);
	}

	public static Button createCheckBox(Composite parent) {
		return new Button(parent, SWT.CHECK);
	}

	/** A check box with its text, that tells the listener when it is clicked. */
	public static Button createCheckBox(Composite parent, String text, Listener listener) {
		Button button = createCheckBox(parent);
		button.setText(text);
		// A null listener gives a check box that tells no one.
		if (listener != null)
			button.addListener(SWT.Selection, listener);
		return button;
	}

	public static Combo createCombo(Composite parent, int style) {
		return new Combo(parent, style);
	}

	public static Label createLabel(Composite parent) {
		return new Label(parent, SWT.NONE);
	}

	public static Label createLabel(Composite parent, int style) {
		return new Label(parent, style);
	}

	public static Label createLabel(Composite parent, String text) {
		Label label = createLabel(parent);
		label.setText(text);
		return label;
	}

	public static List createList(Composite parent, int style) {
		return new List(parent, style);
	}

	public static Text createText(Composite parent, int style) {
		return new Text(parent, style);
	}

	/** Gives the table one column a header, adding the columns it lacks. */
	public static void setText(Table table, String[] headers) {
		// Only missing columns are added; none are removed. Columns beyond the headers keep their
		// text.
		for (int i = table.getColumnCount(); i < headers.length; i++)
			new TableColumn(table, SWT.LEFT);
		for (int i = 0; i < headers.length; i++)
			table.getColumn(i).setText(headers[i]);
	}

	/** Sets the widths of the table's first columns. */
	public static void setWidth(Table table, int[] widths) {
		// Extra widths are ignored, and columns without a width keep theirs. For example, 3 widths
		// on 5 columns set only the first 3.
		int count = Math.min(widths.length, table.getColumnCount());
		for (int i = 0; i < count; i++)
			table.getColumn(i).setWidth(widths[i]);
	}
}
