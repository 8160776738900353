/*
 * Calls the given dialog's handleNewPressed on each widget selection and does not pass the
 * selection event on.
 */
package com.ibm.ive.j9.deviceconfig.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener / adapter for the new action.
 */
final class DeviceDialogClosure2 extends SelectionAdapter {
	/**
	 * Set once by the constructor.
	 */
	final DeviceDialog dialog;	
	
	DeviceDialogClosure2(DeviceDialog dialog) {		
		this.dialog = dialog;			
	}

	public void widgetSelected(SelectionEvent e) {		
		dialog.handleNewPressed();			
	}
}
