package com.ibm.ive.jxe.options;

/**
 * Interface for providing environment variable information.
 */
public interface IEnvVarProvider {
	/**
	 * Returns the environment variable given by a String
	 */
	public String getEnvironment(String name);
}
