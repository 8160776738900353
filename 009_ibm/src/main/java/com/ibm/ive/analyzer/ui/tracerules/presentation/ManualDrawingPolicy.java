/*
 * Draws manual tracing as a start bitmap, three dots and a stop bitmap laid left to right and
 * centred on the drawing's height. It reports no errors.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ManualDrawingPolicy extends DrawingPolicy {

	Image start, stop;

public ManualDrawingPolicy(Composite parent) {
	super(parent);
	Display display = composite.getDisplay();
	start = new Image(display, "start.gif"); //$NON-NLS-1$
	stop = new Image(display, "stop.gif"); //$NON-NLS-1$
}
public Vector getErrorStrings(ControlDrawing drawing) {
	//manual tracing is always valid
	return new Vector();
}
public void paint(GC gc, ControlDrawing drawing) {
	Point drawingSize = drawing.getSize();
	// y is the bottom edge of a vertically centred start image. With a 40 pixel high drawing and a
	// 16 pixel image, y = 28 and the image's top is at 12.
	int x = 0, y = (drawingSize.y / 2) + (start.getBounds().height / 2); //LEFT BOTTOM CORNER 

	gc.drawImage(start, x, y - start.getBounds().height);
	x +=start.getBounds().width;
	gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
	gc.drawText("...", x, y - ((start.getBounds().height/2)+1)); //$NON-NLS-1$
	// The stop image starts at the measured width of the dots, so the spacing follows the current
	// font.
	x +=gc.textExtent("...").x; //$NON-NLS-1$
	gc.drawImage(stop, x, y - stop.getBounds().height);

}
}
