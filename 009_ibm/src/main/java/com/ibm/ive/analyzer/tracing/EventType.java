package com.ibm.ive.analyzer.tracing;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import java.io.Serializable;

/** 
 * This class describes each of the various event types that
 * can be part of a trace. 
 */
public class EventType implements Serializable {
	/** The type number of this type. */
	int typeNumber;
	
	/** The string that describes this type. */
	String typeString;
	
	/** 
	 * Create a new event type and initialise its fields
	 * with default values. 
	 */
	public EventType() {
		// Leaves typeNumber at 0 and typeString null, so toString returns null until the fields
		// are set.
		return;
	}
	
	public EventType(int newType, String newTypeString) {
		typeNumber = newType;
		typeString = newTypeString;
	}

	/** 
	 * Accessor for the field <code>typeNumber</code>
	 * 
	 * @return int 
	 */
	public int eventNumber() {
		return typeNumber;
	}

	/** 
	 * Accessor for the field <code>typeString</code>
	 * @return String 
	 */
	public String eventString() {
		return typeString;
	}

	/** 
	 * Create a new event type that corresponds to the given number.
	 * 
	 * @param pathTag the number of the event type that this is to represent
	 * @return EventType or null if the number is unknown
	 */
	public static EventType eventTypeFor(int pathTag) {
		
		// The numbers here must stay in step with those passed to the factory methods. Any tag
		// outside 0 to 4 returns null, so callers must check for it.
		switch (pathTag) {
			case 0:
				return EventType.userEventType();
				
			case 1 :
				return EventType.gcStartType();
				
			case 2 :
				return EventType.gcEndType();
				
			case 3 :
				return EventType.scStartType();
				
			case 4 :
				return EventType.scEndType();
				
			default :
				return null;	
		}		
	}
	
	static public EventType eventTypeFor(String eventType) {

		// The names must match the strings given by the factory methods below exactly, since this
		// is the inverse of toString. A null argument throws NullPointerException, and an unknown
		// name returns null.
		if (eventType.equals("User Event"))
			return userEventType();
		else if (eventType.equals("GGC Start"))
			return gcStartType();
		else if (eventType.equals("GGC End"))
			return gcEndType();
		else if (eventType.equals("LGC Start"))
			return scStartType();
		else if (eventType.equals("LGC End"))
			return scEndType();
		else
			return null;
	}
	
	/**
	 * Create a new garbage collection end type.
	 * @return EventType
	 */
	public static EventType gcEndType() {
		return new EventType(2, "GGC End");
	}
	
	/** 
	 * Create a new garbage collection start type.
	 * @return EventType
	 */
	public static EventType gcStartType() {
		return new EventType(1, "GGC Start");
	}

	/**
	 * Create a new scavenger end type.
	 * @return EventType
	 */
	public static EventType scEndType() {
		return new EventType(4, "LGC End");
	}

	/** 
	 * Create a new scavenger start type.
	 * @return EventType
	 */
	public static EventType scStartType() {
		return new EventType(3, "LGC Start");
	}
		
	/** 
	 * Set the event type. 
	 * @param eventType The new type number
	 */
	/**
	 * The event type a display string (as the trigger dialog lists them) names; null for none.
	 * A user event's number is set afterwards.
	 */
	public static EventType createEventType(String name) {
		if (name.equals(AnalyzerPluginMessages.getString("User_Event"))) //$NON-NLS-1$
			return new EventType(0, name);
		if (name.equals(AnalyzerPluginMessages.getString("GGC_Start"))) //$NON-NLS-1$
			return new EventType(1, name);
		if (name.equals(AnalyzerPluginMessages.getString("GGC_End"))) //$NON-NLS-1$
			return new EventType(2, name);
		if (name.equals(AnalyzerPluginMessages.getString("LGC_Start"))) //$NON-NLS-1$
			return new EventType(3, name);
		if (name.equals(AnalyzerPluginMessages.getString("LGC_End"))) //$NON-NLS-1$
			return new EventType(4, name);
		return eventTypeFor(name);
	}

	public int getEventNumber() {
		return typeNumber;
	}

	public void setEventNumber(int eventType) {
		typeNumber = eventType;
	}

	/**
	 * Convert this object to a printable string.
	 */
	public String toString() {
		return typeString;
	}
		
	/** 
	 * Create a new user event type.
	 * 
	 * @return EventType
	 */
	public static EventType userEventType() {
		return new EventType(0, "User Event");
	}
}
