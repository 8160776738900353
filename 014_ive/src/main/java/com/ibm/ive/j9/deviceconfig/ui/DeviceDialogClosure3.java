/*
 * Calls the given dialog's handleDeleteDevice on each widget selection and does not pass the event
 * on.
 */
package com.ibm.ive.j9.deviceconfig.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener / adapter for the delete action.
 */
final class DeviceDialogClosure3 extends SelectionAdapter {
	final DeviceDialog dialog;	
	
	DeviceDialogClosure3(DeviceDialog dialog) {		
		this.dialog = dialog;			
	}

	/**
	 * Default selections keep SelectionAdapter's empty handler, so they do nothing.
	 */
	public void widgetSelected(SelectionEvent e) {		
		dialog.handleDeleteDevice();
	}
}
