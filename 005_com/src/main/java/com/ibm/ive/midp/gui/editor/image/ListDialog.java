/*
 * Shows a resizable modal dialog listing the given workspace files, one row each, and returns the
 * chosen file as its result. While the dialog is built, the framework calls createDialogArea,
 * which creates the list viewer from the stored files. Then create runs initializeDialog, which
 * needs that viewer and the buttons to exist already. A selection listener enables OK only while a
 * row is selected, and okPressed copies the selection into the dialog result before closing.
 */
package com.ibm.ive.midp.gui.editor.image;

import com.ibm.ive.midp.gui.GuiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

public class ListDialog extends SelectionDialog {

	/**
	 * Width and height hints in pixels give the list its preferred size; the FILL_BOTH layout data
	 * still lets it grow with the shell.
	 */
	private static final int SIZING_SELECTION_WIDGET_WIDTH = 200;
	private static final int SIZING_SELECTION_WIDGET_HEIGHT = 300;

	protected ListViewer list; // list widget
	private IFile[] files; // files to present 

	/**
	 * Create the dialog with the given arguments
	 */
	public ListDialog(Shell parentShell, IFile[] files) {
		super(parentShell);
		this.files = files;
		setTitle(GuiPlugin.getResourceString("dialog.image.select"));
		setMessage(GuiPlugin.getResourceString("dialog.image.select"));
		// With blocking on, open() returns only after the dialog closes, so the caller can read
		// the result right after it.
		setBlockOnOpen(true);
		setShellStyle(SWT.RESIZE | SWT.MIN | SWT.MAX);

	}
	
	public void create() {
		// Must run before initializeDialog, because super.create builds the dialog area and the
		// button bar that initializeDialog reads.
		super.create();
		initializeDialog();
	}
	
	private void initializeDialog() {
		// Add the selection listener.
		list.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				boolean enabled = false;
				IStructuredSelection selection = (IStructuredSelection) list.getSelection();
				if (!selection.isEmpty()) {
					enabled = true;
				}
				getOkButton().setEnabled(enabled);
			}
		});

		// OK starts disabled because no row is selected yet; the listener above turns it back on
		// with the first selection.
		getButton(Dialog.OK).setEnabled(false);
		getButton(Dialog.CANCEL).setEnabled(false);
	}

	/*
	 * @see Dialog.createDialogArea
	 */
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);

		//create the list
		list = getListViewer(composite); 

		composite.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
				//the GridData will handle it
			}
			public void controlResized(ControlEvent e) {
			}
		});
		return composite;
	}

	/**
	 * Create this dialog's list component.
	 * @param parent org.eclipse.swt.widgets.Composite
	 * @return the new list viewer
	 */
	private ListViewer getListViewer(Composite parent) { 
		Label label = new Label(parent, SWT.WRAP);
		label.setText(GuiPlugin.getResourceString("dialog.image.multichoice"));
		ListViewer v = new ListViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = SIZING_SELECTION_WIDGET_WIDTH;
		data.heightHint = SIZING_SELECTION_WIDGET_HEIGHT;
		v.getList().setLayoutData(data);
		v.setContentProvider(new ArrayContentProvider());
		v.setLabelProvider(new IFileLabelProvider());
		// The array content provider makes one row per array entry, and the label provider decides
		// each row's text.
		v.setInput(files);

		return v;
	}

	/**
	 * Save the selection state in a dialog field.
	 */
	protected void okPressed() {

		// Build a list of selected children.
		IStructuredSelection selection = (IStructuredSelection) list.getSelection();
		// SWT.SINGLE allows at most one selected row, so the result list holds zero or one file.
		setResult(selection.toList());
		super.okPressed();
	}

}
