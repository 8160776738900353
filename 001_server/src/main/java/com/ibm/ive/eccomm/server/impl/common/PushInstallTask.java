/*
 * Task entry that adds readable status names and converts the in-process date to and from text
 * through Clock.
 */
package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.framework.common.Clock;

public class PushInstallTask extends TaskEntry {
	private static final String STATUS_SUCCEED_NAME = "Succeeded";
	private static final String STATUS_FAILED_NAME = "Failed";
	private static final String STATUS_IN_PROCESS_NAME = "In Process";
	private static final String STATUS_NOT_STARTED_NAME = "Not Started";

	public String getDatePlacedInProcessAsString() {
		// Returns null, not an empty string, when the task was never placed in process.
		if (datePlacedInProcess != null) {
			return new Clock().getDateTimeAsString(datePlacedInProcess);
		} else {
			return null;
		}
	}

	public String getStatusName() {
		// Stays empty for any status other than 37 to 40, so an unknown code yields "" rather than
		// an exception.
		String returnValue = "";

		if (status == 37) {
			returnValue = STATUS_SUCCEED_NAME;
		} else {
			if (status == 38) {
				returnValue = STATUS_FAILED_NAME;
			} else {
				if (status == 40) {
					returnValue = STATUS_NOT_STARTED_NAME;
				} else {
					if (status == 39) {
						returnValue = STATUS_IN_PROCESS_NAME;
					}
				}
			}
		}
		return returnValue;
	}

	public void setDatePlacedInProcess(String datePlacedInProcess) throws Exception {
		// Null or empty text clears the date instead of parsing it.
		if ( (datePlacedInProcess == null) || (datePlacedInProcess.length() <= 0) ) {
			this.datePlacedInProcess = null;
		} else {
			this.datePlacedInProcess = new Clock().getDateTimeFromString(datePlacedInProcess);
		}
	}
}
