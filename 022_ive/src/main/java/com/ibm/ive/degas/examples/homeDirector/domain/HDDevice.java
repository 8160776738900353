package com.ibm.ive.degas.examples.homeDirector.domain;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents any type of device controlled by the HomeDirector.  We do this so we can define behaviors such as isOn
 * or canDim.
 */
public abstract class HDDevice extends HDObject {
	/***
	 * Keep a list of all devices.  The keys are the device names.
	 */
	protected static Hashtable Devices = new Hashtable();
	
	/**
	 * This flag indicates whether the device is on or not.  This may not be appropriate  for things like the security system panel, thermometer, etc.
	 */
	protected boolean isOn = false;
/**
 * HDDevice constructor comment.  Registers the device under its display name.
 */
public HDDevice( String displayName) {
	super( displayName);

	// A later device with the same display name replaces the earlier one in the table, so names
	// act as unique keys.
	Devices.put( displayName, this);
}
/**
 * Can this device be dimmed?
 */
public boolean canDim() {
	// Subclasses that support dimming return true.
	return false;
}

/**
 * Returns a Vector of all devices.
 */
public static Vector devices() {

	// A new Vector each call, so callers may change it without touching the registry; the order
	// follows the Hashtable and is not defined.
	Vector answer = new Vector();
	for( Enumeration e = Devices.elements(); e.hasMoreElements();) {
		HDDevice dev = (HDDevice)e.nextElement();
		answer.addElement( dev);
	}
	
	return answer;
}
/**
 * Returns a Vector of all devices, sorted by display name.
 */
public static Vector devicesSorted() {
	// Sized from the table before filling; adding devices while this runs would break the count.
	HDDevice[] sortedAnswers = new HDDevice[ Devices.size()];

	int index = 0;
	for( Enumeration e = Devices.elements(); e.hasMoreElements();) {
		HDDevice dev = (HDDevice)e.nextElement();
		sortedAnswers[ index] = dev;
		index++;
	}
	
	// Sorting uses toString, which is the display name.
	sort( sortedAnswers);

	Vector answer = new Vector();

	for( int i = 0; i < sortedAnswers.length; i++) {
		answer.addElement( sortedAnswers[ i]);
	}

	return answer;
}
/**
 * This is a convenience method to enable property access functionality.  For example, you can
 * call <owner>.name to invoke getName();
 */
public boolean getIsOff() {
	return !this.isOn;
}
/**
 * This is a convenience method to enable property access functionality.  For example, you can
 * call <owner>.name to invoke getName();
 */
public boolean getIsOn() {
	return isOn;
}
/**
 * Returns the device with the given display name, or null if there is none.
 * @param deviceName java.lang.String
 */
public static HDDevice named( String deviceName) {

	return (HDDevice)Devices.get( deviceName);
}
/**
 * This is a convenience method to enable property access functionality.  For example, you can
 * call <owner>.name = xx to invoke setName( xx);
 */
public void setIsOff( boolean newIsOff) {
	this.isOn = !newIsOff;
}
/**
 * This is a convenience method to enable property access functionality.  For example, you can
 * call <owner>.name = xx to invoke setName( xx);
 */
public void setIsOn( boolean newIsOn) {
	this.isOn = newIsOn;
}
/**
 * Toggles the isOff indicator.
 */
public void toggleIsOff() {
	// Same effect as toggleIsOn, expressed through the isOff property.
	setIsOff( !getIsOff());
}
/**
 * Toggles the isOn indicator.
 */
public void toggleIsOn() {
	this.isOn = !this.isOn;
}
}
