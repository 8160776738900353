/*
 * Shows a workspace resource tree in a selection dialog and enables OK only when the selected item
 * is a file whose extension is in the filter list. Selecting a tree item drives updateOkButton,
 * and okPressed stores the tree selection as the dialog result that callers read after it closes.
 * The "Files of type" combo lists the filters, with duplicates differing only in case removed.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.midp.MidpPlugin;

import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IContainer;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ResourceSelectionDialog extends SelectionDialog {
	private String labelText;
	private IContainer root;
	private TreeViewer wsTree;
	private String[] filters;
	/**
	 * Both cases are listed because verifySelection compares extensions case-sensitively.
	 */
	public final static String[] IMAGE_FILTER = { "png", "PNG" };
	private Combo types;

	public ResourceSelectionDialog(Shell parent, IContainer root,
			String labelText, String[] filters) {
		super(parent);
		this.root = root;
		this.labelText = labelText;
		this.filters = filters;
		// The dialog is made resizable so the tree, sized to a 300 by 300 hint, can grow.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		setTitle(MidpPlugin.getString("Midp.Browse_1"));
		WorkbenchHelp.setHelp(parent,
				"org.eclipse.ui.resource_selection_dialog_context");
	}

	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		Label label = new Label(dialogArea, SWT.LEFT);
		label.setText(labelText);

		Tree tree = new Tree(dialogArea, SWT.SINGLE | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 300;
		data.widthHint = 300;
		tree.setLayoutData(data);
		wsTree = new TreeViewer(tree);
		wsTree.setContentProvider(new WorkbenchContentProvider());
		wsTree.setLabelProvider(new WorkbenchLabelProvider());
		wsTree.setInput(root);
		// OK enabling follows tree selection only.
		tree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateOkButton(e.item.getData());
			}
		});

		Composite filterComposite = new Composite(dialogArea, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.marginWidth = 0;
		filterComposite.setLayout(layout);
		filterComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label text = new Label(filterComposite, SWT.NONE);
		text.setLayoutData(new GridData());
		text.setText(MidpPlugin.getString("Midp.Files_of_type__2"));
		types = new Combo(filterComposite, SWT.DROP_DOWN);
		populateCombo();
		types.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label separator = new Label(dialogArea, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(GridData.FILL_BOTH));

		return dialogArea;
	}

	/**
	 * Each filter becomes a "*.ext" pattern and is skipped when an entry that differs only in case
	 * exists, so IMAGE_FILTER yields just "*.png". The first entry becomes the combo text, so at
	 * least one filter is needed.
	 */
	private void populateCombo() {
		for (int i = 0; i < filters.length; i++) {
			String filter = "*." + filters[i];
			if (!contains(filter))
				types.add(filter);
		}
		types.setText(types.getItem(0));
	}

	private boolean contains(String filter) {
		String[] filterList = types.getItems();
		for (int i = 0; i < filterList.length; i++) {
			if (filter.equalsIgnoreCase(filterList[i]))
				return true;
		}
		return false;
	}

	/**
	 * Folders, projects and other non-file items disable OK, as do files with an extension not in
	 * the filter list.
	 */
	final void updateOkButton(Object itemData) {
		if (!(itemData instanceof org.eclipse.core.internal.resources.File)) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else if (!verifySelection((File) itemData)) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else
			getButton(IDialogConstants.OK_ID).setEnabled(true);
	}

	/**
	 * The result holds every selected element, which with the single-selection tree is at most
	 * one; the Browse handler reads its first entry.
	 */
	protected void okPressed() {
		IStructuredSelection sel = (IStructuredSelection) wsTree.getSelection();
		if (sel != null)
			setSelectionResult(sel.toArray());
		super.okPressed();
	}

	/**
	 * A null filter list accepts any file; otherwise the extension must match one entry exactly,
	 * so "png" and "PNG" both pass with IMAGE_FILTER but "Png" does not.
	 */
	private boolean verifySelection(File selection) {
		if (filters == null)
			return true;
		String extension = selection.getFileExtension();
		for (int i = 0; i < filters.length; i++) {
			if (filters[i].equals(extension))
				return true;
		}
		return false;
	}
}
