/*
 * JFace action that, when run, delegates to the console's clearOutput method and keeps no state
 * beyond the console reference.
 */
package com.ibm.ive.p3mltools.views;

import org.eclipse.jface.action.Action;

final class P3mlConsoleClosure4 extends Action {
	private final P3mlConsole console;

	/**
	 * Constructor for the P3mlConsoleClosure4.
	 */
	P3mlConsoleClosure4(P3mlConsole console) {
		this.console = console;
	}

	public void run() {
		console.clearOutput();
	}
}
