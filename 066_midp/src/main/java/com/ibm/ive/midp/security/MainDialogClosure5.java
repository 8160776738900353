/*
 * Creates a new key pair when the dialog already has a keystore file. With no keystore file it
 * creates a new keystore instead. Either call gets the captured composite as its parent.
 */
package com.ibm.ive.midp.security;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class MainDialogClosure5 extends SelectionAdapter {
  final MainDialog dialog;
  private final Composite parent;
  
	MainDialogClosure5(MainDialog dialog, Composite composite) {
        this.dialog = dialog;
        parent = composite;
    }

	public void widgetSelected(SelectionEvent e) {
	  if (dialog.getKeystorefile() != null) {
	    dialog.CreateNewKeyPair(parent);
	  }
	  else  {
	    dialog.CreateNewKeyStore(parent);
	  }
	}

}
