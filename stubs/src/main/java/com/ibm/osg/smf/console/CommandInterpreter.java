/*
 * Stand-in for the device framework console's command interpreter (framework internal): hands
 * the command's arguments to a CommandProvider and takes its output.
 */
package com.ibm.osg.smf.console;

public interface CommandInterpreter {
	public String nextArgument();
	public void print(Object o);
	public void println();
	public void println(Object o);
	public void printStackTrace(Throwable t);
}
