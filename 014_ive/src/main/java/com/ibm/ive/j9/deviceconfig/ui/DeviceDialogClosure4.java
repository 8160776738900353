/*
 * Calls the given dialog's handleDefaultPressed on each widget selection and does not pass the
 * event on.
 */
package com.ibm.ive.j9.deviceconfig.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener / adapter.
 */
final class DeviceDialogClosure4 extends SelectionAdapter {
	/**
	 * Set once by the constructor.
	 */
	final DeviceDialog dialog;	
	
	DeviceDialogClosure4(DeviceDialog dialog) {		
		this.dialog = dialog;			
	}

	public void widgetSelected(SelectionEvent e) {		
		dialog.handleDefaultPressed();			
	}
}
