/*
 * JFace action that selects all text in the console viewer by sending the SELECT_ALL operation to
 * the viewer's text operation target when run.
 */
package com.ibm.ive.p3mltools.views;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextOperationTarget;

final class P3mlConsoleClosure3 extends Action {
	private final P3mlConsole console;

	/**
	 * Constructor for the P3mlConsoleClosure3.
	 */
	P3mlConsoleClosure3(P3mlConsole console) {
		super();
		this.console = console;
	}

	public void run() {
		console.viewer.getTextOperationTarget().doOperation(ITextOperationTarget.SELECT_ALL);
	}
}
