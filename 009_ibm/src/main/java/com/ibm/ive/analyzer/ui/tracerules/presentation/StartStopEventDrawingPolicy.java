/*
 * Draws the start/stop event rule as a small start trigger, dots and a stop trigger in one row,
 * and returns the start/stop settings' error strings. The error strings are read from the
 * drawing's current settings on each call.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.ui.tracerules.model.StartStopEventsControlsElement;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class StartStopEventDrawingPolicy extends DrawingPolicy {

	Image startTrigger, stopTrigger;

public StartStopEventDrawingPolicy(Composite parent) {
	super(parent);
	Display display = composite.getDisplay();
	startTrigger = new Image(display, "smStartTrigger.gif"); //$NON-NLS-1$
	stopTrigger = new Image(display, "smStopTrigger.gif"); //$NON-NLS-1$
}
public Vector getErrorStrings(ControlDrawing drawing) {
	StartStopEventsControlsElement settings = drawing.getSettings().getStartStopEventsSettings();
	return settings.getErrorStrings();

}
public void paint(GC gc, ControlDrawing drawing) {
	StartStopEventsControlsElement settings = drawing.getSettings().getStartStopEventsSettings();
	Point drawingSize = drawing.getSize();
	// y is the bottom edge of the vertically centred start image. Both images take their top from
	// the start image's height, and the dots' top sits one pixel above y.
	int x = 0, y = (drawingSize.y / 2) + (startTrigger.getBounds().height / 2); //LEFT BOTTOM CORNER 

	gc.drawImage(startTrigger, x, y - startTrigger.getBounds().height);
	x +=startTrigger.getBounds().width;
	gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
	gc.drawText("... ", x, y - 1); //$NON-NLS-1$
	// The stop trigger begins right after the measured width of the dots and trailing space.
	x +=gc.textExtent("... ").x; //$NON-NLS-1$
	gc.drawImage(stopTrigger, x, y - startTrigger.getBounds().height);

}
}
