/*
 * Drawing policy that paints the advanced trigger row into a ControlDrawing with the large images
 * and the same layout as AdvancedControlDrawing. It reads the settings from the drawing on every
 * call instead of keeping them. getImagesWidth gives the row width, and paint centres the row on
 * it. ControlDrawing's advanced mode picks AdvancedDrawingPolicyForStatusBar, not this class.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class AdvancedDrawingPolicy extends DrawingPolicy {
	Image invalidSymbol;
	Image startTrigger,stopTrigger,timeBar;
	
	public AdvancedDrawingPolicy(Composite parent) {
		super(parent);
		// The plug-in's images, as AdvancedControlDrawing takes them.
		invalidSymbol = AnalyzerPluginImages.DESC_BIGX.createImage();
		startTrigger = AnalyzerPluginImages.DESC_BIGSTART.createImage();
		stopTrigger = AnalyzerPluginImages.DESC_BIGSTOP.createImage();
		timeBar = AnalyzerPluginImages.DESC_TIMEBAR.createImage();
	}
	/**
	 * Read fresh from the drawing each time, so the list follows its current trace rules.
	 */
	public Vector getErrorStrings(ControlDrawing drawing) {
		AdvancedControlsElement settings = drawing.getSettings().getAdvancedSettings();
		return settings.getErrorStrings();
	}
	public int getImagesWidth(ControlDrawing drawing) {
		int barWidth = timeBar.getBounds().width;
		int triggerWidth = startTrigger.getBounds().width;
		int separatorWidth = triggerWidth;
		int answer = 0;
		// Throws NullPointerException while the drawing has no settings; ControlDrawing reaches
		// its policies only after settings are set.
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
		// No background fill here, because ControlDrawing.paint clears the area before calling the
		// policy.
		if (!settings.areValid()) gc.drawImage(invalidSymbol, 3, 3);

		Point drawingSize = drawing.getSize();		
		// Shared bottom edge: the vertical middle plus half a trigger height; each image's top is
		// baseY minus its height.
		int baseY = drawingSize.y / 2 + startTrigger.getBounds().height/2;
		int imagesWidth = getImagesWidth(drawing);
		// Example: drawing width 200 and images width 124 give startX 38.
		int startX = drawingSize.x/2 - imagesWidth/2;
		int spacer = 5;
		int separatorWidth = 3*spacer;
		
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
			// Equal end points draw single pixels at offsets 0, 5 and 10 from startX.
			for(int i=0; i<separatorWidth; i+=spacer)
				gc.drawLine(startX + i, baseY, startX + i, baseY);
	
			startX += separatorWidth;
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
