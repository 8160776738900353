package com.ibm.ive.mlrf.p3ml.apis;

/**
 * An interface giving some constants used to define tag names
 */
public interface Constants {

	/**
	 * The P3ML string to identify P3ML formatted files
	 */
	public static final String P3ML = "P3ML";
	/**
	 * The extension used to define the style definition files
	 */
	public static final String StyleDefinitionExt = "P3SS";

}
