/*
 * Calls the dialog's ImportSignedCertificate with the captured composite and false as its flag;
 * MainDialogClosure8 makes the same call with true, so the two buttons differ only in that flag.
 */
package com.ibm.ive.midp.security;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class MainDialogClosure9 extends SelectionAdapter {
  final MainDialog dialog;
  private final Composite parent;
  
  MainDialogClosure9(MainDialog dialog, Composite composite) {
        this.dialog = dialog;
        parent = composite;
    }

	public void widgetSelected(SelectionEvent e) {
	  dialog.ImportSignedCertificate(parent, false);
	}

}
