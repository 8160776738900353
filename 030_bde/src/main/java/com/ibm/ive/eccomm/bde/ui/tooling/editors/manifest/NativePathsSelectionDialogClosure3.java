/*
 * Deselect-all handler for the NativePathsSelectionDialog: it unchecks every row in the dialog's
 * list viewer and then refreshes the dialog's status line.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NativePathsSelectionDialogClosure3 extends SelectionAdapter {
	final NativePathsSelectionDialog dialog;
	NativePathsSelectionDialogClosure3(NativePathsSelectionDialog dialog) {
		this.dialog = dialog;
	}
	public void widgetSelected(SelectionEvent e) {
		// Refreshes the status line after the change, because setAllChecked does not notify the
		// check-state listeners.
		dialog.fListViewer.setAllChecked(false);
		dialog.updateStatusLine();
	}
}
