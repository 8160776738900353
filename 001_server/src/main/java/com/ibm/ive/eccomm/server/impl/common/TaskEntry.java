/*
 * Plain implementation of Task that stores each property in a field. Only setBundleVersion
 * transforms its input, normalizing it through Version.
 */
package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.impl.ServerConstants;

import java.util.Date;

public class TaskEntry implements Task, ServerConstants {
	protected String taskID = null;
	protected String bundleName = null;
	protected String bundleVersion = "";
	protected String bundleURL = "";
	protected String stationID = null;
	protected String jobID = null;
	protected int requestType = 0;
	// 40: not started
	protected int status = 40;
	protected Date datePlacedInProcess = null;

	public Object clone() {
		try {
			// Object.clone gives a shallow copy, so the Date field is shared with the copy.
			return (Task) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public String getBundleName() {
		return bundleName;
	}

	public String getBundleURL() {
		return bundleURL;
	}

	public String getBundleVersion() {
		return bundleVersion;
	}

	public Date getDatePlacedInProcess() {
		return datePlacedInProcess;
	}

	public String getJobID() {
		return jobID;
	}

	public int getRequestType() {
		return requestType;
	}

	public String getStationID() {
		return stationID;
	}

	public int getStatus() {
		return status;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}

	public void setBundleURL(String bURL) {
		bundleURL = bURL;
	}

	public void setBundleVersion(String version) {
		// Normalizes to three dotted numbers: "01.2" is stored as "1.2.0" and "1.x.3" as "1.0.3",
		// while a blank or all-zero version is stored as an empty string.
		this.bundleVersion = new Version(version).asCondensedString();
	}

	public void setDatePlacedInProcess(Date datePlacedInProcess) {
		this.datePlacedInProcess = datePlacedInProcess;
	}

	public void setJobID(String jobID) {
		this.jobID = jobID;
	}

	public void setRequestType(int rt) {
		this.requestType = rt;
	}

	public void setStationID(String sID) {
		stationID = sID;
	}

	public void setStatus(int s) {
		status = s;
	}

	public void setTaskID(String tID) {
		taskID = tID;
	}
}
