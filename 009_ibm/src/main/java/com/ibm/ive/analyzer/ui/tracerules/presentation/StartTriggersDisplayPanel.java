/*
 * List panel for the start triggers of an AdvancedControlsElement. Each add, move or remove first
 * changes the element's start trigger list and then fires a domain event with property
 * triggerMask. When that event reaches domainChanged, resetTriggers rebuilds the shown list from
 * the element, so the display is never edited directly.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.tracing.Trigger;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;
import com.ibm.jface.old.DomainEvent;

import java.util.Enumeration;

import org.eclipse.swt.widgets.Composite;

public class StartTriggersDisplayPanel extends TriggersDisplayPanel {

public StartTriggersDisplayPanel(AdvancedControlsElement newSettings) {
	super();
	this.settings = newSettings;
}

public void addTriggerToConstraints(Trigger aTrigger) {
	settings.addStartTrigger(aTrigger);
	settings.getDomain().fireDomainChanged(
	new DomainEvent(3, settings,
				"triggerMask"));
}

public TriggerCreationDialog createTriggerCreationDialog() {
	TriggerCreationDialog triggerDialog = new TriggerCreationDialog(this, settings);
	triggerDialog.setTitle(
	        AnalyzerPluginMessages.getString("StartTriggersDisplayPanel.startTriggersDialog.title")); //$NON-NLS-1$
	return triggerDialog;
}

public void domainChanged(DomainEvent e) {
	if (e.getProperty() == "triggerMask") { 
		resetTriggers();
		}
}

public boolean moveTriggerDownInConstraints(Trigger aTrigger) {
	settings.moveStartTriggerDown(aTrigger);
	settings.getDomain().fireDomainChanged(
	    new DomainEvent(3, settings,
	    			"triggerMask"));
	// Returns true in every case, after the model call and the event.
	return true;
}

public boolean moveTriggerUpInConstraints(Trigger aTrigger) {
	settings.moveStartTriggerUp(aTrigger);
	settings.getDomain().fireDomainChanged(
	    new DomainEvent(3, settings,
	    			"triggerMask"));
	return true;
}

public void removeTriggersFromConstraints(Object[] triggers) {
	settings.removeStartTriggers(triggers);
	settings.getDomain().fireDomainChanged(
		new DomainEvent(3, settings,
					"triggerMask"));
}

protected void resetTriggers() {
	// triggersListModel and triggersList are cleared and refilled together, so that index i in the
	// visible list is the trigger at index i in the model. An empty trigger list leaves both
	// empty.
	triggersListModel.removeAllElements();
	triggersList.removeAll();
	Enumeration triggers = settings.getStartTriggers().elements();
	while (triggers.hasMoreElements()) {
		Object trigger = triggers.nextElement();
		triggersListModel.addElement(trigger);
		triggersList.add(trigger.toString());
	}
}

public void setInput(AdvancedControlsElement element) {
	// The list is rebuilt right after the superclass handles the element, so it shows that
	// element's triggers without waiting for a domain event.
	super.setInput(element);
	resetTriggers();
}

protected void loadResources(Composite parent) {
	titleText = AnalyzerPluginMessages.getString("StartTriggersDisplayPanel.title"); //$NON-NLS-1$
}
}
