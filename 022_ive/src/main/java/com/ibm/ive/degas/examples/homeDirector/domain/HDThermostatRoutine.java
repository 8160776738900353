package com.ibm.ive.degas.examples.homeDirector.domain;

/**
 * Represents the settings for one of the Home Director's "routines" ( i.e., Awake, Sleep, Away), so they are set once as values in a Routine, and
 * reaccessed as often as needed. 
 */
public class HDThermostatRoutine implements Cloneable {

	/**
	 * The routine name, such as Awake, Sleep or Away.
	 */
	protected String name;
	
	/**
	 * The heat's temperature for this routine.
	 */
	protected int heatSetting;
	
	/**
	 * The cooling temperature for this routine.
	 */
	protected int coolSetting;
	
/**
 * HDThermostatRoutine constructor comment.
 * @param newName java.lang.String
 */
HDThermostatRoutine(String newName) {

	name = newName;
	
	// Start with default settings.
	coolSetting = 75;
	// The default heat setting, 78, is above the cool setting, 75.
	heatSetting = 78;
}
/**
 * HDThermostatRoutine constructor comment.
 * @param newName java.lang.String
 */
HDThermostatRoutine(String newName, int coolTemp, int heatTemp) {

	name = newName;
	coolSetting = coolTemp;
	heatSetting = heatTemp;
}
/**
 * Returns a copy of this routine, or null if cloning fails.
 */
public Object clone() {
	Object answer = null;

	try {
		// Only primitives and an immutable String are copied, so a shallow clone is independent.
		answer = super.clone();
	}
	catch( CloneNotSupportedException e) {
	}
	
	return answer;
}
/**
 * Returns the cooling temperature setting, in degrees Fahrenheit.
 */
public int getCoolSetting() {
	return coolSetting;
}
/**
 * Returns the heating temperature setting, in integral degrees Fahrenheit.
 */
public int getHeatSetting() {
	return heatSetting;
}
public String getName() {
	return name;
}
/**
 * Sets the cooling temperature setting, in degrees Fahrenheit.
 */
public void setCoolSetting(int newCoolSetting) {
	coolSetting = newCoolSetting;
}
/**
 * Sets the heating temperature setting, in degrees Fahrenheit.
 */
public void setHeatSetting(int newHeatSetting) {
	heatSetting = newHeatSetting;
}
}
