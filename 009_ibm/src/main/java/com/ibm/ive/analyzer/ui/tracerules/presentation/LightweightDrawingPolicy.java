/*
 * Draws the lightweight trace rule as a time bar with a trigger marker and a rearm count, and
 * returns the lightweight settings' error strings. Each call reads the current
 * LightweightControlsElement from the ControlDrawing, so a change shows at the next repaint.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.ui.tracerules.model.LightweightControlsElement;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class LightweightDrawingPolicy extends DrawingPolicy {
	
	Image invalidSymbol;
	Image startTrigger;
	Image grayTrigger;
	Image timeBar;

public LightweightDrawingPolicy(Composite parent) {
	super(parent);
	Display display = composite.getDisplay();
	invalidSymbol = new Image(display, "bigx.gif"); //$NON-NLS-1$
	startTrigger = new Image(display, "bigStartTrigger.gif");//$NON-NLS-1$
	grayTrigger = new Image(display,"grayTrigger.gif");//$NON-NLS-1$
	timeBar = new Image(display, "packet.gif");//$NON-NLS-1$

}
public Vector getErrorStrings(ControlDrawing drawing) {
	LightweightControlsElement settings = drawing.getSettings().getLightweightSettings();
	return settings.getErrorStrings();

}
public void paint(GC gc, ControlDrawing drawing) {
	LightweightControlsElement settings = drawing.getSettings().getLightweightSettings();
	if(!settings.areValid()) {
		// The invalid mark is drawn first at the top left, so later images lie over it.
		gc.drawImage(invalidSymbol, 3,3);
	}
	Point drawingSize = drawing.getSize();
	// For a 200 by 60 drawing and a 100 pixel bar, x = 100 - 50 - 10 = 40 and y = 40. A position
	// of 50 puts the marker at 40 + 50*93/100 = 86, and the rearm text starts at 40 + 5 + 100 =
	// 145.
	int x = (drawingSize.x / 2) - (timeBar.getBounds().width/2) - 10; 
	int y = drawingSize.y-20;//LEFT BOTTOM CORNER
	int triggerX;
	// The trigger position is a percentage (0 to 100), as TargetInterface sends it: 0 puts the
	// marker at the bar's start, 100 at its end less 7.
	triggerX = x + settings.getTriggerPosition()*(timeBar.getBounds().width - 7)/100;
	Image currentTrigger = null;
	// A nonzero trigger mask picks the start trigger image and zero picks the grey one. The chosen
	// image's bottom rests on y, which is the bar's top edge.
	if (settings.getTriggerMask() !=0) {
		currentTrigger = startTrigger;

	}
	else {
		currentTrigger = grayTrigger;
	}
	gc.drawImage(currentTrigger, triggerX, y- currentTrigger.getBounds().height);
	gc.drawImage(timeBar, x, y);
	
	x+=5 + timeBar.getBounds().width;
	gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
	gc.drawText(" x " + settings.getRearmCount(), x,y ); //$NON-NLS-1$

}
}
