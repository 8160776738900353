package com.ibm.ive.analyzer.tracing;

import com.ibm.ive.analyzer.collector.TraceData;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A set of conditions combined by AND (default) or OR. The conditions Vector is shared with
 * callers through getConditions and setConditions.
 */
public class Trigger implements Serializable, Cloneable{
	Vector conditions;
	Vector events = new Vector();
	boolean setToAnd = true;  //True if AND conditions, False if OR conditions
	
public Trigger(){
	conditions = new Vector();
}
/**
 * Adds a single condition to the current list of 
 * conditions.
 * 
 * @param TriggerCondition
 * @see java.util.Vector#addElement
 */
public void addCondition(TriggerCondition condition) {
	conditions.addElement(condition);
}
/**
 * Adds an array of conditions to the current list
 * of conditions.
 * 
 * @param newConditions Object[]
 * @see java.util.Vector#addElement
 */
public void addConditions(Object newConditions[]){
	// Elements are added without a type check. A non-TriggerCondition entry will make copy,
	// toString and the matching methods fail on their casts.
	for(int i=0; i<Array.getLength(newConditions);i++){
		conditions.addElement(newConditions[i]);
	}	
}
/**
 * Conditions are copied one by one, so changing the copy's list or its conditions leaves this
 * trigger as it is.
 */
public Trigger copy(){
	Trigger copy = new Trigger();	
	Vector copiedConditions = new Vector();
	for (Enumeration conditionsEnum = getConditions().elements(); conditionsEnum.hasMoreElements();)
	   copiedConditions.addElement(((TriggerCondition)conditionsEnum.nextElement()).copy() );
	copy.setConditions(copiedConditions);
	for (Enumeration eventsEnum = getEvents().elements(); eventsEnum.hasMoreElements();)
	   copy.addEvent((EventType) eventsEnum.nextElement());
	copy.isSetToAND(isSetToAND());
	return copy;		
}
/**
 * Returns a Vector of the error  strings by
 * checking the validity of the model.
 * If the error vector is empty, the model
 * is valid.
 * @return Vector
 */
public Vector errorStrings() {
	// The only check is that the trigger has at least one condition; AND and OR follow the same
	// rule.
	Vector errorStrings = new Vector();
	//Valid Cases
		// OR - at least 1 condition
		// AND - at least 1 condition
		
	if (getConditions().size() == 0)
		errorStrings.addElement(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("Trigger.The_trigger_must_contain_at_least_one_condition._1")); //$NON-NLS-1$

	return errorStrings;	
}

/**
 * Will return the first TriggerCondition that 
 * matches the given TraceData event. If no condition
 * matches the event, null will be returned.
 * 
 * @param event TraceData
 * @return TriggerCondition
 * @see java.util.Vector#elements
 */
public TriggerCondition getConditionMatchingEvent(TraceData event ) {
	// Checks conditions in list order and returns the first match, whatever the AND/OR setting.
	for (Enumeration conditionEnum = conditions.elements(); conditionEnum.hasMoreElements();) {
		TriggerCondition nextCondition = (TriggerCondition) conditionEnum.nextElement();
		if (nextCondition.matchesEvent(event))
			return nextCondition;
	}
	return null;
}
/**
 * Returns the conditions that make up this trigger.
 * 
 * @return Vector
 */
/**
 * The event types the trigger waits for (all of them for AND, any for OR).
 */
public Vector getEvents() {
	return events;
}
public void addEvent(EventType event) {
	events.addElement(event);
}
public void removeEvent(EventType event) {
	events.removeElement(event);
}
/**
 * The triggers as the preference store keeps them: one a line, "AND" or "OR", then each event as
 * its name and number ("AND|GGC Start=1|User Event=7").
 */
public static String toString(Trigger[] triggers) {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < triggers.length; i++) {
		if (i > 0)
			sb.append('\n');
		sb.append(triggers[i].isSetToAND() ? "AND" : "OR"); //$NON-NLS-1$ //$NON-NLS-2$
		for (Enumeration e = triggers[i].getEvents().elements(); e.hasMoreElements();) {
			EventType event = (EventType) e.nextElement();
			sb.append('|').append(event.eventString()).append('=').append(event.getEventNumber());
		}
	}
	return sb.toString();
}
/**
 * The triggers toString(Trigger[]) wrote (a Vector of Trigger); event types no longer known are
 * left out.
 */
