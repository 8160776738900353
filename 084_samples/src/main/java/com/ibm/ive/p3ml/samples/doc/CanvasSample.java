/*
 * Draws a Hilbert curve on the page's "canvas" element and marks mouse clicks on it. A "started"
 * link event attaches display, key and mouse listeners and reads the curve depth. Each display
 * pass recurses through hilbert, which hands one cell centre at a time to lineTo, and lineTo joins
 * successive centres with horizontal or vertical lines through a line drawer chosen on first use.
 * A "stopped" event detaches the listeners and drops the cached canvas.
 */
package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.ICanvasElement;
import com.ibm.ive.mlrf.p3ml.widgets.DisplayListener;
import com.ibm.ive.p3ml.samples.doc.canvas.LineDrawer;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.Point;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.DefaultKeyListener;
import com.ibm.ive.pgl.event.DefaultMouseListener;

/**
 * Draws a Hilbert curve
 */

public class CanvasSample extends AbstractSample {
	/**
	 * Previous curve point; null means the next lineTo only starts the path.
	 */
	protected Point 			lastPoint = null;
	protected ICanvasElement	canvas = null;
	
	protected LineDrawer		lineDrawer;
	
	/**
	 * Curve recursion depth; depth d yields 4^d points, 1024 for the default of 5.
	 */
	protected int				depth;
	static final int			DefaultDepth = 5;

public CanvasSample() {
	this((IRenderingArea)null);
}

public CanvasSample(IRenderingArea area) {
	super(area);
}

public void handleEvent(HyperlinkEvent event) {
	ICanvasElement canvas = getCanvas();
	if("started".equals(event.getRef()) //$NON-NLS-1$
	   && (canvas != null)) {
		install(canvas);
		canvas.refresh();
	} else if("stopped".equals(event.getRef())) { //$NON-NLS-1$
		uninstall();
	}
}

protected synchronized ICanvasElement getCanvas() {
	if(canvas != null) return canvas;
	canvas = (ICanvasElement)getRenderingArea().getElement("canvas"); //$NON-NLS-1$
	return canvas;
}

protected synchronized void uninstall() {
	if(canvas == null) return;
	canvas.setDisplayListener(null);
	canvas.setKeyListener(null);
	canvas.setMouseListener(null);
	canvas.syncRefresh();
	canvas = null;
}

protected void install(ICanvasElement canvas) {
	if(canvas != null) {
		canvas.setDisplayListener(new DisplayListener() {
								  public void display(IOutputDevice outputDevice) {
								  	CanvasSample.this.display(outputDevice);
								  }

								  public void releaseResources() {
								  	CanvasSample.this.releaseResources();
								  }
								  });
		canvas.setKeyListener(new DefaultKeyListener() {
							  public void keyTyped(com.ibm.ive.pgl.KeyEvent event) {
							  	CanvasSample.this.keyTyped(event);
							  }
							  });
		canvas.setMouseListener(new DefaultMouseListener() {
								public boolean mousePressed(int x, int y, long when) {
									return CanvasSample.this.mousePressed(x, y, when);
								}
								});
		// A missing or non-integer "depth" property falls back to 5; any other value is used as
		// is.
		String property = canvas.getProperty("depth"); //$NON-NLS-1$
		if(property == null) {
			depth = DefaultDepth;
		} else {
			try {
				depth = Integer.parseInt(property);
			} catch(NumberFormatException nfe) {
				depth = DefaultDepth;
			}
		}
	}
}

protected void display(IOutputDevice od) {
	int color = od.getForegroundColor();
	od.setForegroundColor(Color.blue);
	Rectangle rect = getCanvas().getClipRect();
	od.setLineWidth(1);
	// Without this reset, the first point of this pass would join onto the last point of the
	// previous pass.
	lastPoint = null;
	// The cell is an origin plus two edge vectors, stored as (v1x,v2x) and (v1y,v2y); the vectors
	// (0,width) and (height,0) span the clip rectangle.
	hilbert(od, rect.x, rect.y, 0, rect.height, rect.width, 0, depth);
	od.setForegroundColor(color);
}

protected void releaseResources() {
	System.out.println("DL>> Release resources"); //$NON-NLS-1$
}

/**
 * At depth 0 the cell centre is recorded. Otherwise the four half-size quadrants are visited in
 * curve order, with the edge vectors swapped for the first quadrant and swapped and negated for
 * the last, so the sub-curves join. A 100x100 cell at (0,0) with depth 1 yields (25,25), (25,75),
 * (75,75), (75,25). Integer halving drops pixels on odd sizes.
 */
protected void hilbert(IOutputDevice od, int x0, int y0, int v1x, int v1y, int v2x, int v2y, int deep) {
	if(deep == 0) {
		lineTo(od, x0 + (v1x + v1y)/2, y0 + (v2x + v2y)/2);
	} else {
		hilbert(od, x0, y0, v1y/2, v1x/2, v2y/2, v2x/2, deep - 1);
		hilbert(od, x0 + v1x/2, y0 + v2x/2, v1x/2, v1y/2, v2x/2, v2y/2, deep -1);
		hilbert(od, x0 + v1x/2 + v1y/2, y0 + v2x/2 + v2y/2, v1x/2, v1y/2, v2x/2, v2y/2, deep - 1);
		hilbert(od, x0 + v1x/2 + v1y, y0 + v2x/2 + v2y, -v1y/2, -v1x/2, -v2y/2, -v2x/2, deep -1);
	}
}

/**
 * Only axis-aligned lines are drawn. On a diagonal move just the longer leg is drawn from
 * lastPoint, and a tie draws horizontally, yet lastPoint still moves to (x,y).
 */
protected void lineTo(IOutputDevice od, int x, int y) {
	if(lastPoint != null) {
		if(x == lastPoint.x) {
			getLineDrawer().drawVLine(od, lastPoint.x, lastPoint.y, y);
		} else if(y == lastPoint.y) {
			getLineDrawer().drawHLine(od, lastPoint.x, x, lastPoint.y);
		} else {
			int deltaX = lastPoint.x - x > 0 ? lastPoint.x -x : x - lastPoint.x;
			int deltaY = lastPoint.y - y > 0 ? lastPoint.y - y : y - lastPoint.y;
			if(deltaX < deltaY) {
				// draw vertical
				getLineDrawer().drawVLine(od, lastPoint.x, lastPoint.y, y);
			} else {
				getLineDrawer().drawHLine(od, lastPoint.x, x, lastPoint.y);
			}
		}
		lastPoint.x = x;
		lastPoint.y = y;
	} else {
		lastPoint = new Point(x, y);
	}
}

protected void keyTyped(com.ibm.ive.pgl.KeyEvent event) {
	System.out.println("KL>> Key typed: [" + event.getKeyCode() + " --> " + event.getKeyChar() + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
}

public boolean mousePressed(int x, int y, long when) {
	System.out.println("ML>> Mouse clicked: [" + x + "," + y + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	// Draws a 10x10 box centred on the click, shifted by the canvas page position, then restores
	// both colours; the device is disposed even if drawing throws.
	IOutputDevice od = getCanvas().getOutputDevice();
	if(od != null) {
		try {
			int previousForegroundColor = od.getForegroundColor();
			int previousBackgroundColor = od.getBackgroungColor();
			od.setForegroundColor(Color.black);
			od.setBackgroundColor(Color.blue);
			od.drawRect(x + getCanvas().getXPage() - 5, y + getCanvas().getYPage() - 5, 10, 10, 1);
			od.setForegroundColor(previousForegroundColor);
			od.setBackgroundColor(previousBackgroundColor);
		} finally {
			od.dispose();
		}
	}
	return true;
}

/**
 * 0 selects the AWT drawer, 1 the SWT drawer, and anything else the output-device drawer.
 */
protected void installLineDrawer(short targetedUI) {
	switch(targetedUI) {
		case 0:
			lineDrawer = createLineDrawerFrom("com.ibm.ive.p3ml.samples.doc.canvas.LineDrawerForAWT"); //$NON-NLS-1$
			break;
		case 1:
			lineDrawer = createLineDrawerFrom("com.ibm.ive.p3ml.samples.doc.canvas.LineDrawerForSWT"); //$NON-NLS-1$
			break;
		default:
			lineDrawer = createLineDraweForPGL();
	}
}

/**
 * A missing class or a failed instantiation or access falls back to the output-device drawer.
 */
protected LineDrawer createLineDrawerFrom(String className) {
	try {
		Class clazz = Class.forName(className);
		return (LineDrawer)clazz.newInstance();
	} catch(ClassNotFoundException cnfe) {
		return createLineDraweForPGL();
	} catch(InstantiationException ie) {
		return createLineDraweForPGL();
	} catch(IllegalAccessException iae) {
		return createLineDraweForPGL();
	}
}

protected LineDrawer createLineDraweForPGL() {
	return new LineDrawer() {
			public void drawHLine(IOutputDevice od, int startX, int stopX, int y) {
				od.drawHLine(startX, stopX, y);
			}
		   	public void drawVLine(IOutputDevice od, int x, int startY, int stopY) {
		   		od.drawVLine(x, startY, stopY);
		   	}
		   };
}

protected LineDrawer getLineDrawer() {
	if(lineDrawer != null)
		return lineDrawer;
	
	// Chosen once on first use; uninstall does not reset it.
	installLineDrawer(MLRF.getTargetedUI());
	return lineDrawer;
}
}
