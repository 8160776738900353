package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.event.UserEvent;

/**
 * REPEATED switch: the href is activated every delay while the element stays pressed.
 */
class SwitchTypeRepeated extends SwitchTypeUsingThread {
	protected Thread newThread(SwitchAction action, BooleanValueHolder flag,
		HyperlinkActivator activator, Object state, UserEvent event) {
		// As for DELAYED: the closure gets the flag stop() clears and this object, which stop()
		// notifies.
		return new SwitchTypeRepeatedClosure(this, action, flag, activator, state, event);
	}
}
