/*
 * Receives features that an output format cannot write, without stopping output.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

public interface IOutputErrorListener {
	public void log(FormatCannotSupportFeatureError error);
}
