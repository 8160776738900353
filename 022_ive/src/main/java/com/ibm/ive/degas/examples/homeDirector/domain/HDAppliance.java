package com.ibm.ive.degas.examples.homeDirector.domain;

/**
 * HDAppliance models a device that just turns on and off.
 */
public class HDAppliance extends HDDevice {
/**
 * HDAppliance constructor comment.
 * @param displayName java.lang.String
 */
public HDAppliance( String displayName) {
	super( displayName);
}
/**
 * Creates the sample appliances.
 */
public static void initializeData() {
	// The result is not kept; the constructor registers the appliance in the device table, which
	// is what keeps it reachable.
	new HDAppliance( "Coffee Pot");
}
}
