/*
 * Formats the current system date and time as display strings. The hour, minute, second, AM/PM and
 * date getters each call getCurrentDateTime, which answers a new Calendar, so getTimeString reads
 * the clock once per part. One shared instance is reached through getSingleton.
 */
package com.ibm.ive.degas.examples.homeDirector.domain;

import java.util.Calendar;

/**
 * Represents the configuration information for the Home Director.
 */
 
public class HDConfiguration extends HDObject {
	/**
	 * Singleton instance of configuration
	 */
	static HDConfiguration Singleton = new HDConfiguration ();

	/**
	 * Indexed by Calendar.MONTH, which counts from 0, so January maps to "Jan".
	 */
	public static final String[] MONTHS = new String [] {
		"Jan",
		"Feb",
		"Mar",
		"Apr",
		"May",
		"Jun",
		"Jul",
		"Aug",
		"Sep",
		"Oct",
		"Nov",
		"Dec"
	};
/**
 * HDConfiguration constructor comment.
 */

public HDConfiguration() {
	super( "Configuration");
}
public String getAmPmString() {
	String ampmString = null;
	Calendar cal = getCurrentDateTime();
	
	if ( cal.get( Calendar.AM_PM) == Calendar.AM) {
		ampmString = "AM";
	}
	else {
		ampmString = "PM";
	}
	
	return ampmString;
}
/**
 * Returns the current system date and time.
 */
public Calendar getCurrentDateTime() {
	return Calendar.getInstance();
}
public String getDateString() {
	String dateString = null;
	Calendar cal = getCurrentDateTime();
	
	// The day is not padded, for example month 2 and date 5 give "Mar 5".
	dateString = MONTHS[ cal.get( Calendar.MONTH)].toString() + " " + cal.get( Calendar.DATE);
return dateString;
}
public String getHourString() {
	String hourString = null;
	Calendar cal = getCurrentDateTime();
	int hour = cal.get( Calendar.HOUR);
	
	// HOUR runs from 0 to 11.
	if ( hour == 0) {
		// Both midnight and noon therefore show as 12.
		hour = 12;
	}
	
	// Left-pads to two digits by keeping the last two characters: 7 gives "007" and then "07",
	// while 12 gives "0012" and then "12".
	hourString = "00" + String.valueOf( hour);
	hourString = hourString.substring( hourString.length() - 2);
	
	return hourString;
}
public String getMinString() {
	String minString = null;
	Calendar cal = getCurrentDateTime();
	int min = cal.get( Calendar.MINUTE);
	
	minString = "00" + String.valueOf( min);
	minString = minString.substring( minString.length() - 2);
	
return minString;
}
public String getSecString() {
	String secString = null;
	Calendar cal = getCurrentDateTime();
	int sec = cal.get( Calendar.SECOND);
	
	secString = "00" + String.valueOf( sec);
	secString = secString.substring( secString.length() - 2);

return secString;
}
public static HDConfiguration getSingleton() {
	return Singleton;
}
public String getTimeString() {
	// Seconds are left out, for example "07:05 PM".
	String timeString = getHourString() + ":" + getMinString() + " " + getAmPmString();
	
	return timeString;
}
/**
 * Does nothing; getCurrentDateTime always answers the system date and time.
 */
public void setCurrentDateTime( Calendar aCalendar) {
}
}
