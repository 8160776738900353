package com.ibm.ive.buildtool.ant;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Location;

import com.ibm.ive.buildtool.antutil.AntListenerDelegate;

/**
 * The build listener the build tool adds to its Ant runs (AntListenerDelegate.LOGGER_CLASS): it
 * passes the targets, tasks and messages on to the listener set in AntListenerDelegate.
 */
public class AntLogger implements BuildListener {

	private static int line(Location location) {
		return location == null ? 0 : location.getLineNumber();
	}

	/**
	 * Only target and task starts, task ends and messages are passed on; build and target events
	 * are ignored.
	 */
	public void buildStarted(BuildEvent event) {
	}

	public void buildFinished(BuildEvent event) {
	}

	public void targetStarted(BuildEvent event) {
		AntListenerDelegate.targetStarted(event.getTarget().getName(), line(event.getTarget().getLocation()));
	}

	public void targetFinished(BuildEvent event) {
	}

	public void taskStarted(BuildEvent event) {
		AntListenerDelegate.taskStarted(event.getTask().getTaskName(), line(event.getTask().getLocation()));
	}

	public void taskFinished(BuildEvent event) {
		// No task name is passed; the delegate gets only the fact that a task ended.
		AntListenerDelegate.taskFinished();
	}

	public void messageLogged(BuildEvent event) {
		// The priority is Ant's message level, passed on as it is.
		AntListenerDelegate.messageLogged(event.getMessage(), event.getPriority());
	}
}
