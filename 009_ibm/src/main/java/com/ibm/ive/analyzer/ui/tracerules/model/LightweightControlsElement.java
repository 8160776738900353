/*
 * Holds the settings for lightweight trace control: a rearm count, a trigger position, a trigger
 * mask, and a user event number with a flag saying whether that event is used. The constructor
 * seeds the defaults rearm 1, user event 100, mask 0, position 0 and user event on. Property
 * access by name boxes and unboxes Integer values and fires domain events. getCompositeMask packs
 * the mask or the user event into one int, and getErrorStrings checks the combination. File and
 * network output are disabled, leaving memory.
 */
package com.ibm.ive.analyzer.ui.tracerules.model;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.SetPropertyVetoException;

import java.util.Vector;

public class LightweightControlsElement
	extends ControlSettings
	implements ILightweightControlsProperties {

	int fRearmCount;
	int fTriggerPosition;
	int fTriggerUserEvent;
	int fTriggerMask;
	/**
	 * Chooses the source that getCompositeMask and getErrorStrings use; when it is true, the user
	 * event replaces the mask entirely.
	 */
	boolean fUseTriggerUserEvent;

	public LightweightControlsElement(AnalyzerModel domain) {
		super(domain, "LIGHTWEIGHT_CONTROL_RULES", "LightweightControlRules"); //$NON-NLS-1$ //$NON-NLS-2$

		//Set initial settings
		setRearmCount(1);
		setTriggerUserEvent(100);
		setTriggerMask(0);
		setTriggerPosition(0);
		setUseTriggerUserEvent(true);

		traceTransportType = 3;
	}

	public boolean allowsWriteToFile() {
		return false;
	}

	public boolean allowsWriteToNetwork() {
		return false;
	}

	public Object getElementProperty(String name) {

		// Only three integer properties can be read by name here; any other name, including the
		// user event key, goes to the superclass.
		if (P_REARM_COUNT.equals(name)) {
			return new Integer(getRearmCount());
		} else if (P_TRIGGER_POSITION.equals(name)) {
			return new Integer(getTriggerPosition());
		} else if (P_TRIGGER_MASK.equals(name)) {
			return new Integer(getTriggerMask());
		} else {
			return super.getElementProperty(name);
		}
	}

	/**
	 * The top bit marks that a user event is used and the low bits carry its number; for example,
	 * event 100 gives 0x80000064. With the user event off the result is the trigger mask.
	 */
	public int getCompositeMask() {
		int mask = fTriggerMask;
		if (fUseTriggerUserEvent) {
			// Assigns rather than ORs, so while the user event is on, the trigger mask bits are
			// discarded.
			mask = 0x80000000;
			mask |= fTriggerUserEvent;
		}
		return mask;
	}

	public Vector getErrorStrings() {
		Vector errorStrings = new Vector();

		// Applies only while the user event is in use, so a low event number is ignored when the
		// mask is in charge; 100 itself passes and 99 fails.
		if (fUseTriggerUserEvent && fTriggerUserEvent < 100) {
			errorStrings.addElement(
				AnalyzerPluginMessages.getString(
					"LightweightControlsElement.User_event_must_be_more_than_100")); //$NON-NLS-1$
		}

		// At most one message comes from these two checks, because this one needs the flag off and
		// the one above needs it on.
		if (fTriggerMask == 0 && fUseTriggerUserEvent == false) {
			String triggerError = AnalyzerPluginMessages.getString(
				"LightweightControlsElement.No_trigger_type_specified"); //$NON-NLS-1$
			String selectEventError = AnalyzerPluginMessages.getString(
				"LightweightControlsElement.Select_one_or_more_of_the_trigger_event_checkboxes"); //$NON-NLS-1$
			// Joins the two messages with a space, a newline and an indent, so they form one entry
			// shown on two lines.
			triggerError = new StringBuffer(String.valueOf(triggerError)).append(" \n    ").append(selectEventError).toString(); //$NON-NLS-1$
			errorStrings.addElement(triggerError);
		}
		return errorStrings;
	}

	public int getRearmCount() {
		return fRearmCount;
	}

	public int getTriggerMask() {
		return fTriggerMask;
	}

	public int getTriggerPosition() {
		return fTriggerPosition;
	}

	public void setElementProperty(String name, Object propertyObject)
		throws SetPropertyVetoException {

		int property = 0;
		try {
			property = ((Integer) propertyObject).intValue();
		} catch (Exception e) {
			super.setElementProperty(name, propertyObject);
		}

		// Each recognised name stores the unboxed value and then fires a domain event named after
		// that property.
		if (P_REARM_COUNT.equals(name)) {

			setRearmCount(property);
			getDomain().fireDomainChanged(
				new DomainEvent(4, this, P_REARM_COUNT));

		} else if (P_TRIGGER_POSITION.equals(name)) {

			setTriggerPosition(property);
			getDomain().fireDomainChanged(
				new DomainEvent(4, this, P_TRIGGER_POSITION));

		} else if (P_TRIGGER_MASK.equals(name)) {

			setTriggerMask(property);
			getDomain().fireDomainChanged(
				new DomainEvent(4, this, P_TRIGGER_MASK));

		} else if (P_TRIGGER_USER_EVENT.equals(name)) {

			setTriggerUserEvent(property);
			getDomain().fireDomainChanged(
				new DomainEvent(4, this, P_TRIGGER_USER_EVENT));

		} else {
			super.setElementProperty(name, propertyObject);
		}
	}

	/**
	 * The plain setters store values with no validation and no event; the constructor relies on
	 * them to seed the defaults.
	 */
	public void setRearmCount(int newSetting) {
		fRearmCount = newSetting;
	}

	public void setTriggerMask(int newSetting) {
		fTriggerMask = newSetting;
	}

	public void setTriggerPosition(int newSetting) {
		fTriggerPosition = newSetting;
	}

	public void setTriggerUserEvent(int newSetting) {
		fTriggerUserEvent = newSetting;
	}

	public int getTriggerUserEvent() {
		return fTriggerUserEvent;
	}
	
	/**
	 * Fires no domain event, unlike changes made through setElementProperty.
	 */
	public void setUseTriggerUserEvent(boolean value) {
		fUseTriggerUserEvent = value;
	}

	public boolean getUseTriggerUserEvent() {
		return fUseTriggerUserEvent;
	}
}
