/*
 * Opens a 640 by 480 white window and, from a keyboard listener, draws sets of shapes with one
 * graphics context so that different setLinePattern values can be compared side by side. Key 1
 * draws lines, rectangles, rounded rectangles and ellipses in a fixed grid. Key 2 draws polylines,
 * polygons and arcs. C clears to white, and Q stops the event loop, after which the system is shut
 * down. Each test method sets the line pattern before every shape it draws, so no test depends on
 * the pattern left by an earlier one.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

public class Sample28 {
	
	/**
	 * The display and its graphics context are assigned in runMain before any listener is
	 * registered, so the handlers can use them without null checks.
	 */
	private BmgDisplay fDisplay;
	private BmgGC fGC;
	
    public static void main(String args[]) throws java.lang.InterruptedException {
        	new com.ibm.ive.bmg.sample.Sample28().runMain();
    }

	private void runMain() throws InterruptedException {
		// BmgSystem is started before the display is created. runEventLoop below holds this thread
		// until the Q key calls stopEventLoop, and only then is stop reached.
		BmgSystem.start(getClass().getName());
		fDisplay = new BmgDisplay("Sample28 - Patterned Line Support", 640, 480);
		fGC = fDisplay.getGC();
		
		fDisplay.clear(BmgColor.white);

		// add listener for 1, 2, C (clear) and Q (quit)
		fDisplay.addEventListener(2, 1, new IBmgEventListener() {
			public void handleEvent(BmgEvent bmgEvent) {
				// The cast assumes this listener only receives keyboard events. Upper-casing the
				// key makes q and c act like Q and C, and any other key falls through the switch
				// with no effect.
				BmgKeyboardEvent event = (BmgKeyboardEvent) bmgEvent;
				switch (Character.toUpperCase((char) event.key)) {
				case 'Q':
					BmgSystem.stopEventLoop();
					break;
				case 'C': // Clear display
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
		
		fDisplay.addEventListener(4, 1, new Sample28Closure2());
		
		// The colour is set once here and never changed, so every shape in both test sets is drawn
		// in black on the white background.
		fGC.setColor(BmgColor.black);
		BmgSystem.runEventLoop();
		BmgSystem.stop();
	}
	
	/**
	 * Lays shapes out in a grid. Line tests fill the band from y 10 to 100, then rectangles sit at
	 * x 10 and 100, rounded rectangles at 210 and 300, and ellipses at 410 and 500. Outlines use
	 * rows y 120 and 200, and fills use rows 280 and 360.
	 */
	private void runTests1(){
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

	/**
	 * Draws into the same top-left region as runTests1; for example, the polylines span x 10 to
	 * 200 and y 10 to 200, over the line tests. Pressing C between 1 and 2 keeps the two sets from
	 * overlapping.
	 */
	private void runTests2(){
	    drawPolylines();
	    drawPolygons();
	    fillPolygons();
	    
	    drawArcs();
	    fillArcs();
	}
	
	/**
	 * Each test draws four shapes with pattern values -1, 1, 2 and 10, in that order. Here they
	 * are 90 pixel horizontal lines stepped 10 pixels down.
	 */
	private void drawHorizontalLines(){
        fGC.setLinePattern(-1);
        fGC.drawLine(10, 10, 100, 10);
        fGC.setLinePattern(1);
        fGC.drawLine(10, 20, 100, 20);
        fGC.setLinePattern(2);
        fGC.drawLine(10, 30, 100, 30);
        fGC.setLinePattern(10);
        fGC.drawLine(10, 40, 100, 40);
	}
	
	/**
	 * Four 90 pixel vertical lines, 10 pixels apart, just to the right of the horizontal ones.
	 */
	private void drawVerticalLines(){
        fGC.setLinePattern(-1);
        fGC.drawLine(110, 10, 110, 100);
        fGC.setLinePattern(1);
        fGC.drawLine(120, 10, 120, 100);
        fGC.setLinePattern(2);
        fGC.drawLine(130, 10, 130, 100);
        fGC.setLinePattern(10);
        fGC.drawLine(140, 10, 140, 100);
	}
	
	/**
	 * Diagonal lines in both directions at two slopes: a steep pair crossing in a 10 by 90 box and
	 * a shallow pair crossing in a 180 by 90 box.
	 */
	private void drawOtherLines(){
        fGC.setLinePattern(-1);
        fGC.drawLine(200, 10, 210, 100);
        fGC.setLinePattern(1);
        fGC.drawLine(200, 100, 210, 10);
        
        fGC.setLinePattern(2);
        fGC.drawLine(220, 10, 400, 100);
        fGC.setLinePattern(10);
        fGC.drawLine(400, 10, 220, 100);
	}

	private void drawRectangles(){
        fGC.setLinePattern(-1);
        fGC.drawRectangle(10, 120, 50, 50);
        fGC.setLinePattern(1);
        fGC.drawRectangle(100, 120, 50, 50);
        fGC.setLinePattern(2);
        fGC.drawRectangle(10, 200, 50, 50);
        fGC.setLinePattern(10);
        fGC.drawRectangle(100, 200, 50, 50);
	}
	
	/**
	 * The fills repeat the outline positions 160 pixels lower (120 becomes 280, 200 becomes 360),
	 * so each filled shape lines up under its outline.
	 */
	private void fillRectangles(){
        fGC.setLinePattern(-1);
        fGC.fillRectangle(10, 280, 50, 50);
        fGC.setLinePattern(1);
        fGC.fillRectangle(100, 280, 50, 50);
        fGC.setLinePattern(2);
        fGC.fillRectangle(10, 360, 50, 50);
        fGC.setLinePattern(10);
        fGC.fillRectangle(100, 360, 50, 50);
	}

	/**
	 * Uses 50 by 50 boxes with both corner arguments set to 10, placed in the same rows as the
	 * plain rectangles.
	 */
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
	
	/**
	 * The widths stay at 50 while the heights grow 30, 40, 50 and 60, so the third ellipse, at 50
	 * by 50, is a circle.
	 */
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
	 * Each of the four polylines uses six points, with xs.length passed as the count. The second
	 * copy is the first moved 100 right, the third is the first moved 100 down, and the fourth is
	 * moved both ways.
	 */
	private void drawPolylines() {
	    int[] xs = {10, 50, 100, 75, 90, 10};
	    int[] ys = {20, 10, 50, 60, 75, 100};
        fGC.setLinePattern(-1);
        fGC.drawPolyline(xs, ys, xs.length);
        xs = new int[] {110, 150, 200, 175, 190, 110};
        ys = new int[] {20, 10, 50, 60, 75, 100};
        fGC.setLinePattern(1);
        fGC.drawPolyline(xs, ys, xs.length);
        xs = new int[] {10, 50, 100, 75, 90, 10};
        ys = new int[] {120, 110, 150, 160, 175, 200};
        fGC.setLinePattern(2);
        fGC.drawPolyline(xs, ys, xs.length);
        xs = new int[] {110, 150, 200, 175, 190, 110};
        ys = new int[] {120, 110, 150, 160, 175, 200};
        fGC.setLinePattern(10);
        fGC.drawPolyline(xs, ys, xs.length);
	}
	
    /**
     * Uses the same point lists as drawPolylines moved another 200 down, so each polygon sits
     * below the polyline of the same shape.
     */
    private void drawPolygons(){
        int[] xs = {10, 50, 100, 75, 90, 10};
        int[] ys = {220, 210, 250, 260, 275, 300};
        fGC.setLinePattern(-1);
        fGC.drawPolygon(xs, ys, xs.length);
        xs = new int[] {110, 150, 200, 175, 190, 110};
        ys = new int[] {220, 210, 250, 260, 275, 300};
        fGC.setLinePattern(1);
        fGC.drawPolygon(xs, ys, xs.length);
        xs = new int[] {10, 50, 100, 75, 90, 10};
        ys = new int[] {320, 310, 350, 360, 375, 400};
        fGC.setLinePattern(2);
        fGC.drawPolygon(xs, ys, xs.length);
        xs = new int[] {110, 150, 200, 175, 190, 110};
        ys = new int[] {320, 310, 350, 360, 375, 400};
        fGC.setLinePattern(10);
        fGC.drawPolygon(xs, ys, xs.length);
    }
    
    private void fillPolygons() {
    }
    
    /**
     * Four arcs in 100 by 100 boxes, two per row at x 210 and 350 in rows y 10 and 150. All use
     * the same angle arguments 0 and 270, so only the pattern differs.
     */
    private void drawArcs(){
        fGC.setLinePattern(-1);
        fGC.drawArc(210, 10, 100, 100, 0, 270);
        fGC.setLinePattern(1);
        fGC.drawArc(350, 10, 100, 100, 0, 270);
        fGC.setLinePattern(2);
        fGC.drawArc(210, 150, 100, 100, 0, 270);
        fGC.setLinePattern(10);
        fGC.drawArc(350, 150, 100, 100, 0, 270);
    }

    private void fillArcs(){
        
    }
}
