/*
 * Selection listener that forwards the click to the dialog's OpenKeyStore, passing the composite
 * captured at construction so that method has a parent to work with.
 */
package com.ibm.ive.midp.security;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class MainDialogClosure2 extends SelectionAdapter {
  final MainDialog dialog;
  private final Composite parent;
  
	MainDialogClosure2(MainDialog dialog, Composite composite) {
        this.dialog = dialog;
        parent = composite;
    }

	public void widgetSelected(SelectionEvent e) {
	  dialog.OpenKeyStore(parent);
	}

}
