package com.ibm.ive.degas.examples.homeDirector.domain;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Models a thermostat for a particular region of the home: its mode ( heat, cool, auto, off ), its current routine
 * ( awake, sleep, away, none ) and whether the fan is on.
 */
public class HDThermostat extends HDObject {
	public static final String HEAT = "Heat";
	public static final String COOL = "Cool";
	public static final String AUTO = "Auto";
	public static final String OFF = "Off";
	
	public static final String AWAKE = "Awake";
	public static final String SLEEP = "Sleep";
	public static final String AWAY = "Away";
	public static final String NONE = "None";
	
	/***
	 * Keep a list of all thermostats.  The keys are the thermostat names.
	 */
	protected static Hashtable Thermostats = new Hashtable();
	
	/**
	 * Each thermostat has its own settings for each routine.
	 */
	protected HDThermostatRoutine awakeRoutine;
	protected HDThermostatRoutine sleepRoutine;
	protected HDThermostatRoutine awayRoutine;
	protected HDThermostatRoutine noneRoutine;
	
	/**
	 * One of Thermostat's constants: Heat, Cool, Auto or Off.
	 */
	protected String mode = OFF;

	/**
	 * The name of the current routine: Awake, Sleep, Away or None.
	 */	
	protected String currentRoutineName = NONE;
	
	/**
	 * A default temperature value.
	 */
	public static final int DEFAULT_TEMP = 100;
	
