package com.ibm.ive.jxe.build;

/**
 * Provides constants for writting non-platform build files, that specify their platform applicablity.
 */

public interface BuildConstants {			
	/**
	 * attibute applied to the project to signify it builds for a particular application type
	 */
	String APPTYPEATTR = "apptype";
	/**
	 * attribute applied to a build script that specifies the platform the build is applicable for
	 */
	String PLATFORMATTR = "platform";	
}
