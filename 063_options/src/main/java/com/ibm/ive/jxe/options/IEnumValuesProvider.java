package com.ibm.ive.jxe.options;

/**
 * Interface for providing help and version information
 */
public interface IEnumValuesProvider {
	/**
	 * Return an array of strings that are valid values for the given option
	 */
	public String[] getEnumValuesForOption(String optionName);

	/**
	 * Print the version
	 */
	public void printVersion();

	/**
	 * Print usage, the value choices and the system properties respectively.
	 */
	public void printUsage();

	public void printChoices();

	public void printSystemProperties();
}
