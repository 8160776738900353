package com.ibm.ive.eccomm.server.impl.frameworkimpl;

/**
 * The console implementation that prints to the standard output.
 */
public class ConsoleImplStdout extends ConsoleImpl {

	public ConsoleImplStdout() {
		super();
		// Opens the stream at once, so the console prints to System.out from its creation.
		initialize();
	}

	public void initialize() {
		out = System.out;
	}
}
