/*
 * Opens a TreeDialog on the captured composite's shell and, only when it closes with OK, adds the
 * selected dotted permission name to list1 through the dialog's AddPermissionToList. Cancelling
 * adds nothing.
 */
package com.ibm.ive.midp.security;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class MainDialogClosure12 extends SelectionAdapter {
  final MainDialog dialog;
  private final Composite parent;
  
	MainDialogClosure12(MainDialog dialog, Composite composite) {
        this.dialog = dialog;
        parent = composite;
    }

	public void widgetSelected(SelectionEvent e) {
	  TreeDialog permissiontree = new TreeDialog(parent.getShell());
	  if (permissiontree.open() == Window.OK) {
	    String sel1 = permissiontree.ValueSelected();
	    dialog.AddPermissionToList(parent, dialog.list1, sel1);
	  }
    
	}

}
