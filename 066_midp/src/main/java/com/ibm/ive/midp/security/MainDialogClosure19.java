/*
 * Removes the selected entry from list2 and enables the update button so the change can be
 * written. Afterwards the first remaining entry is selected and remove2 stays enabled, or remove2
 * is disabled once list2 is empty.
 */
package com.ibm.ive.midp.security;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainDialogClosure19 extends SelectionAdapter {
  
  final MainDialog dialog;

	MainDialogClosure19(MainDialog dialog) {
        this.dialog = dialog;
    }

	public void widgetSelected(SelectionEvent e) {
	  int select2 = dialog.list2.getSelectionIndex();
      dialog.list2.remove(select2);
      dialog.updateButton.setEnabled(true);
      if (dialog.list2.getItemCount() == 0)
        dialog.remove2.setEnabled(false);
      else {
        dialog.list2.select(0);
        dialog.remove2.setEnabled(true);
      }

	}

}
