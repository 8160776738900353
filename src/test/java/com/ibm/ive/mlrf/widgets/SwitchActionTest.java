/*
 * Checks when a SwitchAction of a given switch type activates its hyperlinks. The shared activator
 * records each activation into the activated vector as "id:href", so a press adds the PRESSED
 * entry and an activation adds the HREF entry. For the delayed type the activation may come after
 * the press call returns, so that test waits on the vector's monitor for it.
 */
package com.ibm.ive.mlrf.widgets;

import static org.junit.Assert.assertEquals;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.ISwitchType;
import com.ibm.ive.pgl.MouseEvent;
import com.ibm.ive.pgl.event.UserEvent;

import java.util.Vector;

import org.junit.Test;

/**
 * When a sensitive element's switch type activates its hyperlinks.
 */
public class SwitchActionTest {
	private Vector activated = new Vector();
	private HyperlinkActivator activator = new HyperlinkActivator() {
		public void activateHyperlink(int id, String href, Object state, UserEvent event) {
			// Adding and notifying under the vector's lock wakes the delayed test's wait on the
			// same monitor.
			synchronized (activated) {
				activated.addElement(id + ":" + href);
				activated.notifyAll();
			}
		}
	};
	private MouseEvent event = new MouseEvent(this, MouseEvent.PRESSED, 0, 0, 0);

	SwitchAction action(short type) {
		SwitchAction action = new SwitchAction(type);
		action.setHRef("go");
		// A press records this value under the PRESSED id, separately from the href "go".
		action.setOnPressed("down");
		return action;
	}

	@Test
	public void triggerActivatesOnRelease() {
		SwitchAction action = action(ISwitchType.TRIGGER);
		action.mousePressedOn(activator, null, event);
		assertEquals("[" + HyperlinkEvent.PRESSED + ":down]", activated.toString());
		action.mouseReleasedOn(activator, null, event);
		assertEquals(HyperlinkEvent.HREF + ":go", activated.lastElement());
		// leaving the element before the release activates nothing
		activated.removeAllElements();
		action.mousePressedOn(activator, null, event);
		action.mouseExitedOn(activator, null, event);
		// Only the press's own entry is left: leaving cancels the pending activation.
		assertEquals(1, activated.size());
	}

	@Test
	public void delayedActivatesOnlyWhenHeldForTheDelay() throws InterruptedException {
		SwitchAction action = action(ISwitchType.DELAYED);
		action.setDelay(50);
		action.mousePressedOn(activator, null, event);
		// Released at once, well before the 50 ms delay ends.
		action.mouseReleasedOn(activator, null, event);
		// Sleeping three times the delay lets any late activation show up before the check.
		Thread.sleep(150);
		assertEquals("[" + HyperlinkEvent.PRESSED + ":down]", activated.toString());
		action.mousePressedOn(activator, null, event);
		synchronized (activated) {
			// Waits up to 2 s for the third entry (first press, second press, then the href); the
			// loop rechecks the count and deadline after each wakeup.
			long end = System.currentTimeMillis() + 2000;
			while (activated.size() < 3 && System.currentTimeMillis() < end) activated.wait(100);
		}
		action.interrupt();
		assertEquals(HyperlinkEvent.HREF + ":go", activated.lastElement());
	}
}
