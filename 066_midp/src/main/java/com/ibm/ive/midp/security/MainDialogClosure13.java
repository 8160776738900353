/*
 * Asks the dialog's CustomDialog, shown over the captured composite's shell, for a permission
 * value and adds it to list1 through AddPermissionToList; a null result adds nothing.
 */
package com.ibm.ive.midp.security;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class MainDialogClosure13 extends SelectionAdapter {

  final MainDialog dialog;
  private final Composite parent;
  
	MainDialogClosure13(MainDialog dialog, Composite composite) {
        this.dialog = dialog;
        parent = composite;
    }

	public void widgetSelected(SelectionEvent e) {
	  String value1 = dialog.CustomDialog(parent.getShell());
	  if (value1 != null) 
	    dialog.AddPermissionToList(parent, dialog.list1, value1);
	}

}