	/**
	 * A flag indicating whether the fan is continually on, or just on when heating or cooling. 
	 */
	protected boolean isFanOn = false;
	
/**
 * HDThermostat constructor comment.
 */
public HDThermostat( String displayName) {
	super( displayName);

	// Registered before the routines are built; a duplicate name replaces the earlier thermostat.
	Thermostats.put( displayName, this);
	
	awakeRoutine = new HDThermostatRoutine( AWAKE);
	sleepRoutine = new HDThermostatRoutine( SLEEP);
	awayRoutine = new HDThermostatRoutine( AWAY);
	// The None routine has 0 for cool and heat, unlike the defaults of the other three.
	noneRoutine = new HDThermostatRoutine( NONE, 0, 0);
	
}
/**
 * Makes a copy of myself with its own copies of the awake, sleep and away routines.
 */
public Object clone() {
	// super.clone copies noneRoutine by reference, so the clone shares it with the original while
	// the other three are copied.
	HDThermostat clone = (HDThermostat)super.clone();
	
	clone.awakeRoutine = (HDThermostatRoutine)awakeRoutine.clone();
	clone.sleepRoutine = (HDThermostatRoutine)sleepRoutine.clone();
	clone.awayRoutine = (HDThermostatRoutine)awayRoutine.clone();
	
	return clone;
}
/**
 * Returns the routine matching the current routine name, or null if none matches.
 */
public HDThermostatRoutine getCurrentRoutine() {
	// Compared with equals, so names built at run time also match; any other name gives null.
	if ( AWAY.equals( currentRoutineName)) {
		return awayRoutine;
	}
	else {
		if ( AWAKE.equals( currentRoutineName)) {
			return awakeRoutine;
		}
		else {
			if ( SLEEP.equals( currentRoutineName)) {
				return sleepRoutine;
			}
			else {
				if ( NONE.equals( currentRoutineName)) {
					return noneRoutine;
				}
				else {
					return null;
				}
			}
		}
	}
}
public String getCurrentRoutineName() {
	return currentRoutineName;
}
/**
 * Returns the current temperature, as significant to the nearest degree.  For the purposes of this code, we return a
 * particular value, but obviously, anyone using this to control a real HVAC system would need to hook it up
 * to the system and return an actual temperature obtained from the system on the query.
 */
public int getCurrentTemperature() {

	// Always 76 whatever the mode or settings.
	return 76;
}
/**
 * This is a convenience method to enable property access functionality.  For example, you can
 * call <owner>.name to invoke getName();
 */
public boolean getIsFanOn() {
	return isFanOn;
}
/**
 * This is a convenience method to enable property access functionality.  For example, you can
 * call <owner>.name to invoke getName();
 */
public String getMode() {
	return mode;
}
public HDThermostatRoutine getRoutine( String routineName) {
	HDThermostatRoutine answer = null;
	
	// routineName must not be null; an unknown name returns null.
	if ( routineName.equals( SLEEP)) {
		answer = sleepRoutine;
	}
	else {
		if ( routineName.equals( AWAKE)) {
			answer = awakeRoutine;
		}
		else {
			if ( routineName.equals( AWAY)) {
				answer = awayRoutine;
			}
			else {
				if ( routineName.equals( NONE)) {
					answer = noneRoutine;
				}
			}
		}
	}

	return answer;
}
/**
 * Creates the sample thermostats.
 */
public static void initializeData() {
	HDThermostat hdThermostat = null;

	hdThermostat = new HDThermostat( "Downstairs");
	hdThermostat.setMode( AUTO);
	hdThermostat.setCurrentRoutineName( AWAKE);
	hdThermostat.setIsEnabled( true);
	
	hdThermostat = new HDThermostat( "Upstairs");
	hdThermostat.setMode( AUTO);
	hdThermostat.setCurrentRoutineName( AWAKE);
}
public boolean isCurrentRoutine( String routineName) {
	// The == test covers two nulls; equals covers equal strings held in different objects.
	if ( currentRoutineName == routineName || ( currentRoutineName != null && currentRoutineName.equals( routineName))) {
		return true;
	}
	else {
		return false;
	}
}
public boolean isMode( String thermostatMode) {
	if ( mode == thermostatMode || ( mode != null && mode.equals( thermostatMode))) {
		return true;
	}
	else {
		return false;
	}
}
/**
 * Returns the thermostat with the given display name, or null if there is none.
 */
public static HDThermostat named( String thermostatName) {

	return (HDThermostat)Thermostats.get( thermostatName);
}
public void setCurrentRoutine( HDThermostatRoutine newRoutine) {
	// Only the name is kept; getCurrentRoutine then answers this thermostat's own routine of that
	// name, not newRoutine.
	currentRoutineName = newRoutine.name;
}
public void setCurrentRoutineName( String routineName) {
	// Not checked against the four routine names; an unknown name makes getCurrentRoutine return
	// null.
	currentRoutineName = routineName;
}
/**
 * This is a convenience method to enable property access functionality.  For example, you can
 * call <owner>.name = xx to invoke setName( xx);
 */
public void setIsFanOn( boolean newIsFanOn) {
	isFanOn = newIsFanOn;
}
/**
 * This is a convenience method to enable property access functionality.  For example, you can
 * call <owner>.name = xx to invoke setName( xx);
 */
public void setMode( String newMode) {
	// Not checked against the mode constants.
	mode = newMode;
}
/**
 * Returns a Vector of all thermostats.
 */
public static Vector thermostats() {

	Vector answer = new Vector();
	for( Enumeration e = Thermostats.elements(); e.hasMoreElements();) {
		HDThermostat dev = (HDThermostat)e.nextElement();
		answer.addElement( dev);
	}
	
	return answer;
}
/**
 * Returns a Vector of all thermostats, sorted by display name.
 */
public static Vector thermostatsSorted() {
	// Same pattern as HDDevice.devicesSorted: fill an array from the table, then sort by display
	// name.
	HDThermostat[] sortedAnswers = new HDThermostat[ Thermostats.size()];

	int index = 0;
	for( Enumeration e = Thermostats.elements(); e.hasMoreElements();) {
		HDThermostat dev = (HDThermostat)e.nextElement();
		sortedAnswers[ index] = dev;
		index++;
	}
	
	sort( sortedAnswers);

	Vector answer = new Vector();

	for( int i = 0; i < sortedAnswers.length; i++) {
		answer.addElement( sortedAnswers[ i]);
	}

	return answer;
}
/**
 * Toggles whether the fan is continually on.
 */
public void toggleIsFanOn() {
	isFanOn = !isFanOn;
}
}
