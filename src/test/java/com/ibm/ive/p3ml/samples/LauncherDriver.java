package com.ibm.ive.p3ml.samples;

import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.apis.IRenderingArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts a launcher from its main (on a display), then plays steps on its view with a Robot,
 * as a user would, and prints what the view shows (an applet is shown in a frame):
 *   java ... LauncherDriver LAUNCHER_CLASS STEP...
 * Steps: "wait ID" (an element of the shown page), "waitin FRAME ID" (of the page a frame
 * shows), "click X Y" (in the view), "color X Y RRGGBB" (of the view's pixel), "key C",
 * "destroy" (the applet's, returns). Prints "ok STEP" or "timeout STEP" and ends.
 */
public class LauncherDriver {
	static Object view;
	static java.applet.Applet applet;

	public static void main(String[] args) throws Exception {
		// a launcher that hangs ends the run after a minute
		Thread watchdog = new Thread() {
			public void run() {
				try { Thread.sleep(60000); } catch (InterruptedException e) {}
				System.out.println("timeout");
				System.exit(2);
			}
		};
		watchdog.setDaemon(true);
		watchdog.start();
		Class launcher = Class.forName(args[0]);
		if (java.applet.Applet.class.isAssignableFrom(launcher)) {
			// an applet runs in a frame, as a browser would show it
			applet = (java.applet.Applet) launcher.newInstance();
			Frame frame = new Frame(args[0]);
			frame.add(applet);
			frame.setSize(640, 480);
			applet.init();
			frame.setVisible(true);
			applet.start();
		} else
			launcher.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { new String[0] });
		Robot robot = new Robot();
		// Leaves 50 ms between Robot events so the view can handle each one.
		robot.setAutoDelay(50);
		for (int i = 1; i < args.length; i++) {
			String[] step = args[i].split(" ");
			boolean ok = false;
			// Each step is retried every 100 ms for up to 10 s. The continue still sleeps, because
			// the sleep is in the loop's update.
			for (long end = System.currentTimeMillis() + 10000; !ok && System.currentTimeMillis() < end; Thread.sleep(100)) {
				IRenderingArea area = area();
				if (area == null) continue;
				if (step[0].equals("wait")) {
					ok = area.getElement(step[1]) != null;
				} else if (step[0].equals("waitin")) {
					Object frame = area.getElement(step[1]);
					// A frame element is itself a rendering area, and its file is null until the
					// frame has loaded its page.
					IDisplayableFile shown = frame instanceof IRenderingArea ? ((IRenderingArea) frame).getDisplayedFile() : null;
					ok = shown != null && shown.getElement(step[2]) != null;
				} else if (step[0].equals("click")) {
					// Step coordinates are relative to the view's top left corner.
					Point origin = origin();
					robot.mouseMove(origin.x + Integer.parseInt(step[1]), origin.y + Integer.parseInt(step[2]));
					robot.mousePress(InputEvent.BUTTON1_MASK);
					robot.mouseRelease(InputEvent.BUTTON1_MASK);
					ok = true;
				} else if (step[0].equals("color")) {
					Point origin = origin();
					// Drops the alpha byte so the pixel compares with the step's RRGGBB.
					ok = (robot.getPixelColor(origin.x + Integer.parseInt(step[1]), origin.y + Integer.parseInt(step[2])).getRGB() & 0xffffff) == Integer.parseInt(step[3], 16);
				} else if (step[0].equals("destroy")) {
					// destroy runs on a thread of its own, so a destroy that never returns shows
					// as a timeout after 9 s instead of hanging the driver.
					Thread destroy = new Thread() {
						public void run() {
							applet.destroy();
						}
					};
					destroy.start();
					destroy.join(9000);
					ok = !destroy.isAlive();
				} else if (step[0].equals("key")) {
					int code = KeyEvent.getExtendedKeyCodeForChar(step[1].charAt(0));
					robot.keyPress(code);
					robot.keyRelease(code);
					ok = true;
				}
			}
			System.out.println((ok ? "ok " : "timeout ") + args[i]);
			// The first failing step ends the run with code 1, and later steps are not played.
			if (!ok) System.exit(1);
		}
		// Ends the VM even though the launcher's windows are still open.
		System.exit(0);
	}

	/** The rendering area of the launcher's view, once it is shown. */
	static IRenderingArea area() throws Exception {
		// The view is kept once found. Until it is shown, findView returns null and the step is
		// retried.
		if (view == null) view = findView();
		if (view instanceof com.ibm.ive.mlrf.awt.MLView) return ((com.ibm.ive.mlrf.awt.MLView) view).getRenderingArea();
		if (view instanceof com.ibm.ive.mlrf.swt.MLView) return ((com.ibm.ive.mlrf.swt.MLView) view).getRenderingArea();
		return null;
	}

	static Object findView() {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			Component c = findAwt(frames[i]);
			if (c != null && c.isShowing()) return c;
		}
		final Object[] found = new Object[1];
		// Leaves room for threads started between the count and enumerate, which drops any threads
		// that don't fit.
		Thread[] threads = new Thread[Thread.activeCount() + 10];
		int n = Thread.enumerate(threads);
		for (int i = 0; i < n; i++) {
			final Display display = Display.findDisplay(threads[i]);
			if (display == null) continue;
			// SWT widgets may be read only on their display's thread.
			display.syncExec(new Runnable() {
				public void run() {
					Shell[] shells = display.getShells();
					// Only direct children of visible shells are searched, and the first MLView
					// found is kept.
					for (int j = 0; j < shells.length && found[0] == null; j++) {
						Control[] children = shells[j].getChildren();
						for (int k = 0; k < children.length; k++)
							if (children[k] instanceof com.ibm.ive.mlrf.swt.MLView && shells[j].isVisible()) found[0] = children[k];
					}
				}
			});
		}
		return found[0];
	}

	static Component findAwt(Container c) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof com.ibm.ive.mlrf.awt.MLView) return children[i];
			if (children[i] instanceof Container) {
				Component found = findAwt((Container) children[i]);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The view's top left corner on the screen. */
	static Point origin() {
		// When view is not an AWT component, it is the SWT MLView, because steps reach here only
		// after area() found one of the two.
		if (view instanceof Component) return ((Component) view).getLocationOnScreen();
		final com.ibm.ive.mlrf.swt.MLView swtView = (com.ibm.ive.mlrf.swt.MLView) view;
		final Point[] p = new Point[1];
		// toDisplay must run on the display's thread.
		swtView.getDisplay().syncExec(new Runnable() {
			public void run() {
				org.eclipse.swt.graphics.Point d = swtView.toDisplay(0, 0);
				p[0] = new Point(d.x, d.y);
			}
		});
		return p[0];
	}
}
