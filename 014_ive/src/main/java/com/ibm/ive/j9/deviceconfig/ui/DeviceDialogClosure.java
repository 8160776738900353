/*
 * Passes each key press it receives on to the given dialog's handleKeyPressed, along with the
 * event.
 */
package com.ibm.ive.j9.deviceconfig.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Key listener / adapter for the device dialog.
 */
final class DeviceDialogClosure extends KeyAdapter {
	/**
	 * Set once by the constructor.
	 */
	final DeviceDialog dialog;	
	
	DeviceDialogClosure(DeviceDialog dialog) {		
		this.dialog = dialog;			
	}

	public void keyPressed(KeyEvent e) {
		dialog.handleKeyPressed(e);
	}
}
