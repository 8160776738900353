/*
 * Calls the dialog's ImportSignedCertificate with the captured composite and true as its flag;
 * MainDialogClosure9 makes the same call with false, so the two buttons differ only in that flag.
 */
package com.ibm.ive.midp.security;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class MainDialogClosure8 extends SelectionAdapter {
  final MainDialog dialog;
  private final Composite parent;
  
	MainDialogClosure8(MainDialog dialog, Composite composite) {
        this.dialog = dialog;
        parent = composite;
    }

	public void widgetSelected(SelectionEvent e) {
	  dialog.ImportSignedCertificate(parent, true);
	}

}
