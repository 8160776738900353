/*
 * Enables remove2 whenever the widget it listens to reports a selection; this listener never
 * disables it.
 */
package com.ibm.ive.midp.security;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainDialogClosure16 extends SelectionAdapter {
  
  final MainDialog dialog;

	MainDialogClosure16(MainDialog dialog) {
        this.dialog = dialog;
    }

	public void widgetSelected(SelectionEvent e) {
	  dialog.remove2.setEnabled(true);
	}

}
