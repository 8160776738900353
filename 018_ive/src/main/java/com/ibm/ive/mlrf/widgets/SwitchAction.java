package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.ISwitchType;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.MouseEvent;
import com.ibm.ive.pgl.event.UserEvent;

/**
 * The hyperlinks of a sensitive element and when they are activated, by switch type
 * (ISwitchType): TOGGLE and TRIGGER activate href on release, REPEATED on press and then
 * every delay while pressed, DELAYED once the element has stayed pressed for the delay.
 * onPressed, onReleased, onDragged and onExit are activated on the matching event.
 */
public class SwitchAction implements ISwitchType {
	private short id;
	private int delay;
	private int period;
	private String href;
	private String onPressed;
	private String onReleased;
	private String onDragged;
	private String onExit;
	private SwitchTypeUsingThread running;

	public SwitchAction(short type) {
		setType(type);
	}

	/** The action of an access key: activates href as type tells. */
	public SwitchAction(String href, short type) {
		this(type);
		this.href = href;
	}

	public void setType(short type) {
		// Stops a running activation first, so a thread started under the old type never keeps
		// firing under the new one.
		interrupt();
		id = type;
	}

	public short getID() {
		return id;
	}

	/**
	 * Same field as getID.
	 */
	public short getType() {
		return id;
	}

	/**
	 * The wait before an activation: for REPEATED, the period unless a delay is set.
	 */
	public int getDelay() {
		// REPEATED with delay 0 and period 200 waits 200; with delay 500 it waits 500.
		return (id == ISwitchType.REPEATED && delay <= 0) ? period : delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getHRef() {
		return href;
	}

	public void setHRef(String href) {
		this.href = href;
	}

	public String getOnPressed() {
		return onPressed;
	}

	public void setOnPressed(String onPressed) {
		this.onPressed = onPressed;
	}

	public String getOnReleased() {
		return onReleased;
	}

	public void setOnReleased(String onReleased) {
		this.onReleased = onReleased;
	}

	public String getOnDragged() {
		return onDragged;
	}

	public void setOnDragged(String onDragged) {
		this.onDragged = onDragged;
	}

	public String getOnExit() {
		return onExit;
	}

	public void setOnExit(String onExit) {
		this.onExit = onExit;
	}

	/** Stops a running REPEATED or DELAYED activation. */
	public synchronized void interrupt() {
		if (running != null) {
			running.stop();
			running = null;
		}
	}

	protected void pressed(HyperlinkActivator activator, Object state, UserEvent event) {
		// onPressed goes before the switch, so PRESSED always comes before the first HREF of a
		// REPEATED switch.
		if (onPressed != null) activator.activateHyperlink(HyperlinkEvent.PRESSED, onPressed, state, event);
		switch (id) {
			case ISwitchType.REPEATED :
				// REPEATED fires href at once on press; the thread then repeats it.
				activator.activateHyperlink(HyperlinkEvent.HREF, href, state, event);
				start(new SwitchTypeRepeated(), activator, state, event);
				break;
			case ISwitchType.DELAYED :
				start(new SwitchTypeDelayed(), activator, state, event);
				break;
		}
	}

	protected void released(HyperlinkActivator activator, Object state, UserEvent event) {
		// Stopped before RELEASED is sent, so no repeated or delayed HREF follows the release.
		interrupt();
		if (onReleased != null) activator.activateHyperlink(HyperlinkEvent.RELEASED, onReleased, state, event);
		// TOGGLE and TRIGGER fire href only here, on release.
		if (id == ISwitchType.TOGGLE || id == ISwitchType.TRIGGER)
			activator.activateHyperlink(HyperlinkEvent.HREF, href, state, event);
	}

	private synchronized void start(SwitchTypeUsingThread type, HyperlinkActivator activator, Object state, UserEvent event) {
		interrupt();
		// Without an href or a positive delay no thread is started, but an earlier run has still
		// been stopped.
		if (href == null || getDelay() <= 0) return;
		// running is set before the thread starts, so an interrupt() from here on reaches it.
		running = type;
		type.start(this, activator, state, event);
	}

	public void mousePressedOn(HyperlinkActivator activator, Object state, MouseEvent event) {
		pressed(activator, state, event);
	}

	public void mouseReleasedOn(HyperlinkActivator activator, Object state, MouseEvent event) {
		released(activator, state, event);
	}

	public void mouseDraggedOn(HyperlinkActivator activator, Object state, MouseEvent event) {
		// Dragging doesn't stop a running activation; only release and exit do.
		if (onDragged != null) activator.activateHyperlink(HyperlinkEvent.DRAGGED, onDragged, state, event);
	}

	public void mouseExitedOn(HyperlinkActivator activator, Object state, MouseEvent event) {
		// Leaving the element stops a running activation, as releasing does, but fires no HREF.
		interrupt();
		if (onExit != null) activator.activateHyperlink(HyperlinkEvent.EXIT, onExit, state, event);
	}

	public void keyPressedOn(HyperlinkActivator activator, Object state, KeyEvent event) {
		pressed(activator, state, event);
	}

	public void keyReleasedOn(HyperlinkActivator activator, Object state, KeyEvent event) {
		released(activator, state, event);
	}
}
