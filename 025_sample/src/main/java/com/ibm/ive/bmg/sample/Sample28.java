/*
 * Draws groups of lines and shapes in a 640x480 window when keys are pressed, so the line-pattern
 * values on the graphics context can be compared side by side. runMain starts the system, creates
 * the display and takes its GC, and registers the listeners. It then sets black and blocks in the
 * event loop until a listener stops it, after which the system is stopped. Keys 1 and 2 each run a
 * batch of drawing methods, and C clears the window. All drawing goes through the shared fGC,
 * whose pattern keeps the last value set.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

public class Sample28
{
	private BmgDisplay fDisplay;
	private BmgGC fGC;

	public static void main(String[] args) throws InterruptedException
	{
		new Sample28().runMain();
	}

	private void runMain() throws InterruptedException
	{
		BmgSystem.start(getClass().getName());

		fDisplay = new BmgDisplay("Sample28 - Patterned Line Support", 640, 480);
		fGC = fDisplay.getGC();
		fDisplay.clear(BmgColor.white);

		// The listener casts every event it gets to a keyboard event, so it relies on being
		// registered for key events only. Upper-casing lets q and c act like Q and C, and digits
		// pass through unchanged.
		fDisplay.addEventListener(2, 1,
			new IBmgEventListener()
			{
				public void handleEvent(BmgEvent e)
				{
					BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
					switch (Character.toUpperCase( (char) ke.key)) {
					case 'Q':
						BmgSystem.stopEventLoop();
						break;
					case 'C':
						// Clearing keeps the two batches apart, because runTests1 and runTests2
						// draw into overlapping areas: the horizontal lines and the first polyline
						// both span x 10 to 100 near the top.
						fDisplay.clear(BmgColor.white);
						break;

					case '1':
						runTests1();
						break;

					case '2':
						runTests2();
						break;
					}
				}
			});

		fDisplay.addEventListener(4, 1,
			new IBmgEventListener()
			{
				public void handleEvent(BmgEvent e)
				{
					BmgSystem.stopEventLoop();
				}
			});

		// The colour is set once, before any key can trigger drawing, and no method in this class
		// changes it, so every figure is drawn in black.
		fGC.setColor(BmgColor.black);

		BmgSystem.runEventLoop();

		BmgSystem.stop();

	}

	private void runTests1() {
		drawHorizontalLines();
		drawVerticalLines();
		drawOtherLines();
		drawRectangles();
		fillRectangles();
		drawRoundRectangles();
		fillRoundRectangles();
		drawEllipses();
		fillEllipses();
	}

	private void runTests2() {
		drawPolylines();
		drawPolygons();
		fillPolygons();
		drawArcs();
		fillArcs();
	}

	/**
	 * Each shape method follows the same order, setting pattern -1, 1, 2 and then 10 and drawing
	 * one copy after each, so a copy's position shows which value drew it. Here the lines at y 10,
	 * 20, 30 and 40 get -1, 1, 2 and 10.
	 */
	private void drawHorizontalLines() {
		fGC.setLinePattern(-1);
		fGC.drawLine(10, 10, 100, 10);
		fGC.setLinePattern(1);
		fGC.drawLine(10, 20, 100, 20);
		fGC.setLinePattern(2);
		fGC.drawLine(10, 30, 100, 30);
		fGC.setLinePattern(10);
		fGC.drawLine(10, 40, 100, 40);
	}

	private void drawVerticalLines() {
		fGC.setLinePattern(-1);
		fGC.drawLine(110, 10, 110, 100);
		fGC.setLinePattern(1);
		fGC.drawLine(120, 10, 120, 100);
		fGC.setLinePattern(2);
		fGC.drawLine(130, 10, 130, 100);
		fGC.setLinePattern(10);
		fGC.drawLine(140, 10, 140, 100);

	}

	private void drawOtherLines() {
		fGC.setLinePattern(-1);
		fGC.drawLine(200, 10, 210, 100);
		fGC.setLinePattern(1);
		fGC.drawLine(200, 100, 210, 10);
		fGC.setLinePattern(2);
		fGC.drawLine(220, 10, 400, 100);
		fGC.setLinePattern(10);
		fGC.drawLine(400, 10, 220, 100);
	}

	/**
	 * The four copies form a 2x2 grid: -1 at (10,120), 1 at (100,120), 2 at (10,200) and 10 at
	 * (100,200).
	 */
	private void drawRectangles() {
		fGC.setLinePattern(-1);
		fGC.drawRectangle(10, 120, 50, 50);
		fGC.setLinePattern(1);
		fGC.drawRectangle(100, 120, 50, 50);
		fGC.setLinePattern(2);
		fGC.drawRectangle(10, 200, 50, 50);
		fGC.setLinePattern(10);
		fGC.drawRectangle(100, 200, 50, 50);
	}

	private void fillRectangles() {
		fGC.setLinePattern(-1);
		fGC.fillRectangle(10, 280, 50, 50);
		fGC.setLinePattern(1);
		fGC.fillRectangle(100, 280, 50, 50);
		fGC.setLinePattern(2);
		fGC.fillRectangle(10, 360, 50, 50);
		fGC.setLinePattern(10);
		fGC.fillRectangle(100, 360, 50, 50);
	}

	private void drawRoundRectangles() {
		fGC.setLinePattern(-1);
		fGC.drawRoundRectangle(210, 120, 50, 50, 10, 10);
		fGC.setLinePattern(1);
		fGC.drawRoundRectangle(300, 120, 50, 50, 10, 10);
		fGC.setLinePattern(2);
		fGC.drawRoundRectangle(210, 200, 50, 50, 10, 10);
		fGC.setLinePattern(10);
		fGC.drawRoundRectangle(300, 200, 50, 50, 10, 10);
	}

	private void fillRoundRectangles() {
		fGC.setLinePattern(-1);
		fGC.fillRoundRectangle(210, 280, 50, 50, 10, 10);
		fGC.setLinePattern(1);
		fGC.fillRoundRectangle(300, 280, 50, 50, 10, 10);
		fGC.setLinePattern(2);
		fGC.fillRoundRectangle(210, 360, 50, 50, 10, 10);
		fGC.setLinePattern(10);
		fGC.fillRoundRectangle(300, 360, 50, 50, 10, 10);
	}

	private void drawEllipses() {
		fGC.setLinePattern(-1);
		fGC.drawEllipse(410, 120, 50, 30);
		fGC.setLinePattern(1);
		fGC.drawEllipse(500, 120, 50, 40);
		fGC.setLinePattern(2);
		fGC.drawEllipse(410, 200, 50, 50);
		fGC.setLinePattern(10);
		fGC.drawEllipse(500, 200, 50, 60);
	}

	private void fillEllipses() {
		fGC.setLinePattern(-1);
		fGC.fillEllipse(410, 280, 50, 30);
		fGC.setLinePattern(1);
		fGC.fillEllipse(500, 280, 50, 40);
		fGC.setLinePattern(2);
		fGC.fillEllipse(410, 360, 50, 50);
		fGC.setLinePattern(10);
		fGC.fillEllipse(500, 360, 50, 60);
	}

	/**
	 * xs and ys are paired by index and the count passed is xs.length, so both arrays must hold
	 * the same number of points. Each later copy moves the same outline 100 to the right, 100
	 * down, or both.
	 */
	private void drawPolylines() {
		int[] xs = { 10, 50, 100, 75, 90, 10 };
		int[] ys = { 20, 10, 50, 60, 75, 100 };
		fGC.setLinePattern(-1);
		fGC.drawPolyline(xs, ys, xs.length);
		xs = new int[] { 110, 150, 200, 175, 190, 110 };
		ys = new int[] { 20, 10, 50, 60, 75, 100 };
		fGC.setLinePattern(1);
		fGC.drawPolyline(xs, ys, xs.length);
		xs = new int[] { 10, 50, 100, 75, 90, 10 };
		ys = new int[] { 120, 110, 150, 160, 175, 200 };
		fGC.setLinePattern(2);
		fGC.drawPolyline(xs, ys, xs.length);
		xs = new int[] { 110, 150, 200, 175, 190, 110 };
		ys = new int[] { 120, 110, 150, 160, 175, 200 };
		fGC.setLinePattern(10);
		fGC.drawPolyline(xs, ys, xs.length);
	}

	/**
	 * These are the same outlines as in drawPolylines moved down by 200, so each polygon sits
	 * directly below its matching polyline.
	 */
	private void drawPolygons() {
		int[] xs = { 10, 50, 100, 75, 90, 10 };
		int[] ys = { 220, 210, 250, 260, 275, 300 };
		fGC.setLinePattern(-1);
		fGC.drawPolygon(xs, ys, xs.length);
		xs = new int[] { 110, 150, 200, 175, 190, 110 };
		ys = new int[] { 220, 210, 250, 260, 275, 300 };
		fGC.setLinePattern(1);
		fGC.drawPolygon(xs, ys, xs.length);
		xs = new int[] { 10, 50, 100, 75, 90, 10 };
		ys = new int[] { 320, 310, 350, 360, 375, 400 };
		fGC.setLinePattern(2);
		fGC.drawPolygon(xs, ys, xs.length);;
		xs = new int[] { 110, 150, 200, 175, 190, 110 };
		ys = new int[] { 320, 310, 350, 360, 375, 400 };
		fGC.setLinePattern(10);
		fGC.drawPolygon(xs, ys, xs.length);
	}

	private void fillPolygons() {
	}

	/**
	 * Every arc uses a 100x100 box with the same last two arguments. Only the box position changes
	 * between patterns, with x at 210 or 350 and y at 10 or 150.
	 */
	private void drawArcs() {
		fGC.setLinePattern(-1);
		fGC.drawArc(210, 10, 100, 100, 0, 270);
		fGC.setLinePattern(1);
		fGC.drawArc(350, 10, 100, 100, 0, 270);
		fGC.setLinePattern(2);
		fGC.drawArc(210, 150, 100, 100, 0, 270);
		fGC.setLinePattern(10);
		fGC.drawArc(350, 150, 100, 100, 0, 270);
	}

	private void fillArcs() {
	}

}
