/*
 * Stand-in for the device framework console's command provider service interface (framework
 * internal). A console calls the provider's public "_<command>(CommandInterpreter)" methods.
 */
package com.ibm.osg.smf.console;

public interface CommandProvider {
	public String getHelp();
}
