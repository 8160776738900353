/*
 * Panel of a user-event text field and a trigger-position slider that edits a
 * LightweightControlsElement. setInput must run first: it stores the element in settings and loads
 * the element's values into the widgets. After that, each edit reaches handleEvent, which tells
 * the widgets apart by the tag stored with setData and writes the new value back through
 * setElementProperty. setWidgetsEnabled turns the label, field and slider on or off together.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.TraceRulesElement;
import com.ibm.ive.analyzer.ui.tracerules.model.ILightweightControlsProperties;
import com.ibm.ive.analyzer.ui.tracerules.model.LightweightControlsElement;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Text;

public class LightweightControlPanel extends Composite implements Listener, ILightweightControlsProperties {

	LightweightControlsElement settings;
	Label userEventLabel;
	Text userEventField;
	Label rearmCountLabel;
	Combo rearmCountBox;
	Label triggerPositionLabel;
	Scale triggerPositionSlider;
	
public LightweightControlPanel(Composite parent) {
	super(parent, SWT.NULL);
	initialize();
}

public void domainChanged(DomainEvent e) {
}


/**
 * Dispatches on the setData tag, and a widget with any other tag is ignored. Any exception from
 * setElementProperty for the slider is swallowed, so the panel shows no error.
 */
public void handleEvent(Event e) {
	String field = e.widget.getData().toString();
	if (field.equals("triggerPositionSlider")) {
		int newPosition = triggerPositionSlider.getSelection();
		try {
			settings.setElementProperty("triggerPosition", new Integer(newPosition));
		} catch (Exception ex) {
		}
	}else if (field.equals("userEventField")) {
		try {
			// Text that does not parse falls through to writing 0, such as empty text, "12a" or a
			// number past the int range like "99999999999". So does any exception from the first
			// setElementProperty call.
			int event = Integer.parseInt(userEventField.getText());
			settings.setElementProperty("triggerUserEvent", new Integer(event));
		
		} catch (Exception ex) {
			try {
				settings.setElementProperty("triggerUserEvent", new Integer(0));
			} catch (Exception ex2) {
			}
		}

	}	
}
private void initialize() {
	GridLayout layout = new GridLayout();
	layout.numColumns = 6;
	layout.marginHeight = 0;
	this.setLayout(layout);


	userEventLabel = WidgetFactory.createLabel(this, SWT.NONE);
	userEventLabel.setText(
	        AnalyzerPluginMessages.getString("LightweightControlPanel.User_Event.label")); //$NON-NLS-1$
	GridData data = new GridData();
	data.horizontalIndent = 20;
	userEventLabel.setLayoutData(data);

	userEventField = WidgetFactory.createText(this, SWT.BORDER);
	userEventField.setData("userEventField"); //$NON-NLS-1$
	// Modify is used, so text changed without the keyboard, such as a paste by mouse, is written
	// back too; setInput then writes the loaded value back unchanged.
	userEventField.addListener(SWT.Modify,this);
	data = new GridData();
	data.widthHint = 40;
	userEventField.setLayoutData(data);
		
	triggerPositionLabel = WidgetFactory.createLabel(this, SWT.NONE);
	triggerPositionLabel.setText(
	        AnalyzerPluginMessages.getString("LightweightControlPanel.Trigger_Position.label")); //$NON-NLS-1$

	triggerPositionSlider = new Scale(this, SWT.HORIZONTAL);
	triggerPositionSlider.setData("triggerPositionSlider"); //$NON-NLS-1$
	// Position 2 is only a starting mark until setInput replaces it. The scale keeps SWT's default
	// 0 to 100 range, which matches the percentage that the drawing policy reads.
	triggerPositionSlider.setSelection(2);
	triggerPositionSlider.setIncrement(1);
	triggerPositionSlider.addListener(SWT.Selection, this);	

}

public void setInput(TraceRulesElement element) {
	// settings is assigned before the field's text is set because setText raises a Modify event,
	// and handleEvent then writes through settings. The slider's setSelection raises no Selection
	// event, so the slider's value is not written back.
	this.settings =  element.getLightweightSettings();
	userEventField.setText(new Integer(settings.getTriggerUserEvent()).toString());
	triggerPositionSlider.setSelection(settings.getTriggerPosition());
}

public void setWidgetsEnabled(boolean state) {
	userEventLabel.setEnabled(state);
	userEventField.setEnabled(state);

	triggerPositionLabel.setEnabled(state);
	triggerPositionSlider.setEnabled(state);
}
}
