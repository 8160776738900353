/*
 * Deletes the key through the dialog's DeleteKey, then disables the generate and CSR-import
 * buttons; the key-selection handler in MainDialogClosure4 enables them again on the next
 * selection.
 */
package com.ibm.ive.midp.security;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class MainDialogClosure6 extends SelectionAdapter {
  final MainDialog dialog;
  private final Composite parent;
  
	MainDialogClosure6(MainDialog dialog, Composite composite) {
        this.dialog = dialog;
        parent = composite;
    }

	public void widgetSelected(SelectionEvent e) {
	  dialog.DeleteKey(parent);
	  dialog.generateButton.setEnabled(false);
	  dialog.importCSRButton.setEnabled(false);
	}

}
