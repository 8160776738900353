/*
 * Holds the start and stop user-event numbers for start/stop-event trace control, seeded to 100
 * and 110. Property reads box the ints as Integer. Property writes unbox an Integer through
 * setStartEvent or setStopEvent and veto anything else with SetPropertyVetoException. On success
 * they fire a domain event keyed by the section name from ITraceControlProperties rather than by
 * the single property. getErrorStrings checks each number for the value -32768 and for values
 * below 100.
 */
package com.ibm.ive.analyzer.ui.tracerules.model;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.SetPropertyVetoException;

import java.util.Vector;

public class StartStopEventsControlsElement
	extends ControlSettings
	implements IStartStopEventsControlsProperties, ITraceControlProperties {

	/**
	 * Stored as int. The setters take Object so that property writes can pass the boxed value
	 * straight through.
	 */
	int fStartEvent;
	int fStopEvent;

	public StartStopEventsControlsElement(AnalyzerModel domain) {
		super(domain, "START_STOP_EVENTS_CONTROL_RULES", "StartStopEventsControlRules"); //$NON-NLS-1$ //$NON-NLS-2$

		//Set initial settings
		setStartEvent(new Integer(100));
		setStopEvent(new Integer(110));
	}

	public Object getElementProperty(String name) {

		if (P_START_EVENT.equals(name)) {
			return new Integer(getStartEvent());
		} else if (P_STOP_EVENT.equals(name)) {
			return new Integer(getStopEvent());
		} else {
			return super.getElementProperty(name);
		}
	}

	public Vector getErrorStrings() {
		Vector errorStrings = new Vector();
		// The value -32768 also fails the below-100 test that follows, so one bad start event of
		// -32768 yields both start messages.
		if (fStartEvent == -32768)
			errorStrings.addElement(
				AnalyzerPluginMessages.getString(
					"StartStopEventsControlsElement.Invalid_start_event_must_contain_only_numbers")); //$NON-NLS-1$

		// The bound includes 100: a start event of 100 passes and 99 fails. The stop event is
		// checked the same way.
		if (fStartEvent < 100)
			errorStrings.addElement(
				AnalyzerPluginMessages.getString(
					"StartStopEventsControlsElement.Invalid_start_event_must_be_greater_than_100")); //$NON-NLS-1$

		if (fStopEvent == -32768)
			errorStrings.addElement(
				AnalyzerPluginMessages.getString(
					"StartStopEventsControlsElement.Invalid_stop_event_must_contain_only_numbers")); //$NON-NLS-1$
		if (fStopEvent < 100)
			errorStrings.addElement(
				AnalyzerPluginMessages.getString(
					"StartStopEventsControlsElement.Invalid_stop_event_must_be_greater_than_100")); //$NON-NLS-1$
		return errorStrings;
	}

	public int getStartEvent() {
		return fStartEvent;
	}

	public int getStopEvent() {
		return fStopEvent;
	}

	public void setElementProperty(String name, Object property)
		throws SetPropertyVetoException {

		if (P_START_EVENT.equals(name)) {

			// Both branches fire the same section-level key, so the event alone does not tell
			// listeners which number changed.
			if (!setStartEvent(property))
				throw new SetPropertyVetoException();
			else
				getDomain().fireDomainChanged(
					new DomainEvent(4, this, P_START_STOP_EVENTS_SETTINGS));

		} else if (P_STOP_EVENT.equals(name)) {

			if (!setStopEvent(property))
				throw new SetPropertyVetoException();
			else
				getDomain().fireDomainChanged(
					new DomainEvent(4, this, P_START_STOP_EVENTS_SETTINGS));

		} else {
			super.setElementProperty(name, property);
		}
	}

	public boolean setStartEvent(Object newSetting) {
		try {
			// A null or non-Integer value makes the cast or unboxing throw before the assignment,
			// so the method returns false and the previous number stays.
			fStartEvent = ((Integer) newSetting).intValue();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean setStopEvent(Object newSetting) {
		try {
			fStopEvent = ((Integer) newSetting).intValue();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
