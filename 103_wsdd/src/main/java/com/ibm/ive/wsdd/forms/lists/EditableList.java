package com.ibm.ive.wsdd.forms.lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import com.ibm.ive.wsdd.forms.Messages;
import com.ibm.ive.wsdd.internal.forms.SWTUtil;
import com.ibm.ive.wsdd.util.ListContentProvider;

/**
 * A list of items (the input is a java.util.List) with buttons to add, edit and remove items.
 * Subclasses say how an item is made (addClicked) and edited (editCurrentSelection).
 */
public abstract class EditableList extends AbstractListControl {

	private boolean fEditable;
	private Button fEditButton;
	private Button fRemoveButton;

	/**
	 * @param editable whether the items can be edited (an Edit button, and double click)
	 * @param flags Flags from <code>FormConstants</code>.
	 */
	public EditableList(boolean editable, long flags) {
		super(flags);
		fEditable= editable;
		// The input must therefore be a java.util.List.
		setContentProvider(new ListContentProvider());
	}

	/** Makes a new item; call addItem to put it into the list. */
	protected abstract void addClicked();

	/** Edits the selected items. */
	protected abstract void editCurrentSelection();

	protected StructuredViewer createViewer(Composite parent) {
		Composite composite= new Composite(parent, SWT.NONE);
		// Two columns: the list, then the button column.
		GridLayout layout= new GridLayout(2, false);
		layout.marginHeight= 0;
		layout.marginWidth= 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		final ListViewer viewer= new ListViewer(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite buttons= new Composite(composite, SWT.NONE);
		GridLayout buttonLayout= new GridLayout(1, false);
		buttonLayout.marginHeight= 0;
		buttonLayout.marginWidth= 0;
		buttons.setLayout(buttonLayout);
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		createButton(buttons, Messages.getString("EditableList.Add_1")).addSelectionListener(new SelectionAdapter() { //$NON-NLS-1$
			public void widgetSelected(SelectionEvent e) {
				addClicked();
			}
		});
		// The Edit button and double click exist only for editable lists; fEditButton stays null
		// otherwise.
		if (fEditable) {
			fEditButton= createButton(buttons, Messages.getString("EditableList.Edit_2")); //$NON-NLS-1$
			fEditButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					editCurrentSelection();
				}
			});
			viewer.addOpenListener(new IOpenListener() {
				public void open(OpenEvent event) {
					editCurrentSelection();
				}
			});
		}
		fRemoveButton= createButton(buttons, Messages.getString("EditableList.Remove_3")); //$NON-NLS-1$
		fRemoveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeSelection();
			}
		});
		// The button states follow the selection.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtons();
			}
		});
		return viewer;
	}

	private Button createButton(Composite parent, String label) {
		Button button= new Button(parent, SWT.PUSH);
		button.setText(label);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		SWTUtil.setButtonDimensionHint(button);
		return button;
	}

	private void updateButtons() {
		// Edit and Remove are enabled only with a selection and an enabled control.
		boolean selected= !getSelection().isEmpty();
		// Null when the list is not editable; disposed once the control is gone.
		if (fEditButton != null && !fEditButton.isDisposed()) {
			fEditButton.setEnabled(selected && isEnabled());
		}
		if (fRemoveButton != null && !fRemoveButton.isDisposed()) {
			fRemoveButton.setEnabled(selected && isEnabled());
		}
	}

	/**
	 * The selected items (empty when nothing is selected or there is no control).
	 */
	public List getSelection() {
		List result= new ArrayList();
		if (controlExists()) {
			IStructuredSelection sel= (IStructuredSelection) getViewer().getSelection();
			for (Iterator iter= sel.iterator(); iter.hasNext();) {
				result.add(iter.next());
			}
		}
		return result;
	}

	/**
	 * The shell of the control (null when there is no control).
	 */
	public Shell getShell() {
		return controlExists() ? getViewer().getControl().getShell() : null;
	}

	/**
	 * Adds the item to the input list, creating the list if there is none.
	 */
	public void addItem(Object item) {
		// The input list is changed in place. If the input is not a List, a new list is made.
		List items= getItems();
		items.add(item);
		// Set again so a newly made list becomes the input.
		setInput(items);
		if (controlExists()) {
			// The viewer is not told of in-place changes, so it must refresh.
			getViewer().refresh();
		}
	}

	protected void removeSelection() {
		List items= getItems();
		// removeAll drops every element equal to a selected one, duplicates included.
		items.removeAll(getSelection());
		setInput(items);
		if (controlExists()) {
			getViewer().refresh();
		}
		// The selection is gone with the removed items, so the buttons are updated.
		updateButtons();
	}

	private List getItems() {
		Object input= getInput();
		if (input instanceof List) {
			return (List) input;
		}
		return new ArrayList();
	}
}
