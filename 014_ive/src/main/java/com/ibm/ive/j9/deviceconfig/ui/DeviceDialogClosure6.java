/*
 * Calls the given dialog's handleApplyPressed on each widget selection and does not pass the event
 * on.
 */
package com.ibm.ive.j9.deviceconfig.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener / adapter.
 */
final class DeviceDialogClosure6 extends SelectionAdapter {
	final DeviceDialog dialog;	
	
	DeviceDialogClosure6(DeviceDialog dialog) {		
		this.dialog = dialog;			
	}

	/**
	 * Default selections are ignored, as SelectionAdapter's handler does nothing.
	 */
	public void widgetSelected(SelectionEvent evt) {		
		dialog.handleApplyPressed();				
	}
}
