/*
 * List panel for the stop triggers of an AdvancedControlsElement, built like the start triggers
 * panel but on the stop trigger list. Each add, move or remove changes that list and then fires a
 * domain event whose property is rearmCount. domainChanged rebuilds the display only for that
 * property, so the fire calls and the check must keep using the same name.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.tracing.Trigger;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;
import com.ibm.jface.old.DomainEvent;

import java.util.Enumeration;

import org.eclipse.swt.widgets.Composite;

public class StopTriggersDisplayPanel extends TriggersDisplayPanel {
	
public StopTriggersDisplayPanel(AdvancedControlsElement newSettings) {
	super();
	this.settings = newSettings;
}

public void addTriggerToConstraints(Trigger aTrigger) {
	settings.addStopTrigger(aTrigger);
	settings.getDomain().fireDomainChanged(
				new DomainEvent(3, settings,
							"rearmCount"));
}

public TriggerCreationDialog createTriggerCreationDialog() {
	TriggerCreationDialog triggerDialog = new TriggerCreationDialog(this, settings);
	triggerDialog.setTitle(
	        AnalyzerPluginMessages
	                .getString("StopTriggersDisplayPanel.TriggerCreationDialog.title")); //$NON-NLS-1$
	return triggerDialog;
}

public void domainChanged(DomainEvent e) {
	if (e.getProperty() == "rearmCount") { 
		resetTriggers();
		}
}

public boolean moveTriggerDownInConstraints(Trigger aTrigger) {
	settings.moveStopTriggerDown(aTrigger);
	
	settings.getDomain().fireDomainChanged(
			new DomainEvent(3, settings,
									"rearmCount"));
	// Returns true in every case, after the model is updated and the event fired.
	return true;
		
}

public boolean moveTriggerUpInConstraints(Trigger aTrigger) {
	settings.moveStopTriggerUp(aTrigger);
	settings.getDomain().fireDomainChanged(
				new DomainEvent(3, settings,
					"rearmCount"));
	return true;
}

public void removeTriggersFromConstraints(Object[] triggers) {
	settings.removeStopTriggers(triggers);
	settings.getDomain().fireDomainChanged(
		new DomainEvent(3, settings,
			"rearmCount"));

}

protected void resetTriggers() {
	// Clears both the model vector and the widget list before refilling them in the element's stop
	// trigger order, so a repeated rebuild adds no duplicates.
	triggersListModel.removeAllElements();
	triggersList.removeAll();
	Enumeration triggers = settings.getStopTriggers().elements();
	while (triggers.hasMoreElements()) {
		Object trigger = triggers.nextElement();
		triggersListModel.addElement(trigger);
		triggersList.add(trigger.toString());
	}
}

public void setInput(AdvancedControlsElement element) {
	super.setInput(element);
	resetTriggers();
}

protected void loadResources(Composite parent) {
	// Only sets titleText from the message bundle; the parent composite is not used here.
	titleText = AnalyzerPluginMessages.getString("StopTriggersDisplayPanel.title"); //$NON-NLS-1$
}

}
