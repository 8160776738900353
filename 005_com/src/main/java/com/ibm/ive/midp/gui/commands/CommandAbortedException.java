package com.ibm.ive.midp.gui.commands;

/**
 * Thrown to indicate that a command cannot be executed
 * because the execute() was aborted.
 */
public class CommandAbortedException extends RuntimeException {

	/**
	 * Unchecked, so execute() can throw it without declaring it.
	 */
	public CommandAbortedException() {
	}

	public CommandAbortedException(String message) {
		super(message);
	}

}
