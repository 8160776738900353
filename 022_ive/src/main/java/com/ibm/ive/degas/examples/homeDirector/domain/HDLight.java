package com.ibm.ive.degas.examples.homeDirector.domain;

/**
 * HDLight models a light, a device that turns on and off and can be dimmed.
 */
public class HDLight extends HDDevice {
	/**
	 * Current setting for dim 0 - 100, where 0 is off, and 100 is full on.
	 */
	protected int dimPercentage = 0;
/**
 * HDLight constructor comment.
 * @param displayName java.lang.String
 */
public HDLight( String displayName) {
	super( displayName);
}
/**
 * Do devices of this class have a dim feature?  In general, devices will not, except for things like lights,
 * dimmer switches, etc.
 */
public boolean canDim() {
	return true;
}
/**
 * Returns the current dim percentage, which ranges from 0 ( fully off ) to 100 max on.
 */
public int getDimPercentage() {
	return dimPercentage;
}
/**
 * Creates the sample lights.
 */
public static void initializeData() {
	// Each constructor call registers the light by name; only the lights that need extra settings
	// use the variable afterwards.
	HDLight hdLight = null;

	hdLight = new HDLight( "Guest BedRm Lights");
	hdLight.setIsEnabled( true);
	
	hdLight = new HDLight( "Den Lights");
	hdLight.setIsEnabled( true);

	hdLight = new HDLight( "Driveway Floods");
	hdLight = new HDLight( "Front Porch Light");
	hdLight = new HDLight( "Family Rm O/H Light");

	hdLight = new HDLight( "MBedRm Left Light");	
	hdLight.setIsEnabled( true);

	hdLight = new HDLight( "MBedRm Right Light");	
	hdLight.setIsEnabled( true);

	hdLight = new HDLight( "Kitchen Sink Light");
	hdLight = new HDLight( "Kitchen Table Light");
	hdLight = new HDLight( "Stair Light");
	hdLight = new HDLight( "Living Room Light");
	
	hdLight = new HDLight( "Bonus Room Light");
	// The only sample light that starts on.
	hdLight.setIsOn( true);
	hdLight.setIsEnabled( true);

	hdLight = new HDLight( "Kitchen O/H Light");
	hdLight = new HDLight( "Foyer Light");

	hdLight = new HDLight( "Up Hallway Light");
	hdLight = new HDLight( "MBathRm Tub");
	hdLight = new HDLight( "MBathRm Vanity");

}
/**
 * Sets the current dim percentage of this device.  We currently don't do any validation.
 */
public void setDimPercentage( int newDimPercentage) {
	// No range check is made, so values outside 0 to 100 are stored unchanged.
	dimPercentage = newDimPercentage;
}
}
