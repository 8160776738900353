package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.event.UserEvent;

/**
 * DELAYED switch: the href is activated once the element has stayed pressed for the delay.
 */
class SwitchTypeDelayed extends SwitchTypeUsingThread {
	protected Thread newThread(SwitchAction action, BooleanValueHolder flag,
		HyperlinkActivator activator, Object state, UserEvent event) {
		// The closure gets the flag that stop() clears and this object, which stop() notifies.
		return new SwitchTypeDelayedClosure(this, action, flag, activator, state, event);
	}
}
