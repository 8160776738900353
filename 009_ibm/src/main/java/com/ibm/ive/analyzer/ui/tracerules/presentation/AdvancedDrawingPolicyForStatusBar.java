/*
 * Drawing policy that ControlDrawing uses in advanced mode to paint a compact trigger row. It uses
 * small time-bar and trigger images and the text "... " between start and stop triggers. The
 * images are created in the constructor on the parent's display. paint walks startX to the right
 * by each image's width, with every image resting on one shared bottom edge.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class AdvancedDrawingPolicyForStatusBar extends DrawingPolicy {
	Image invalidSymbol;
	Image startTrigger,stopTrigger,timeBar;
	
	public AdvancedDrawingPolicyForStatusBar(Composite parent) {
		super(parent);
		// composite is the field DrawingPolicy's constructor set from super(parent).
		Display display = composite.getDisplay();
		// This Image constructor reads a file path, resolved against the process's current
		// directory, so the files must be reachable from there.
		startTrigger = new Image(display, "smStartTrigger.gif"); //$NON-NLS-1$
		stopTrigger = new Image(display, "smStopTrigger.gif"); //$NON-NLS-1$
		timeBar = new Image(display, "smBar.gif"); //$NON-NLS-1$
	}
	public Vector getErrorStrings(ControlDrawing drawing) {
		AdvancedControlsElement settings = drawing.getSettings().getAdvancedSettings();
		return settings.getErrorStrings();
	}
	/**
	 * Example: bar 20, trigger 10, only the before-bar on, three start and two stop triggers give
	 * 20+30+10+20 = 80.
	 */
	public int getImagesWidth(ControlDrawing drawing) {
		int barWidth = timeBar.getBounds().width;
		int triggerWidth = startTrigger.getBounds().width;
		int separatorWidth = triggerWidth;
		int answer = 0;
		AdvancedControlsElement settings = drawing.getSettings().getAdvancedSettings();
		if (settings.getUseTimeBeforeTriggers()) answer += barWidth;
		if (settings.getUseTimeAfterTriggers()) answer += barWidth;
	
		answer += settings.getStartTriggers().size()*triggerWidth;
				
		if (settings.getStopTriggers().size() > 0) {
			answer += separatorWidth;
			answer += settings.getStopTriggers().size()*triggerWidth;
		}
		
		return answer;
	}
	
	public void paint(GC gc, ControlDrawing drawing) {
		AdvancedControlsElement settings = drawing.getSettings().getAdvancedSettings();
		Point drawingSize = drawing.getSize();		
		// Example: height 24 and trigger height 10 give baseY 17, so a trigger spans rows 7 to 16.
		int baseY = drawingSize.y / 2 + startTrigger.getBounds().height/2;
		getImagesWidth(drawing);
		// images are drawn left-aligned in the status bar
		int startX = 0;
		int spacer = 5;
		
		if (settings.getUseTimeBeforeTriggers()) {
			gc.drawImage(timeBar, startX, baseY - timeBar.getBounds().height);
			startX += timeBar.getBounds().width;
			startX += spacer;
		}
		Vector startTriggers = settings.getStartTriggers();
		Vector stopTriggers = settings.getStopTriggers();
		for(int i=0; i<startTriggers.size(); i++) {
			gc.drawImage(startTrigger, startX, baseY - startTrigger.getBounds().height);
			startX += startTrigger.getBounds().width;
		}
		
		if (stopTriggers.size() > 0) {
			gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
			String dots = "... "; //$NON-NLS-1$
			// drawText puts the text's top-left corner at the point, so the dots start just above
			// the shared bottom edge.
			gc.drawText(dots, startX, baseY - 1);
			// Moves on by the measured text width, which depends on the GC's current font, so the
			// stop icons follow the dots without overlap.
			startX += gc.textExtent(dots).x;
	
			for(int i=0; i<stopTriggers.size(); i++) {
				gc.drawImage(stopTrigger, startX, baseY - stopTrigger.getBounds().height);
				startX += startTrigger.getBounds().width;
			}
			startX += spacer;
		}
		if (settings.getUseTimeAfterTriggers()) {
			gc.drawImage(timeBar, startX, baseY - timeBar.getBounds().height);
		}
	}

}
