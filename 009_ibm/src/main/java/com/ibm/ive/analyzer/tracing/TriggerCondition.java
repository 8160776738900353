package com.ibm.ive.analyzer.tracing;

import com.ibm.ive.analyzer.collector.TraceData;

import java.io.Serializable;

/**
 * One event-type test with optional extra text, used for display.
 */
public class TriggerCondition implements Serializable, Cloneable {
	private EventType eventType;
	private String eventInfo;
public TriggerCondition() {
}
/**
 * @param eventType event
 * @param eventInfo additional event info
 */
public TriggerCondition(EventType eventType, String eventInfo) {
	this.eventType = eventType;
	this.eventInfo = eventInfo;
}
public TriggerCondition copy(){
	try{
		// Shallow clone: the copy shares the same EventType and info string objects.
		return (TriggerCondition)this.clone();
	}catch(CloneNotSupportedException e){
		// should never get this exception since this class is cloneable
		return new TriggerCondition();
	}
}
/**
 * Returns additional event info.
 * May return null if info was not 
 * specified by user.
 * @return java.lang.String
 */
public String getEventInfo() {
	return eventInfo;
}
/**
 * Returns the event type associated with this 
 * trace event condition.  
 * @return EventType
 * @see EventType
 */
public EventType getEventType() {
	return eventType;
}
/**
 * returns true if the event of the traceData matches 
 * eventType, otherwise false.
 */
public boolean matchesEvent(TraceData traceData){
	// Only the event number is compared; eventInfo does not change the result. A null eventType
	// throws here.
	if(getEventType().eventNumber() == traceData.getEvent()){
		if(getEventInfo() == null)
			return true;
		return true;
	}
	return false;
}
/**
 * Sets the additional event information associated
 * with this trace event condition.
 * @param info java.lang.String
 */
public void setEventInfo(String info) {
	eventInfo = info;
}
/**
 * Sets the event type associated with this 
 * trace event condition.  
 * @param EventType
  * @see EventType
 */
public void setEventType(EventType anEvent) {
	eventType = anEvent;
}
public String toString(){
	if(eventInfo == null)
		return eventType.eventString();
	return eventType.eventString() + " " + eventInfo;
}
}
