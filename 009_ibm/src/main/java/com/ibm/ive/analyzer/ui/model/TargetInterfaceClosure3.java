/*
 * Runnable that opens an ErrorsDialog listing the given error strings under the trace-start error
 * key, with no parent shell.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.ui.actions.ErrorsDialog;

import java.util.Vector;

import org.eclipse.jface.window.Window;

final class TargetInterfaceClosure3 implements Runnable {
	private final Vector errorStrings;
	TargetInterfaceClosure3(Vector errorStrings) {
		this.errorStrings= errorStrings;
	}

	public void run() {
		// The dialog receives the same Vector that was passed to the constructor.
		Window dialog= new ErrorsDialog(null, errorStrings, "CouldNotStartTheTrace_Error"/*$NON-NLS-1$*/);
		dialog.open();
	}
}
