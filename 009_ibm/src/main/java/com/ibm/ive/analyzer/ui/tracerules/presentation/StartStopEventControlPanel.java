/*
 * Panel of two text fields that edit the start and stop event numbers of a
 * StartStopEventsControlsElement. setInput stores the element and fills both fields. Each later
 * keystroke, paste or setText fires a Modify event into handleEvent, which parses the field and
 * writes the number through setElementProperty as startEvent or stopEvent. A field that does not
 * parse writes -32768 when it holds text and 0 when it is empty.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.TraceRulesElement;
import com.ibm.ive.analyzer.ui.tracerules.model.IStartStopEventsControlsProperties;
import com.ibm.ive.analyzer.ui.tracerules.model.StartStopEventsControlsElement;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class StartStopEventControlPanel extends Composite implements Listener, IStartStopEventsControlsProperties {

	StartStopEventsControlsElement settings;
	Label startEventLabel;
	Text startEventField;
	Label stopEventLabel;
	Text stopEventField;
	
public StartStopEventControlPanel(Composite parent) {
	super(parent, SWT.NULL);
	initialize();
}

public void domainChanged(DomainEvent e) {
}


/**
 * Only the start field's tag is checked, and every other source goes to the else branch. Here that
 * is only the stop field.
 */
public void handleEvent(Event e) {
	String textField = e.widget.getData().toString();
	if (textField.equals("startEventField")) { //$NON-NLS-1$
		try {
			// A value outside the int range, like "99999999999", also throws and counts as
			// non-empty text. Any exception from this setElementProperty call likewise leads to
			// the fallback write.
			int event = Integer.parseInt(startEventField.getText());
			settings.setElementProperty("startEvent", new Integer(event));
		
		} catch (Exception ex) {
			try {
				// non-numeric text marks the event as invalid, empty text resets it
				if (startEventField.getText().length() > 0) {
					settings.setElementProperty("startEvent", new Integer(-32768));
				}
				else {
					settings.setElementProperty("startEvent", new Integer(0));
				}
			} catch (Exception ex2) {
			}
		}
	}else {
		// Mirrors the start branch for the stop field: "abc" gives -32768, "" gives 0 and "7"
		// gives 7.
		try {
			int event = Integer.parseInt(stopEventField.getText());
			settings.setElementProperty("stopEvent", new Integer(event));
		
		} catch (Exception ex) {
			try {
				if (stopEventField.getText().length() > 0) {
					settings.setElementProperty("stopEvent", new Integer(-32768));
				}
				else {
					settings.setElementProperty("stopEvent", new Integer(0));
				}
			} catch (Exception ex2) {
			}
		}

	}	
}
private void initialize() {
	GridLayout layout = new GridLayout();
	// Four columns hold both label and field pairs in one row, and only the first label is
	// indented.
	layout.numColumns = 4;
	layout.marginHeight = 2;
	this.setLayout(layout);


	startEventLabel = WidgetFactory.createLabel(this, SWT.NONE);
	startEventLabel.setText(
	        AnalyzerPluginMessages.getString("StartStopEventControlPanel.Start_Event__2.label")); //$NON-NLS-1$
	GridData data = new GridData();
	data.horizontalIndent = 20;
	startEventLabel.setLayoutData(data);

	startEventField = WidgetFactory.createText(this, SWT.BORDER);
	startEventField.setData("startEventField"); //$NON-NLS-1$
	startEventField.addListener(SWT.Modify,this);
	data = new GridData();
	data.widthHint = 60;
	startEventField.setLayoutData(data);
		
	stopEventLabel = WidgetFactory.createLabel(this, SWT.NONE);
	stopEventLabel.setText(
	        AnalyzerPluginMessages
	                .getString("StartStopEventControlPanel.Stop_Event__4.label")); //$NON-NLS-1$
	data = new GridData();
	stopEventLabel.setLayoutData(data);

	stopEventField = WidgetFactory.createText(this, SWT.BORDER);
	stopEventField.setData("stopEventField"); //$NON-NLS-1$
	stopEventField.addListener(SWT.Modify,this);
	data = new GridData();
	data.widthHint = 60;
	stopEventField.setLayoutData(data);
}

public void setInput(TraceRulesElement element) {
	// settings must be set before the fields because each setText fires Modify, which writes the
	// loaded value back through settings. The start field is written first.
	this.settings =  element.getStartStopEventsSettings();
	startEventField.setText(new Integer(settings.getStartEvent()).toString());
	stopEventField.setText(new Integer(settings.getStopEvent()).toString());
}

public void setWidgetsEnabled(boolean state) {
	startEventLabel.setEnabled(state);
	startEventField.setEnabled(state);

	stopEventLabel.setEnabled(state);
	stopEventField.setEnabled(state);
}
}
