/*
 * Receives build progress: target and task starts with their line, logged messages with their
 * priority, and task ends.
 */
package com.ibm.ive.buildtool.antutil;

public interface AntListener {
	public void taskStarted(String taskName, int line);
	public void messageLogged(String output, int priority);
	public void taskFinished();
	public void targetStarted(String name, int line);
}
