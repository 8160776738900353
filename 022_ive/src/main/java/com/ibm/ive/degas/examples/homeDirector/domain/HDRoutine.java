package com.ibm.ive.degas.examples.homeDirector.domain;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A time based group of device controls, executed according to its schedules.
 */
public class HDRoutine extends HDObject implements Cloneable {
	/***
	 * Keep a list of all routines.  The keys are the routine names.
	 */
	protected static Hashtable Routines = new Hashtable();
	
	/**
	 * ( OneToMany )
	 * Contains time based schedules for this routine, at most MaxNumSchedules of them.
	 */
	protected Vector schedules = new Vector();
	/**
		Maximum number of schedules we can add to a routine.
	*/
	public static int MaxNumSchedules = 4;

/**
 * HDRoutine constructor comment.
 */
public HDRoutine( String displayName) {
	super( displayName);

	// A routine with an existing name replaces the earlier one in the table.
	Routines.put( displayName, this);
}
/**
 * Adds a new schedule to this routine.  The schedule should not already belong to a routine.
 * The schedule is ignored once the routine already has MaxNumSchedules schedules.
 */
public void addSchedule( HDSchedule newSchedule) {
	// Extra schedules are dropped silently; the schedule's routine back link is not set then.
	if ( schedules.size() == MaxNumSchedules) {
		return;
	}

	// Add it to "our" end of the relationship ( one-to-many to Routine).
	schedules.addElement( newSchedule);

	// Add it to "his" end of the relationship ( so that each schedule knows which routine it belongs to )
	newSchedule.setRoutine( this);
}
/**
 * Returns the set of schedules for this rouine.
 */
public Vector getSchedules() {
	// The live Vector is returned; changes to it skip the MaxNumSchedules check.
	return schedules;
}
/**
 * Creates the sample routines and their schedules.  Days are numbered Sunday = 1 through Saturday = 7.
 */
public static void initializeData() {
	HDRoutine hdRoutine = null;
	HDSchedule hdSchedule = null;

	hdRoutine = new HDRoutine( "Come Home");
	hdRoutine.setIsEnabled( true);
	
	// Schedule names only need to be unique within a routine; nothing looks them up by name.
	hdSchedule = new HDSchedule( "1");
	// Active from day 2 through day 5, Monday to Thursday, inclusive.
	hdSchedule.setActive( 2, 5);
	hdSchedule.setStartTime( 17, 30);
	hdRoutine.addSchedule( hdSchedule);

	hdSchedule = new HDSchedule( "2");
	hdSchedule.setActive( 6);
	hdSchedule.setStartTime( 16, 30);
	hdRoutine.addSchedule( hdSchedule);

	hdRoutine = new HDRoutine( "Go to Bed");
	hdSchedule = new HDSchedule( "1");
	hdSchedule.setActive( 1, 5);
	hdSchedule.setStartTime( 22, 30);
	hdRoutine.addSchedule( hdSchedule);

	hdSchedule = new HDSchedule( "2");
	hdSchedule.setActive( 6, 7);
	// 0:30 is just after midnight, so this runs early on Friday and Saturday, not late on them.
	hdSchedule.setStartTime( 0, 30);
	hdRoutine.addSchedule( hdSchedule);

	hdRoutine = new HDRoutine( "Leave for the Day");
	hdRoutine.setIsEnabled( true);

	hdSchedule = new HDSchedule( "1");
	// Two ranges leave Wednesday free for schedule 2: Mon-Tue and Thu-Fri.
	hdSchedule.setActive( 2, 3);
	hdSchedule.setActive( 5, 6);
	hdSchedule.setStartTime( 8, 30);
	hdRoutine.addSchedule( hdSchedule);

	hdSchedule = new HDSchedule( "2");
	hdSchedule.setActive( 4);
	hdSchedule.setStartTime( 9, 30);
	hdRoutine.addSchedule( hdSchedule);

	hdSchedule = new HDSchedule( "3");
	hdSchedule.setActive( 7);
	hdSchedule.setStartTime( 7, 30);
	hdRoutine.addSchedule( hdSchedule);

	hdSchedule = new HDSchedule( "4");
	hdSchedule.setActive( 1);
	hdSchedule.setStartTime( 9, 0);
	// This fourth schedule reaches MaxNumSchedules; a fifth would be ignored.
	hdRoutine.addSchedule( hdSchedule);

	hdRoutine = new HDRoutine( "Dusk");
	hdRoutine.setIsEnabled( true);

	hdSchedule = new HDSchedule( "1");
	hdSchedule.setActive( 1, 7);
	hdSchedule.setStartTime( 18, 0);
	// A fresh Calendar is used so this schedule does not share one with the constructor defaults
	// or any other schedule.
	hdSchedule.setStartDate( Calendar.getInstance());
	// Calendar months count from 0, so 0 is January and 3 is April.
	hdSchedule.getStartDate().set( 1998, 0, 1);		// Jan 1
	hdSchedule.setEndDate( Calendar.getInstance());
	hdSchedule.getEndDate().set( 1998, 3, 30);		// Apr 30
	hdRoutine.addSchedule( hdSchedule);

	hdSchedule = new HDSchedule( "2");
	hdSchedule.setActive( 1, 7);
	hdSchedule.setStartTime( 20, 0);
	hdSchedule.setStartDate( Calendar.getInstance());
	hdSchedule.getStartDate().set( 1998, 4, 1);		// May 1
	hdSchedule.setEndDate( Calendar.getInstance());
	hdSchedule.getEndDate().set( 1998, 7, 31);		// Aug 31
	hdRoutine.addSchedule( hdSchedule);

	hdSchedule = new HDSchedule( "3");
	hdSchedule.setActive( 1, 7);
	hdSchedule.setStartTime( 18, 0);
	hdSchedule.setStartDate( Calendar.getInstance());
	hdSchedule.getStartDate().set( 1998, 8, 1);		// Sep 1
	hdSchedule.setEndDate( Calendar.getInstance());
	hdSchedule.getEndDate().set( 1998, 11, 30);		// Dec 30
	hdRoutine.addSchedule( hdSchedule);

	hdRoutine = new HDRoutine( "Dawn");

	hdSchedule = new HDSchedule( "1");
	hdSchedule.setActive( 1, 7);
	hdSchedule.setStartTime( 6, 0);
	hdSchedule.setStartDate( Calendar.getInstance());
	hdSchedule.getStartDate().set( 1998, 0, 1);		// Jan 1
	hdSchedule.setEndDate( Calendar.getInstance());
	hdSchedule.getEndDate().set( 1998, 11, 31);		// Dec 31
	hdRoutine.addSchedule( hdSchedule);

	hdRoutine = new HDRoutine( "Vacation");

	hdSchedule = new HDSchedule( "1");
	hdSchedule.setActive( 1, 7);
	hdSchedule.setStartTime( 18, 0);
	hdSchedule.setStartDate( Calendar.getInstance());
	hdSchedule.getStartDate().set( 1998, 11, 23);		// Dec 23
	hdSchedule.setEndDate( Calendar.getInstance());
	hdSchedule.getEndDate().set( 1998, 11, 30);		// Dec 30
	hdRoutine.addSchedule( hdSchedule);

	hdSchedule = new HDSchedule( "2");
	hdSchedule.setActive( 1, 7);
	hdSchedule.setStartTime( 22, 0);
	hdSchedule.setStartDate( Calendar.getInstance());
	hdSchedule.getStartDate().set( 1998, 11, 23);		// Dec 23
	hdSchedule.setEndDate( Calendar.getInstance());
	hdSchedule.getEndDate().set( 1998, 11, 30);		// Dec 30
	hdRoutine.addSchedule( hdSchedule);
}
/**
 * Returns the routine with the given display name, or null if there is none.
 */
public static HDRoutine named( String routineName) {

	return (HDRoutine)Routines.get( routineName);
}
/**
 * Returns a Vector of all routines.
 */
public static Vector routines() {

	Vector answer = new Vector();
	for( Enumeration e = Routines.elements(); e.hasMoreElements();) {
		HDRoutine dev = (HDRoutine)e.nextElement();
		answer.addElement( dev);
	}
	
	return answer;
}
/**
 * Returns a Vector of all routines, sorted by display name.
 */
public static Vector routinesSorted() {
	// Uses the same string sort as the devices, so ordering is case-sensitive.
	HDRoutine[] sortedAnswers = new HDRoutine[ Routines.size()];

	int index = 0;
	for( Enumeration e = Routines.elements(); e.hasMoreElements();) {
		HDRoutine dev = (HDRoutine)e.nextElement();
		sortedAnswers[ index] = dev;
		index++;
	}
	
	sort( sortedAnswers);

	Vector answer = new Vector();

	for( int i = 0; i < sortedAnswers.length; i++) {
		answer.addElement( sortedAnswers[ i]);
	}

	return answer;
}
}
