/*
 * Removes the selected entry from list1 and enables the update button so the change can be
 * written. Afterwards the first remaining entry is selected and remove1 stays enabled, or remove1
 * is disabled once list1 is empty.
 */
package com.ibm.ive.midp.security;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainDialogClosure14 extends SelectionAdapter {
  final MainDialog dialog;
  
	MainDialogClosure14(MainDialog dialog) {
        this.dialog = dialog;
    }

	public void widgetSelected(SelectionEvent e) {
	  int select1 = dialog.list1.getSelectionIndex();
      dialog.list1.remove(select1);
      dialog.updateButton.setEnabled(true);
      
      if (dialog.list1.getItemCount()==0) {
        dialog.remove1.setEnabled(false);
      }
      else  {
        dialog.list1.select(0);
        dialog.remove1.setEnabled(true);
      }
	}

}
