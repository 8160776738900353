/*
 * Calls the given dialog's handleRevertPressed on each widget selection and does not pass the
 * event on.
 */
package com.ibm.ive.j9.deviceconfig.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection adapter / listener.
 */
final class DeviceDialogClosure7 extends SelectionAdapter {
	/**
	 * Set once by the constructor.
	 */
	final DeviceDialog dialog;	
	
	DeviceDialogClosure7(DeviceDialog dialog) {		
		this.dialog = dialog;			
	}

	public void widgetSelected(SelectionEvent evt) {		
		dialog.handleRevertPressed();		
	}
}
