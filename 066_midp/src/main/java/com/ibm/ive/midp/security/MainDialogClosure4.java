/*
 * When a key is selected, it enables the delete, generate and CSR-import buttons, reads the
 * selected alias from list, and stores it on the dialog. Signing is enabled only once a project
 * has been chosen.
 */
package com.ibm.ive.midp.security;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainDialogClosure4 extends SelectionAdapter {
  final MainDialog dialog;
  
	MainDialogClosure4(MainDialog dialog) {
        this.dialog = dialog;
    }

	public void widgetSelected(SelectionEvent e) {
	  
	  dialog.deleteButton.setEnabled(true);
	  dialog.generateButton.setEnabled(true);
	  dialog.importCSRButton.setEnabled(true);
	  dialog.keyAlias=dialog.GetListSelection(dialog.list);
	  dialog.setKeyAlias(dialog.keyAlias);
	  
	      if (dialog.fProject!=null) {
	        dialog.signButton.setEnabled(true);
	      }
		
	}

}
