package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.MLRF;

/**
 * Simulates the mouse on a displayed element: the events are sent to the view
 * as if the user had used the mouse at (x, y) within the element (its center
 * when no location is given).
 */
public class MouseSimulator {
	private MouseSimulator() {
	}

	public static void press(IOutputDeviceView view, DisplayableObject token) {
		// The element's center: a 40 by 21 element gives (20, 10), by integer division.
		press(view, token, token.getWidth() / 2, token.getHeight() / 2);
	}

	public static void press(IOutputDeviceView view, DisplayableObject token, int x, int y) {
		// With no view the events are dropped.
		if (view == null) return;
		// Offsets within the element are turned into page coordinates, which the view takes.
		view.mousePressed(token.getXPage() + x, token.getYPage() + y, System.currentTimeMillis());
	}

	public static void release(IOutputDeviceView view, DisplayableObject token) {
		release(view, token, token.getWidth() / 2, token.getHeight() / 2);
	}

	public static void release(IOutputDeviceView view, DisplayableObject token, int x, int y) {
		if (view == null) return;
		view.mouseReleased(token.getXPage() + x, token.getYPage() + y, System.currentTimeMillis());
	}

	public static void dragTo(IOutputDeviceView view, DisplayableObject token, int x, int y) {
		if (view == null) return;
		view.mouseDragged(token.getXPage() + x, token.getYPage() + y, System.currentTimeMillis());
	}

	/** A press, then the release MLRF.PressThenReleasePeriod ms later. */
	public static void pressThenRelease(IOutputDeviceView view, DisplayableObject token) {
		pressThenRelease(view, token, token.getWidth() / 2, token.getHeight() / 2);
	}

	public static void pressThenRelease(IOutputDeviceView view, DisplayableObject token, int x, int y) {
		// An interrupted sleep still sends the release, so the press never stays without its
		// release.
		press(view, token, x, y);
		try {
			Thread.sleep(MLRF.PressThenReleasePeriod);
		} catch (InterruptedException e) {
		}
		release(view, token, x, y);
	}
}
