package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.event.UserEvent;

/**
 * An element that sends the hyperlinks its SwitchAction activates.
 */
public interface HyperlinkActivator {
	/**
	 * Sends the hyperlink href.
	 * @param hyperlinkID the HyperlinkEvent id (PRESSED, RELEASED, DRAGGED, EXIT, HREF...)
	 * @param href the reference to send, may be null
	 * @param state the state (item, card...) of the element the link is for, may be null
	 * @param event the user event that caused it, may be null
	 */
	public void activateHyperlink(int hyperlinkID, String href, Object state, UserEvent event);
}
