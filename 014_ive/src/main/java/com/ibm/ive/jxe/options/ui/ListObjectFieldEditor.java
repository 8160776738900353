/*
 * Edits a list option whose model is fItems; the list widget is only a view that refresh rebuilds
 * from fItems. Every edit (add, edit, remove, move) changes fItems and then goes through changed,
 * which redraws, restores the selection, updates the buttons and reports the change. An unordered
 * list is re-sorted by its shown text on each refresh, so positions in fItems and in the widget
 * always match.
 */
package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.options.InvalidOptionParameterException;
import com.ibm.ive.jxe.options.ObjectSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The items of a list option, with buttons to add (through the browser), edit, remove and, where
 * the order counts, move them. Items are shown by the serializer (else as their text); a list
 * whose order does not count is shown sorted.
 */
public class ListObjectFieldEditor extends FieldEditor {

	private ObjectBrowser fBrowser;
	private boolean fOrdered;
	private ObjectSerializer fSerializer;
	private List fItems = new ArrayList();
	private org.eclipse.swt.widgets.List fList;
	private Button fEdit, fRemove, fUp, fDown;

	public ListObjectFieldEditor(String name, String labelText, ObjectBrowser browser, boolean ordered, Composite parent, WidgetStyle style) {
		super(name, labelText, parent, style);
		fBrowser = browser;
		fOrdered = ordered;
		createControls();
	}

	protected void createControls() {
		// The label takes its own row of the parent above the list; the list and the button column
		// share a second row.
		createLabel(fParent);
		Composite row = createRow(2);
		fList = new org.eclipse.swt.widgets.List(row, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 80;
		fList.setLayoutData(data);
		fList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateButtons();
			}
			// Double-clicking an item, or pressing Enter on it, edits it.
			public void widgetDefaultSelected(SelectionEvent e) {
				edit();
			}
		});
		Composite buttons = new Composite(row, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		buttons.setBackground(fStyle.getBackground());
		createButton(buttons, "OptionEditor.Add").addSelectionListener(new SelectionAdapter() { //$NON-NLS-1$
			public void widgetSelected(SelectionEvent e) {
				add();
			}
		});
		fEdit = createButton(buttons, "OptionEditor.Edit"); //$NON-NLS-1$
		fEdit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				edit();
			}
		});
		fRemove = createButton(buttons, "OptionEditor.Remove"); //$NON-NLS-1$
		fRemove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The remove button is enabled only while an item is selected, so the index is not
				// -1 here.
				fItems.remove(fList.getSelectionIndex());
				changed(-1);
			}
		});
		// Up and down buttons exist only for ordered lists, and updateButtons checks fOrdered
		// before touching them.
		if (fOrdered) {
			fUp = createButton(buttons, "OptionEditor.Up"); //$NON-NLS-1$
			fUp.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					move(-1);
				}
			});
			fDown = createButton(buttons, "OptionEditor.Down"); //$NON-NLS-1$
			fDown.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					move(1);
				}
			});
		}
		updateButtons();
	}

	private Button createButton(Composite parent, String key) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(J9Plugin.getString(key));
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return button;
	}

	public void setSerializer(ObjectSerializer serializer) {
		fSerializer = serializer;
		// Items are redrawn, and an unordered list is re-sorted, using the new serializer's text.
		refresh(-1);
	}

	protected Control getControl() {
		return fList;
	}

	protected ObjectBrowser getBrowser() {
		return fBrowser;
	}

	private void add() {
		Object[] values = fBrowser.browse(fList.getShell(), null);
		if (values != null) {
			for (int i = 0; i < values.length; i++)
				fItems.add(values[i]);
			// The first added item is selected. Sorting may move it, so changed finds it again by
			// indexOf; an empty result selects nothing.
			changed(values.length == 0 ? -1 : fItems.indexOf(values[0]));
		}
	}

	private void edit() {
		int index = fList.getSelectionIndex();
		if (index < 0)
			return;
		Object[] values = fBrowser.browse(fList.getShell(), fItems.get(index));
		// Only the first chosen value replaces the item; a null (cancelled) or empty result
		// changes nothing.
		if (values != null && values.length > 0) {
			fItems.set(index, values[0]);
			changed(index);
		}
	}

	private void move(int by) {
		int index = fList.getSelectionIndex();
		// The item is taken out and put back one place away, e.g. index 2 moved by -1 ends at
		// index 1. The buttons are enabled only where the new index stays in range.
		Object item = fItems.remove(index);
		fItems.add(index + by, item);
		changed(index + by);
	}

	private void changed(int select) {
		// The item is kept before refresh because sorting may move it. It is found again with
		// indexOf, which gives the first equal item when there are duplicates.
		Object selected = select >= 0 && select < fItems.size() ? fItems.get(select) : null;
		refresh(-1);
		if (selected != null)
			fList.select(fItems.indexOf(selected));
		updateButtons();
		valueChanged();
	}

	/** The text an item is shown with. */
	protected String toText(Object item) {
		if (fSerializer != null) {
			StringBuffer buffer = new StringBuffer();
			try {
				// If the serializer returns false or throws, the item is shown with
				// String.valueOf, which gives "null" for null.
				if (fSerializer.serialize(item, buffer))
					return buffer.toString();
			} catch (InvalidOptionParameterException e) {
				// shown as its text
			}
		}
		return String.valueOf(item);
	}

	private void refresh(int select) {
		if (fList == null)
			return;
		if (!fOrdered) {
			Collections.sort(fItems, new Comparator() {
				public int compare(Object a, Object b) {
					// Sorting compares the shown texts, case-sensitively.
					return toText(a).compareTo(toText(b));
				}
			});
		}
		fList.removeAll();
		for (int i = 0; i < fItems.size(); i++)
			fList.add(toText(fItems.get(i)));
	}

	private void updateButtons() {
		int index = fList.getSelectionIndex();
		fEdit.setEnabled(index >= 0);
		fRemove.setEnabled(index >= 0);
		if (fOrdered) {
			fUp.setEnabled(index > 0);
			// Down is enabled for any item but the last, e.g. with three items only for indexes 0
			// and 1.
			fDown.setEnabled(index >= 0 && index < fItems.size() - 1);
		}
	}

	protected void doLoad(Object value) {
		// A copy is kept, so edits here do not change the list passed in; a value that is not a
		// List loads as empty.
		fItems = value instanceof List ? new ArrayList((List) value) : new ArrayList();
		refresh(-1);
		updateButtons();
	}

	protected Object getValue() {
		// Returns a copy, so later edits here do not change what was stored.
		return new ArrayList(fItems);
	}
}
