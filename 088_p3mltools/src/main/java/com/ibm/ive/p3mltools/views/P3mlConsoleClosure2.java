/*
 * JFace action that copies the console viewer's selected text by sending the COPY operation to the
 * viewer's text operation target each time it runs.
 */
package com.ibm.ive.p3mltools.views;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextOperationTarget;

final class P3mlConsoleClosure2 extends Action {
	private final P3mlConsole console;

	/**
	 * Constructor for the P3mlConsoleClosure2.
	 */
	P3mlConsoleClosure2(P3mlConsole console) {
		super();
		this.console = console;
	}

	public void run() {
		console.viewer.getTextOperationTarget().doOperation(ITextOperationTarget.COPY);
	}
}
