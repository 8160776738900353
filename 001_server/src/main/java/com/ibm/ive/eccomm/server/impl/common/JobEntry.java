/*
 * Holds one job's identity, creator, description, start and deadline dates, and its tasks. Tasks
 * come either from addTask calls or from a lazy database load through the connection. The
 * connection is needed only by the methods that query the database. An entry built with the no-arg
 * constructor has none, and those methods then throw. A job ID set at any time is pushed down to
 * tasks already held and to tasks added later, so the ID and the tasks can be set in either order.
 */
package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;

import java.util.Date;
import java.util.Vector;

public class JobEntry implements Job {
	protected String jobID = null;
	protected String userInitiated = null;
	protected String description = null;
	protected Date dateInitiated = new Date();
	protected Date dateNotLaterThan = null;
	protected Vector tasks = null;

	/**
	 * Null when built with the no-arg constructor; the database-backed methods check it before
	 * querying and throw when it is missing.
	 */
	protected DataConnection connection = null;

	public JobEntry() {
	}

	public Object clone() {
		try {
			return (PushInstallJob) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public JobEntry(DataConnection connection) {
		this.connection = connection;
	}

	public void addTask(Task task) {
		if (tasks == null) {
			tasks = new Vector();
		}
		task.setJobID(jobID);
		tasks.addElement(task);
	}

	public Date getDateInitiated() {
		return dateInitiated;
	}

	public Date getDateNotLaterThan() {
		return dateNotLaterThan;
	}

	public String getDescription() {
		return description;
	}

	public String getJobID() {
		return jobID;
	}

	public Vector getSchedulableTasks() throws Exception {
		if (connection == null) {
			throw new Exception("Missing connection for PushInstallJob.getSchedulableTasks()");
		}
		return DatabaseFactory.getAccess(connection).selectSchedulablePushInstallTasksByJob(getJobID());
	}

	public Vector getTasks() throws Exception {
		// Tasks already held, from addTask or an earlier load, are returned as is; only a null
		// list triggers a database read by job ID.
		if (tasks == null) {
			if (connection == null) {
				throw new Exception("Missing connection for PushInstallJob.getTasks()");
			}
			tasks = DatabaseFactory.getAccess(connection).selectPushInstallTasksByJob(getJobID());
			// A null or empty result throws instead of returning an empty list.
			if (tasks == null || tasks.size() == 0) {
				throw new Exception("Missing tasks for PushInstallJob. ID = " + getJobID() + " Description = "
						+ getDescription());
			}
		}
		return tasks;
	}

	public String getUserInitiated() {
		return userInitiated;
	}

	public boolean isExpired() {
		if (dateNotLaterThan == null) {
			return false;
		}
		// Expired only when the deadline is strictly earlier than now; a difference of zero still
		// counts as live.
		if (dateNotLaterThan.getTime() - (new Date().getTime()) < 0) {
			return true;
		}
		return false;
	}

	public boolean isFinished() throws Exception {
		if (connection == null) {
			throw new Exception("Missing connection for PushInstallJob.isFinished()");
		}
		return DatabaseFactory.getAccess(connection).isJobFinished(getJobID());
	}

	public boolean isStarted() throws Exception {
		if (connection == null) {
			throw new Exception("Missing connection for PushInstallJob.isStarted()");
		}
		return DatabaseFactory.getAccess(connection).isJobStarted(getJobID());
	}

	public void setDateInitiated(Date dateInitiated) {
		this.dateInitiated = dateInitiated;
	}

	public void setDateNotLaterThan(Date dateNotLaterThan) {
		this.dateNotLaterThan = dateNotLaterThan;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setJobID(String jobID) {
		this.jobID = jobID;
		if (tasks == null || tasks.size() <= 0) {
			return;
		}
		for (int i = 0; i < tasks.size(); i++) {
			((PushInstallTask) tasks.elementAt(i)).setJobID(this.jobID);
		}
	}

	public void setUserInitiated(String userInitiated) {
		this.userInitiated = userInitiated;
	}
}
