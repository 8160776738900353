/*
 * Push-install job entry that adds string forms of its two dates, converting each way through
 * Clock.
 */
package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.framework.common.Clock;

public class PushInstallJob extends JobEntry {
	public PushInstallJob() {
		super();
	}

	public PushInstallJob(DataConnection connection) {
		super(connection);
	}

	public String getDateInitiatedAsString() {
		return new Clock().getDateTimeAsString(dateInitiated);
	}

	public String getDateNotLaterThanAsString() {
		// A missing deadline is rendered as an empty string, which setDateNotLaterThan turns back
		// into null, so the pair round-trips.
		if (dateNotLaterThan != null) {
			return new Clock().getDateTimeAsString(dateNotLaterThan);
		} else {
			return "";
		}
	}

	public void setDateInitiated(String dateInitiated) throws Exception {
		this.dateInitiated = new Clock().getDateTimeFromString(dateInitiated);
	}

	public void setDateNotLaterThan(String dateNotLaterThan) throws Exception {
		// Null or empty text clears the deadline instead of parsing it, so isExpired then reports
		// false.
		if ( (dateNotLaterThan == null) || (dateNotLaterThan.length() <= 0) ) {
			this.dateNotLaterThan = null;
		} else {
			this.dateNotLaterThan = new Clock().getDateTimeFromString(dateNotLaterThan);
		}
	}
}
