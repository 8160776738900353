/*
 * Stand-in for the Nokia Developer's Suite device deployment component (a device host that
 * can't be had): a step of a deployment over the connection layer, by id (3 service layer
 * opened, 7 destination device not found, 8 opening connection, 9 connection opened,
 * 10 deploying file, 11 deployment successful, 12 deployment failed, 13 failed to deploy file,
 * 17 connection closed).
 */
package com.nokia.phone.tools.midp.component.deployment.device.event;

import java.util.EventObject;

public class ConnectionLayerEvent extends EventObject {

	private int fId;

	public ConnectionLayerEvent(Object source, int id) {
		super(source);
		fId = id;
	}

	public int getID() {
		return fId;
	}
}
