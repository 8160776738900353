package com.ibm.ive.degas.examples.homeDirector.domain;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Represents a time based schedule for a device.  This has an effective time range indicating it's starting and ending date, which days of
 * the week currently apply, and a time to execute, expressed as a Calendar value.  Also has a pointer to the Routine
 * that this Schedule belongs to.
 */
public class HDSchedule extends HDObject {
	/**
	 * The date when this schedule starts.
	 */
	protected Calendar startDate = Calendar.getInstance();
	
	/**
	 * The date when this schedule stops.
	 */
	protected Calendar endDate = Calendar.getInstance();
	
	/**
	 * Which days this schedule applies on, one flag per day of the week starting with Sunday.
	 */
	protected boolean[] activeDays = new boolean[ 7];
	
	/**
	 * The time of day to start on the scheduled days.
	 */
	protected Calendar startTime = Calendar.getInstance();
	
	/**
	 * A back link to the routine that this belongs to.
	 */
	protected HDRoutine routine;
	/**
	 * Constants used for date display.
	 */
	static final String[] MonthNames = {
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
 * HDSchedule constructor comment.
 */
public HDSchedule( String displayName) {
	super( displayName);
	
	// The default date range is Jan 1 through Dec 30, 1998.
	startDate.set( 1998, 0, 1);	
	// Month 11 is December; the time fields keep the moment of construction.
	endDate.set( 1998, 11, 30);	
}
/**
 * Returns a String that represents what days of the week this Schedule applies.  For each day, the single letter abbreviation
 * for that day is used, and a '*' is used to indicate that that day is disabled.
 */
public String getDisplayActiveDays() {
	String answer = "";
	
	// Loops Calendar day numbers 1 to 7, so every slot of activeDays is written out.
	for ( int i = GregorianCalendar.SUNDAY;
		i <= GregorianCalendar.SATURDAY;
		i++) {
			
		if ( activeDays[ i - 1]) {	// We're "offset" by 1 since arrays start at 0 not 1.
			switch ( i) {
				case GregorianCalendar.SUNDAY: {
					answer += "S";
					break;
				}
				case GregorianCalendar.MONDAY: {
					answer += "M";
					break;
				}
				case GregorianCalendar.TUESDAY: {
					// Tuesday and Thursday both show "T", and Sunday and Saturday both show "S";
					// only position tells them apart.
					answer += "T";
					break;
				}
				case GregorianCalendar.WEDNESDAY: {
					answer += "W";
					break;
				}
				case GregorianCalendar.THURSDAY: {
					answer += "T";
					break;
				}
				case GregorianCalendar.FRIDAY: {
					answer += "F";
					break;
				}
				case GregorianCalendar.SATURDAY: {
					answer += "S";
					break;
				}
			}
		} 
		else {
			answer += "*";
		}
	}
return answer;
}
/**
 * Returns a String representation, in the form of "MMM DD-MMM DD" to indicate the range of dates this Schedule applies.
 */
public String getDisplayDateRange() {
	String answer = "";
	String startMonth;
	String startDay;
	String endMonth;
	String endDay;
	
	startMonth = MonthNames[ getStartDate().get( Calendar.MONTH)];
	startDay = String.valueOf( getStartDate().get( Calendar.DATE));
	// Pads the day to two digits: 5 becomes "05".
	startDay = ( "00" + startDay);
	startDay = startDay.substring( startDay.length() - 2, startDay.length());
	
	endMonth = MonthNames[ getEndDate().get( Calendar.MONTH)];
	endDay = String.valueOf( getEndDate().get( Calendar.DATE));
	endDay = ( "00" + endDay);
	endDay = endDay.substring( endDay.length() - 2, endDay.length());
	
	// Example: Jan 1 to Apr 30 gives "Jan 01-Apr 30".
	answer = startMonth + " " + startDay + "-" + endMonth + " " + endDay;
	
return answer;
}
/**
 * Returns a String that represents the time of this Schedule.  It is formatted as hh:mmxm, with hh and mm being displayed as two digits, and 
 * x as either "a" or "p" indicating whether AM or PM.
 */
public String getDisplayStartTime() {
	String answer = "";
	Calendar cal = getStartTime();
	int tempInt;
	String hrs;
	String mins;
	String amPm;
	
	tempInt = cal.get( Calendar.HOUR);
	// HOUR is 0 at noon and midnight; 12 is shown instead, so 17:30 gives "05:30pm".
	if ( tempInt == 0) {
		tempInt = 12;
	}
	
	hrs = String.valueOf( tempInt);
	hrs = "00" + hrs;
	hrs = hrs.substring( hrs.length() - 2, hrs.length());
	
	mins = String.valueOf( cal.get( Calendar.MINUTE));
	mins = ( "00" + mins);
	mins = mins.substring( mins.length() - 2, mins.length());
	
	if ( cal.get( Calendar.AM_PM) == Calendar.AM) {
		amPm = "am";
	}
	else {
		amPm = "pm";
	}
	
	answer = hrs + ":" + mins + amPm;
return answer;
}
/**
 * Returns the date when this Schedule stopss.
 */
public Calendar getEndDate() {
	return endDate;
}
public HDRoutine getRoutine() {
	return routine;
}
/**
 * Returns the date when this Schedule starts.
 */
public Calendar getStartDate() {
	return startDate;
}
/**
 * Returns the time of day to start this Schedule.  The struct that we use to encapsulate the value, a Calendar, is typically used
 * for date and time, but we just use the time part here.
 */
public Calendar getStartTime() {
	return startTime;
}
/**
 * Specifies that the given day is active.  The Calendar definition of dayOfWeek is used ( Sunday = 1, Saturday = 7).
 */
public void setActive( int newActiveDay) {
	// Day numbers outside 1 to 7 throw ArrayIndexOutOfBoundsException.
	activeDays[ newActiveDay - 1] = true;	// We're "offset" by 1 since arrays start at 0 not 1.
}
/**
 * Specifies that the days from start through end, inclusive, are active.  The Calendar definition of dayOfWeek is used ( Sunday = 1, Saturday = 7).
 */
public void setActive( int newActiveDayStart, int newActiveDayEnd) {
	// The loop starts at start-1 and stops before end, which covers days start..end inclusive; a
	// start after end sets nothing.
	for ( int i = newActiveDayStart - 1;			// We're "offset" by 1 since arrays start at 0 not 1.
		i < newActiveDayEnd;
		i++) {
			
		activeDays[ i] = true;
	}
}
/**
 * Sets the date that this Schedule stops.
 */
public void setEndDate( Calendar newEndDate) {
	// The Calendar is stored, not copied, so later changes by the caller change this schedule.
	endDate = newEndDate;
}
/**
 * Specifies that the given day is inactive.  The Calendar definition of dayOfWeek is used ( Sunday = 1, Saturday = 7).
 */
public void setInactive( int newInactiveDay) {
	activeDays[ newInactiveDay - 1] = false;	// We're "offset" by 1 since arrays start at 0 not 1.
}
/**
 * Specifies that the days from start through end, inclusive, are inactive.  The Calendar definition of dayOfWeek is used ( Sunday = 1, Saturday = 7).
 */
public void setInactive( int newInactiveDayStart, int newInactiveDayEnd) {
	for ( int i = newInactiveDayStart - 1;			// We're "offset" by 1 since arrays start at 0 not 1.
		i < newInactiveDayEnd;
		i++) {
			
		activeDays[ i] = false;
	}
}
public void setRoutine( HDRoutine newRoutine) {
	routine = newRoutine;
}
/**
 * Sets the date that this Schedule starts.
 */
public void setStartDate( Calendar newStartDate) {
	startDate = newStartDate;
}
/**
 * Sets the time of day that this Schedule starts on.
 **/
public void setStartTime( int newStartHour, int newStartMin) {

	// Only the hour and minute matter; the date fields are zeroed.
	startTime.set( 0, 0, 0,
								newStartHour, newStartMin);
}
}
