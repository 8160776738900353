package com.ibm.ive.degas.examples.homeDirector.domain;

/**
 * Represents the Home Security System, which can be armed and disarmed.
 */
 
public class HDSecuritySystem extends HDObject {
	/**
	 * Starts disarmed.
	 */
	protected boolean isArmed = false;

	/**
	 * Singleton instance of the security system
	 */
	static HDSecuritySystem Singleton = new HDSecuritySystem ();

/**
 * HDSecuritySystem constructor comment.
 */

public HDSecuritySystem() {
	super( "Security System");
}
/**
 * This is a convenience method to enable property access functionality.  For example, you can
 * call <owner>.name to invoke getName();
 */
public boolean getIsArmed() {
	return isArmed;
}
public static HDSecuritySystem getSingleton() {
	return Singleton;
}
/**
 * This is a convenience method to enable property access functionality.  For example, you can
 * call <owner>.name = xx to invoke setName( xx);
 */
public void setIsArmed( boolean newIsArmed) {
	isArmed = newIsArmed;
}
}
