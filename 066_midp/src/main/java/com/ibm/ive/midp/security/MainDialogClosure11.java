/*
 * Enables remove1 whenever the widget it listens to reports a selection; this listener never
 * disables it.
 */
package com.ibm.ive.midp.security;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainDialogClosure11 extends SelectionAdapter {
  final MainDialog dialog;

    MainDialogClosure11(MainDialog dialog) {
        this.dialog = dialog;
    }

	public void widgetSelected(SelectionEvent e) {
	  dialog.remove1.setEnabled(true);
	}

}
