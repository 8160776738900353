/*
 * Composite that paints a summary of the trace-control settings. It clears the background, then
 * hands painting to the one drawing policy that matches the current control mode. inputChanged
 * pulls new settings from an AnalyzerElement and redraws; until then only the background is
 * painted.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.TraceRulesElement;
import com.ibm.jface.old.IElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ControlDrawing extends Composite implements Listener {
	TraceRulesElement settings;

	/**
	 * Field initializers run after super(parent, SWT.NONE), so this is already a live composite
	 * when each policy takes it as parent.
	 */
	ManualDrawingPolicy manualPolicy = new ManualDrawingPolicy(this);
	StartStopEventDrawingPolicy startStopPolicy = new StartStopEventDrawingPolicy(this);
	LightweightDrawingPolicy lightweightPolicy = new LightweightDrawingPolicy(this);
	AdvancedDrawingPolicyForStatusBar advancedPolicy = new AdvancedDrawingPolicyForStatusBar(this);
	
	public ControlDrawing(Composite parent) {
		super(parent, SWT.NONE);
		addListener(SWT.Paint, 
		 new Listener() {
				public void handleEvent(Event e) {
					paint(e.gc);
				}
			});	
	}

public void domainChanged(IElement element, String property, IElement e) {
}

protected DrawingPolicy getCurrentPolicy() {
	if (settings == null) return null;
	
	// An unmatched mode falls through to null, which paint treats like missing settings.
	switch (settings.getControlMode()) {
		case TraceRulesElement.MANUAL_CONTROL: return manualPolicy;
		case TraceRulesElement.START_STOP_EVENTS_CONTROL: return startStopPolicy;
		case TraceRulesElement.LIGHTWEIGHT_CONTROL: return lightweightPolicy;
		case TraceRulesElement.ADVANCED_CONTROL: return advancedPolicy;
	}
	return null;
}
public TraceRulesElement getSettings() {
	return settings;
}
public void handleEvent(Event e) {
}
public void inputChanged(IElement element, String propertyName) {
	// Throws ClassCastException for any element that is not an AnalyzerElement.
	settings = ((AnalyzerElement) element).getTraceControlSettings();
	redraw();
}
public void paint(GC g) {
	g.setBackground(getBackground());
	g.fillRectangle(0,0,getSize().x, getSize().y);
	DrawingPolicy p = getCurrentPolicy();
	if (p != null) {
		p.paint(g, this);
	}
}
}
