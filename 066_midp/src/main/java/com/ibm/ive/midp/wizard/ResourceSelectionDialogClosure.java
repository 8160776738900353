/*
 * Selection listener that passes the data of the selected item to updateOkButton of the dialog
 * given at construction.
 */
package com.ibm.ive.midp.wizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResourceSelectionDialogClosure extends SelectionAdapter {
	final ResourceSelectionDialog dialog;

	ResourceSelectionDialogClosure(ResourceSelectionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		dialog.updateOkButton(e.item.getData());
	}
}
