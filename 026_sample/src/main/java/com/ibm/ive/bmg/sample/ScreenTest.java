/*
 * Runs a sequence of visual checks on a BMG display of a given size, pausing after each until a
 * pointer or key event arrives or five seconds pass. The main thread registers the listeners and
 * runs the event loop, while run performs the checks on a separate thread. The two threads share
 * fPointerSignalled, which the listeners set and waitForPointerEvent polls and clears. The checks
 * are a red border, eight coloured bars, a line and ellipse pattern, and an arc pie built on top
 * of the line pattern.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

public class ScreenTest implements Runnable {

	private BmgDisplay fDisplay;
	private BmgGC fGC;
	private int fWidth, fHeight;
	private boolean fPointerSignalled = false;
	
	public static void main(String args[]) throws java.lang.InterruptedException {
		int w, h;
		// Only exactly two arguments are read, as width and height, and Integer.parseInt throws
		// NumberFormatException if either is not a number. Any other count falls back to 640 by
		// 480.
		if (args.length == 2) {
			w = Integer.parseInt(args[0]);
			h = Integer.parseInt(args[1]);
		} else {
			w = 640;
			h = 480;
		}
		System.out.println("Running BMG Screen Test for " + w + " x " + h);
		new ScreenTest().runMain(w, h);
	}
	
	private void initGC(BmgDisplay display) {
		fGC = display.getGC();
		// The size comes from the display rather than the arguments, so the tests use whatever
		// size it reports.
		fWidth = display.getWidth();
		fHeight = display.getHeight();
		display.clear(BmgColor.black);
	}
	
	/**
	 * Polls the flag once per second, so an event is noticed up to a second late, and an
	 * interrupted sleep still counts as a second. Clearing the flag before and after the wait
	 * stops an event from an earlier step from skipping the next wait.
	 */
	private void waitForPointerEvent(int seconds) {
		int timeout = 0;
		fPointerSignalled = false;
		
		System.out.println("Pointer event to continue (" + seconds + " second timeout)");
		while (!fPointerSignalled && timeout < seconds) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			timeout++;
		}
		fPointerSignalled = false;
	}
	
	void runMain(int width, int height) throws InterruptedException {
		BmgSystem.start();
		fDisplay = new BmgDisplay("BMG Screen Test", width, height);
		initGC(fDisplay);
		
		// add listener to pointer down
		fDisplay.addEventListener(1, 2, new IBmgEventListener() {
			public void handleEvent(BmgEvent event) {
				fPointerSignalled = true;
			}
		});

		// add listener to key press
		fDisplay.addEventListener(2, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent event) {
				fPointerSignalled = true;
			}
		});

		// add a listener to exit the event loop
		fDisplay.addEventListener(4, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent event) {
				BmgSystem.stopEventLoop();
			}
		});

		// The tests run on their own thread because runEventLoop occupies this one. When run
		// returns, the loop keeps going until the third listener stops it.
		Thread thread = new Thread(this, "Test runner");
		thread.start();
		
		BmgSystem.runEventLoop();
		BmgSystem.stop();
	}
	
	public void run() {
		System.out.println("Enter a pointer event after each test to continue.");
		final BmgColor orange = new BmgColor(255, 128, 0);
		System.out.println("Border should be a single red line.");
		fGC.setColor(BmgColor.red);
		fGC.drawRectangle(0, 0, fWidth, fHeight);
		waitForPointerEvent(5);
		fDisplay.clear(BmgColor.black);

		System.out.println("Color pattern should fill screen.");
		BmgColor[] colors = new BmgColor[] {
				BmgColor.red, orange, BmgColor.yellow, BmgColor.green, BmgColor.blue, BmgColor.white, BmgColor.gray, BmgColor.black
		};
		// Uses integer division: a width of 640 gives eight 80 pixel bars that fill the width
		// exactly, while 645 also gives 80 and leaves the rightmost 5 columns black from the
		// earlier clear.
		int barWidth = fWidth / colors.length;
		for (int bar = 0; bar < colors.length; bar++) {
			fGC.setColor(colors[bar]);
			fGC.fillRectangle(bar * barWidth, 0, barWidth, fHeight);
		}
		waitForPointerEvent(5);
		fDisplay.clear(BmgColor.white);
		
		System.out.println("Line pattern should fill screen.");
		fGC.setColor(BmgColor.black);
		fGC.drawRectangle(0, 0, fWidth, fHeight);
		fGC.drawLine(0, 0, fWidth - 1, fHeight - 1);
		fGC.drawLine(0, fHeight - 1, fWidth - 1, 0);
		fGC.drawLine(fWidth / 2, 0, fWidth / 2, fHeight - 1);
		fGC.drawLine(0, fHeight / 2, fWidth - 1, fHeight / 2);
		fGC.drawEllipse(fWidth / 4, fHeight / 4, fWidth / 2, fHeight / 2);
		waitForPointerEvent(5);

		System.out.println("Arc pattern should fill screen.");
		int start = 0;
		int inc = 45;
		// Eight slices of 45 start at 0, 45 and so on up to 315, so the last one ends at 360. They
		// are drawn half a second apart over the line pattern, because the screen is not cleared
		// first.
		for (int i = 0; i < colors.length; i++) {
			fGC.setColor(colors[i]);
			fGC.fillArc(fWidth / 4, fHeight / 4, fWidth / 2, fHeight / 2, start, inc);
			start += inc;
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
		waitForPointerEvent(5);
	}
}
