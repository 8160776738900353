/*
 * Contract for a unit of job work aimed at one station: bundle name, URL and version, request
 * type, status, owning job and task IDs, and when it entered processing. clone is public so
 * holders can copy a task through the interface.
 */
package com.ibm.ive.eccomm.server.impl.common;

import java.util.Date;

public interface Task extends Cloneable {
	public abstract Object clone() ;
	public abstract String getBundleName();
	public abstract String getBundleURL();
	public abstract String getBundleVersion();
	public abstract Date getDatePlacedInProcess();
	public abstract String getJobID();
	public abstract int getRequestType();
	public abstract String getStationID();
	public abstract int getStatus();
	public abstract String getTaskID();
	public abstract void setBundleName(String name);
	public abstract void setBundleURL(String url);
	public abstract void setBundleVersion(String version);
	public abstract void setDatePlacedInProcess(Date datePlacedInProcess);
	public abstract void setJobID(String jobID);
	public abstract void setRequestType(int requestType);
	public abstract void setStationID(String stationID);
	public abstract void setStatus(int status);
	public abstract void setTaskID(String taskID);
}