public static Vector createTriggersFrom(String string) {
	Vector triggers = new Vector();
	StringTokenizer lines = new StringTokenizer(string == null ? "" : string, "\n"); //$NON-NLS-1$ //$NON-NLS-2$
	while (lines.hasMoreTokens()) {
		StringTokenizer parts = new StringTokenizer(lines.nextToken(), "|"); //$NON-NLS-1$
		Trigger trigger = new Trigger();
		trigger.isSetToAND(!"OR".equals(parts.nextToken().trim())); //$NON-NLS-1$
		while (parts.hasMoreTokens()) {
			String part = parts.nextToken();
			int at = part.lastIndexOf('=');
			if (at < 0)
				continue;
			EventType event = EventType.createEventType(part.substring(0, at));
			if (event == null)
				continue;
			try {
				event.setEventNumber(Integer.parseInt(part.substring(at + 1).trim()));
			} catch (NumberFormatException e) {
				continue;
			}
			trigger.addEvent(event);
		}
		triggers.addElement(trigger);
	}
	return triggers;
}
public Vector getConditions () {
	return conditions;
}

public boolean hasConditionMatchingEvent(TraceData event) {
	for (Enumeration conditionEnum = conditions.elements(); conditionEnum.hasMoreElements();) {
		TriggerCondition nextCondition = (TriggerCondition) conditionEnum.nextElement();
		if (nextCondition.matchesEvent(event))
			return true;
	}
	return false;
}
/**
 * Returns whether or not this trigger is based
 * on all of the conditions in the trigger being present
 * in the trace.
 * 
 * @return boolean
 */
public boolean isSetToAND(){
	return setToAnd;
}
/**
 * Sets whether or not this trigger is based
 * on all of the conditions in the trigger being present
 * in the trace.
 * 
 * @param boolean
 */
public void isSetToAND(boolean state){
	setToAnd = state;
}
public boolean isSetToOR(){
	return !setToAnd;
}
/**
 * Removes the given condition from the list of
 * conditions.
 * 
 * @param TriggerCondition
 * @see java.util.Vector#removeElement
 */
public void removeCondition (TriggerCondition condition) {
	conditions.removeElement(condition);
}
/**
 * Removes an array of conditions from the list of
 * conditions that correspond to this trigger model.
 * 
 * @param oldConditions Object[]
 * @see java.util.Vector#removeElement
 */
public void removeConditions (Object oldConditions[]) {
	for(int i=0; i<Array.getLength(oldConditions);i++){
		conditions.removeElement(oldConditions[i]);
	}	
}
public void setConditions (Vector newConditions) {
	conditions = newConditions;
}
public String toString(){
	StringBuffer answer = new StringBuffer();
	if(isSetToAND())
		answer.append("AND"); //$NON-NLS-1$
	else
		answer.append("OR"); //$NON-NLS-1$
	if(conditions.size() >0 || events.size() > 0)	
		answer.append(" - ");//$NON-NLS-1$
	for (Enumeration eventsEnum = events.elements(); eventsEnum.hasMoreElements();){
		answer.append(eventsEnum.nextElement().toString());
		answer.append(" "); //$NON-NLS-1$
	}
	
	for (Enumeration conditionsEnum = conditions.elements(); conditionsEnum.hasMoreElements();){
		TriggerCondition next = (TriggerCondition)conditionsEnum.nextElement();
		answer.append(next.toString());
		answer.append(" "); //$NON-NLS-1$
	}
	return answer.toString();
}
}
