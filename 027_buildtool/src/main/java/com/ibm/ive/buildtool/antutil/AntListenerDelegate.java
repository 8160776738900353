/*
 * Holds one process-wide AntListener in a static field and forwards each build event to it, so
 * callers without a listener instance can still report. Every forwarding method does nothing while
 * no listener is set.
 */
package com.ibm.ive.buildtool.antutil;

public class AntListenerDelegate {
	public static final String LOGGER_CLASS = "com.ibm.ive.buildtool.ant.AntLogger";
	private static AntListener listener;
	public static void messageLogged(String output, int priority) {
		if (listener != null) listener.messageLogged(output, priority);
	}
	public static void setListener(AntListener l) {
		listener = l;
	}
	public static void removeListener(AntListener l) {
		// Compares by identity, so removing a listener that was already replaced keeps the newer
		// one installed.
		if (listener == l) listener = null;
	}
	public static void targetStarted(String name, int line) {
		if (listener != null) listener.targetStarted(name, line);
	}
	public static void taskStarted(String name, int line) {
		if (listener != null) listener.taskStarted(name, line);
	}
	public static void taskFinished() {
		if (listener != null) listener.taskFinished();
	}
}
