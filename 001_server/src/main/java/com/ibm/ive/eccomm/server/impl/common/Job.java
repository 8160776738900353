package com.ibm.ive.eccomm.server.impl.common;

import java.util.Date;
import java.util.Vector;

/**
 * A job placed by a user: a set of tasks, each aimed at one station and one
 * bundle, to be done before a given date.
 */
public interface Job extends Cloneable {
	/**
	 * Redeclared public so a Job can be copied through the interface, since Object.clone is
	 * protected.
	 */
	public abstract Object clone();
	public abstract void addTask(Task task);
	public abstract Date getDateInitiated();
	public abstract Date getDateNotLaterThan();
	public abstract String getDescription();
	public abstract String getJobID();
	/**
	 * The task queries declare Exception and must be handled by callers. The date, text and
	 * isExpired accessors declare none.
	 */
	public abstract Vector getSchedulableTasks() throws Exception;
	public abstract Vector getTasks() throws Exception;
	public abstract String getUserInitiated();
	public abstract boolean isExpired();
	public abstract boolean isFinished() throws Exception;
	public abstract boolean isStarted() throws Exception;
	public abstract void setDateInitiated(Date dateInitiated);
	public abstract void setDateNotLaterThan(Date dateNotLaterThan);
	public abstract void setDescription(String description);
	public abstract void setJobID(String jobID);
	public abstract void setUserInitiated(String userInitiated);
}
