package com.ibm.ive.wince.rapi;

import java.util.Calendar;

/**
 * The last-modified time of a device file, as the native side hands it to
 * RapiFile.setLastModified: year, month (1-12), day, hour, minute and second.
 */
public class RapiFileTime {

	protected int year;
	protected int month;
	protected int day;
	protected int hour;
	protected int minute;
	protected int second;

	public RapiFileTime(int year, int month, int day, int hour, int minute, int second) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	/**
	 * The time as a calendar of this machine's time zone.
	 */
	public Calendar getCalendar() {
		Calendar cal = Calendar.getInstance();
		// Clearing drops the current time's milliseconds, so equal file times give equal
		// calendars.
		cal.clear();
		// Calendar months count from 0: month 3 (March) becomes 2, Calendar.MARCH.
		cal.set(year, month - 1, day, hour, minute, second);
		return cal;
	}
}
