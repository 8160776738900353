/*
 * Adapts an AdvancedTraceRules object to the named-property model used by the analyzer UI, so
 * editors can read and write its trigger lists, time windows and stop-button flag by property
 * name. Reads through getElementProperty forward to the wrapped rules and box the booleans. Writes
 * through setElementProperty pass the raw object to a typed setter. That setter turns a failed
 * cast or a failure in the rules into false, which becomes a SetPropertyVetoException; on success
 * a domain change event naming the property is fired. Names not handled here fall through to the
 * superclass.
 */
package com.ibm.ive.analyzer.ui.tracerules.model;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.realtimetracing.AdvancedTraceRules;
import com.ibm.ive.analyzer.tracing.Trigger;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.SetPropertyVetoException;

import java.util.Vector;

/**
 * Class for wrapping existing Advanced Trace Rules settings
 */
public class AdvancedControlsElement
	extends ControlSettings
	implements IAdvancedControlsProperties, Cloneable {

	/**
	 * The wrapped rules. Every getter and setter below forwards to this object, and setTraceRules
	 * replaces it as a whole.
	 */
	AdvancedTraceRules fTraceRules;

	public AdvancedControlsElement(AnalyzerModel domain) {
		super(domain, "ADVANCED_CONTROL_RULES", "AdvancedControlRules"); //$NON-NLS-1$ //$NON-NLS-2$

		// Overrides the inherited default of 3 that ControlSettings assigns in its field
		// initializer.
		traceTransportType = 1;

		// Starts from the rules that AdvancedTraceRules.getDefault() returns; copy() replaces them
		// afterwards with a copy of the source element's rules.
		fTraceRules = AdvancedTraceRules.getDefault();
	}

	public void addStartTrigger(Trigger newTrigger) {
		fTraceRules.addStartTrigger(newTrigger);
	}

	public void addStopTrigger(Trigger newTrigger) {
		fTraceRules.addStopTrigger(newTrigger);
	}

	/**
	 * The base class allows file output, and this override refuses it; memory output is refused
	 * below, while network output stays allowed through the inherited method.
	 */
	public boolean allowsWriteToFile() {
		return false;
	}
	
	public boolean allowsWriteToMemory() {
		return false;
	}
	/**
	 * Overrides the base class answer of false by deferring to the wrapped rules.
	 */
	public boolean areDrawable() {
		return fTraceRules.areDrawable();
	}

	/**
	 * Builds a fresh element on the same domain, then hands it a copy of this element's rules
	 * through setTraceRules, so making a copy also fires a trace-rules change event on the shared
	 * domain.
	 */
	public AdvancedControlsElement copy() {

		AdvancedControlsElement copy =
			new AdvancedControlsElement((AnalyzerModel)getDomain());
		copy.setTraceRules(getTraceRules().copy());

		return copy;
	}

	public Object getElementProperty(String name) {

		if (P_START_TRIGGERS.equals(name)) {
			return getStartTriggers();
		
		} else if (P_STOP_TRIGGERS.equals(name)) {
			return getStopTriggers();
			
		} else if (P_USE_TIME_BEFORE_TRIGGERS.equals(name)) {
			// Boolean results are boxed because this method returns Object.
			return new Boolean(getUseTimeBeforeTriggers());
			
		} else if (P_TIME_BEFORE_TRIGGERS.equals(name)) {
			return getTimeBeforeTriggers();

		} else if (P_USE_TIME_AFTER_TRIGGERS.equals(name)) {
			return new Boolean(getUseTimeAfterTriggers());
			
		} else if (P_USE_STOP_BUTTON.equals(name)) {
			return new Boolean(getUseStopButton());
			
		} else if (P_TIME_AFTER_TRIGGERS.equals(name)) {
			return getTimeAfterTriggers();
			
		} else {
			return super.getElementProperty(name);
		}
	}
	
	/**
	 * The inherited areValid() treats an empty vector from here as valid, so validity is decided
	 * entirely by the wrapped rules.
	 */
	public Vector getErrorStrings() {
		return fTraceRules.getErrorStrings();
	}

	public Vector getStartTriggers() {
		return fTraceRules.getStartTriggers();
	}

	public Vector getStopTriggers() {
		return fTraceRules.getStopTriggers();
	}
	
	public AnalyzerTime getTimeAfterTriggers() {
		return fTraceRules.getTimeAfterTriggers();
	}

	public AnalyzerTime getTimeBeforeTriggers() {
		return fTraceRules.getTimeBeforeTriggers();
	}

	public AdvancedTraceRules getTraceRules() {
		return fTraceRules;
	}

	public boolean getUseStopButton() {
		return fTraceRules.getUseStopButton();
	}

	public boolean getUseTimeAfterTriggers() {
		return fTraceRules.getUseTimeAfterTriggers();
	}

	public boolean getUseTimeBeforeTriggers() {
		return fTraceRules.getUseTimeBeforeTriggers();
	}

	/**
	 * Reports true whatever happens; whether the trigger actually moved is left to the wrapped
	 * rules and is not passed back. The other three move methods behave the same way.
	 */
	public boolean moveStartTriggerDown(Trigger aTrigger) {
		fTraceRules.moveStartTriggerDown(aTrigger);
		return true;
	}

	public boolean moveStartTriggerUp(Trigger aTrigger) {
		fTraceRules.moveStartTriggerUp(aTrigger);
		return true;
	}

	public boolean moveStopTriggerDown(Trigger aTrigger) {
		fTraceRules.moveStopTriggerDown(aTrigger);
		return true;
	}

	public boolean moveStopTriggerUp(Trigger aTrigger) {
		fTraceRules.moveStopTriggerUp(aTrigger);
		return true;
	}

	public void removeStartTriggers(Object [] items) {
		fTraceRules.removeStartTriggers(items);
	}

	public void removeStopTriggers(Object [] items) {
		fTraceRules.removeStopTriggers(items);
	}

	public void setElementProperty(String name, Object property)
				throws SetPropertyVetoException {

		// Every branch follows one pattern: a false result from the typed setter vetoes the
		// change, and only a successful set fires a domain event carrying the property name, so
		// listeners hear only of accepted values.
		if (P_START_TRIGGERS.equals(name)) {
			if (!setStartTriggers(property))
				throw new SetPropertyVetoException();
			else
				getDomain().fireDomainChanged(
					new DomainEvent(3, this, P_START_TRIGGERS));
					
		} else if (P_STOP_TRIGGERS.equals(name)) {
			if (!setStopTriggers(property))
				throw new SetPropertyVetoException();
			else
				getDomain().fireDomainChanged(
					new DomainEvent(3, this, P_STOP_TRIGGERS));
				
		} else if (P_USE_TIME_BEFORE_TRIGGERS.equals(name)) {
			if (!setUseTimeBeforeTriggers(property))
				throw new SetPropertyVetoException();
			else
				getDomain().fireDomainChanged(
					new DomainEvent(3, this, P_USE_TIME_BEFORE_TRIGGERS));
					
		} else if (P_TIME_BEFORE_TRIGGERS.equals(name)) {
			if (!setTimeBeforeTriggers(property))
				throw new SetPropertyVetoException();
			else
				getDomain().fireDomainChanged(
					new DomainEvent(3, this, P_TIME_BEFORE_TRIGGERS));
					
		} else if (P_USE_TIME_AFTER_TRIGGERS.equals(name)) {
			if (!setUseTimeAfterTriggers(property))
				throw new SetPropertyVetoException();
			else
				getDomain().fireDomainChanged(
					new DomainEvent(3, this, P_USE_TIME_AFTER_TRIGGERS));

		} else if (P_USE_STOP_BUTTON.equals(name)) {
			if (!setUseStopButton(property))
				throw new SetPropertyVetoException();
			else
				getDomain().fireDomainChanged(
					new DomainEvent(3, this, P_USE_STOP_BUTTON));

		} else if (P_TIME_AFTER_TRIGGERS.equals(name)) {
			if (!setTimeAfterTriggers(property))
				throw new SetPropertyVetoException();
			else
				getDomain().fireDomainChanged(
					new DomainEvent(3, this, P_TIME_AFTER_TRIGGERS));
					
		} else {
			super.setElementProperty(name, property);
		}
	}

	/**
	 * Any exception, including a ClassCastException when the value is not a Vector, is reported as
	 * false instead of being thrown.
	 */
	public boolean setStartTriggers(Object newSetting) {
		try {
			fTraceRules.setStartTriggers((Vector)newSetting);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean setStopTriggers(Object newSetting) {
		try {
			fTraceRules.setStopTriggers((Vector)newSetting);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean setTimeAfterTriggers(Object newSetting) {
		try {
			fTraceRules.setTimeAfterTriggers((AnalyzerTime)newSetting);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean setTimeBeforeTriggers(Object newSetting) {
		try {
			fTraceRules.setTimeBeforeTriggers((AnalyzerTime)newSetting);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Unlike the per-property setters, this one makes no check, so it never vetoes, and it fires
	 * one event keyed by the trace-rules property as a whole.
	 */
	public void setTraceRules(
		AdvancedTraceRules rules) {
		fTraceRules = rules;
		getDomain().fireDomainChanged(
			new DomainEvent(3, this, P_TRACE_RULES));
	}

	public boolean setUseStopButton(Object newSetting) {
		try {
			// A value that is not a Boolean is reported as false rather than thrown.
			fTraceRules.setUseStopButton((Boolean)newSetting);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean setUseTimeAfterTriggers(Object newSetting) {
		try {
			fTraceRules.setUseTimeAfterTriggers((Boolean)newSetting);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean setUseTimeBeforeTriggers(Object newSetting) {
		try {
			fTraceRules.setUseTimeBeforeTriggers((Boolean)newSetting);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void toggleUseTimeAfterTriggers()
				throws SetPropertyVetoException {
		// Goes through setElementProperty rather than the setter, so the flip can be vetoed and
		// fires the same event as an edit; for example, a current value of false sends
		// Boolean.TRUE.
		setElementProperty(
			P_USE_TIME_AFTER_TRIGGERS,
			new Boolean(!fTraceRules.getUseTimeAfterTriggers()));
	}

	public void toggleUseTimeBeforeTriggers()
				throws SetPropertyVetoException {
		setElementProperty(
			P_USE_TIME_BEFORE_TRIGGERS,
			new Boolean(!fTraceRules.getUseTimeBeforeTriggers()));
	}
}
