/*
 * Opens a TreeDialog on the captured composite's shell and, only when it closes with OK, adds the
 * selected dotted permission name to list2 through the dialog's AddPermissionToList. Cancelling
 * adds nothing.
 */
package com.ibm.ive.midp.security;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class MainDialogClosure17 extends SelectionAdapter {
  final MainDialog dialog;
  private final Composite parent;
  
	MainDialogClosure17(MainDialog dialog, Composite composite) {
        this.dialog = dialog;
        parent = composite;
    }

	public void widgetSelected(SelectionEvent e) {
	  TreeDialog permissiontree2 = new TreeDialog(parent.getShell());
      if (permissiontree2.open() == Window.OK) {
        String sel2 = permissiontree2.ValueSelected();
        dialog.AddPermissionToList(parent, dialog.list2, sel2);
      } 
	  
	}

}
