/*
 * Canvas that shows the advanced trigger setup as a centred row of images: an optional time bar,
 * one icon per start trigger, a dotted separator and one icon per stop trigger, then an optional
 * closing time bar. createUI must run first, because it builds the canvas, loads the images and
 * hooks up painting and mouse release. A cross near the top-left corner marks invalid settings. A
 * click in that corner opens a dialog listing the settings' error strings.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.ui.actions.ErrorsDialog;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;
import com.ibm.jface.old.DomainEvent;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class AdvancedControlDrawing {
	AdvancedControlsElement settings; 
	Canvas drawing;
	
	Image invalidSymbol;
	Image startTrigger, stopTrigger, timeBar;
	
	public AdvancedControlDrawing(AdvancedControlsElement newSettings) {
		settings = newSettings;
	}
	
	public Composite createUI(Composite parent) {
		drawing = new Canvas(parent, 8388608);
		
		loadResources(parent);
				
		drawing.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		drawing.addListener(SWT.MouseUp, new Listener(){
				public void handleEvent(Event e) {
					handleMouseReleaseAt(new Point(e.x, e.y));
				}			
			});		
		drawing.addListener(SWT.Paint, new Listener(){
				public void handleEvent(Event e) {
					paint(e.gc);
				}			
			});			
		return drawing;
	}
	
	public void domainChanged(DomainEvent e) {
		// The guard stops a redraw on a canvas whose widget is already gone when an event arrives.
		if (!drawing.isDisposed()) drawing.redraw();
	}
	/**
	 * Adds the widths of the enabled time bars and of every trigger icon, plus one trigger width
	 * as separator when stop triggers exist; every trigger is measured with the start icon's
	 * width. Example: bar 30, trigger 16, both bars on, two start and one stop trigger gives
	 * 30+30+32+16+16 = 124.
	 */
	public int getImagesWidth() {
		int barWidth = timeBar.getBounds().width;
		int triggerWidth = startTrigger.getBounds().width;
		int separatorWidth = triggerWidth;
		
		int answer = 0;
		if (settings.getUseTimeBeforeTriggers()) answer += barWidth;
		if (settings.getUseTimeAfterTriggers()) answer += barWidth;
	
		answer += settings.getStartTriggers().size()*triggerWidth;
				
		if (settings.getStopTriggers().size() > 0) {
			answer += separatorWidth;
			answer += settings.getStopTriggers().size()*triggerWidth;
		}
		
		return answer;
	}
	public Composite getUIComponent() {
		return drawing;
	}
	
	public void handleMouseReleaseAt(Point aPoint) {
		// This square covers the invalid symbol drawn at (3,3). A release inside it opens the
		// error list whether or not the settings are currently invalid.
		int symbolArea = 20;
		
		if (aPoint.x < symbolArea && aPoint.y < symbolArea) {
			ErrorsDialog dialog = new ErrorsDialog(
					AnalyzerPlugin.getActiveWorkbenchShell(), 
					settings.getErrorStrings(), 
					com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("AdvancedControlDrawing.ErrorsDialog.message")); //$NON-NLS-1$
			dialog.open();
			return;
		}
	}
	
	/**
	 * The images are kept in fields, because paint and getImagesWidth read their bounds on every
	 * call.
	 */
	private void loadResources(Composite parent) {
		invalidSymbol = AnalyzerPluginImages.DESC_BIGX.createImage();
		startTrigger = AnalyzerPluginImages.DESC_BIGSTART.createImage();
		stopTrigger = AnalyzerPluginImages.DESC_BIGSTOP.createImage();
		timeBar = AnalyzerPluginImages.DESC_TIMEBAR.createImage();
	}
	
	public void paint(GC g) {
		Point size = drawing.getSize();
		g.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		g.fillRectangle(0, 0, size.x, size.y);
		if (!settings.areValid()) g.drawImage(invalidSymbol, 3, 3);
		
		// baseY is the bottom edge shared by all images, so each one is drawn at baseY minus its
		// own height. Example: canvas height 60 and trigger height 16 give baseY 38 and a trigger
		// top of 22.
		int baseY = size.y / 2 + startTrigger.getBounds().height/2;
		// Centres the row on the width from getImagesWidth. When the row is wider than the canvas,
		// startX goes negative and the left end is cut off.
		int startX = size.x/2 - getImagesWidth()/2;
		int spacer = 5;
		int separatorWidth = 3*spacer;
		
		if (settings.getUseTimeBeforeTriggers()) {
			g.drawImage(timeBar, startX, baseY - timeBar.getBounds().height);
			startX += timeBar.getBounds().width;
			startX += spacer;
		}
		Vector startTriggers = settings.getStartTriggers();
		Vector stopTriggers = settings.getStopTriggers();
		for(int i=0; i<startTriggers.size(); i++) {
			g.drawImage(startTrigger, startX, baseY - startTrigger.getBounds().height);
			startX += startTrigger.getBounds().width;
		}
		
		if (stopTriggers.size() > 0) {
			g.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
			// drawLine with equal end points marks a single pixel, so with spacer 5 and
			// separatorWidth 15 dots fall at offsets 0, 5 and 10.
			for(int i=0; i<separatorWidth; i+=spacer)
				g.drawLine(startX + i, baseY, startX + i, baseY);
	
			startX += separatorWidth;
			for(int i=0; i<stopTriggers.size(); i++) {
				g.drawImage(stopTrigger, startX, baseY - stopTrigger.getBounds().height);
				startX += stopTrigger.getBounds().width;
			}
			startX += spacer;
		}
		if (settings.getUseTimeAfterTriggers()) {
			g.drawImage(timeBar, startX, baseY - timeBar.getBounds().height);
		}
		
		g.drawLine(0,size.y,size.x,size.y);
	}
	
	/**
	 * Only swaps the model; nothing is repainted until the next paint event.
	 */
	public void setInput(AdvancedControlsElement element) {
		settings = element;
	}
}
