/*
 * Stand-in for the Nokia Developer's Suite device deployment component (a device host that
 * can't be had): a terminal (phone) came or went.
 */
package com.nokia.phone.tools.midp.component.deployment.device.event;

import java.util.EventObject;

public class TerminalEvent extends EventObject {

	private String fTerminal;

	public TerminalEvent(Object source, String terminal) {
		super(source);
		fTerminal = terminal;
	}

	public String getTerminal() {
		return fTerminal;
	}
}
