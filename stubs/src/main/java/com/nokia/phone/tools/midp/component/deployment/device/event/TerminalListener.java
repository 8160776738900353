/*
 * Stand-in for the Nokia Developer's Suite device deployment component (a device host that
 * can't be had): the listener the deployer registers with OBEXDeployer.
 */
package com.nokia.phone.tools.midp.component.deployment.device.event;

import java.util.EventListener;

public interface TerminalListener extends EventListener {

	void terminalConnected(TerminalEvent e);

	void terminalDisconnected(TerminalEvent e);

	void connectionLayerEventOccurred(ConnectionLayerEvent e);
}
