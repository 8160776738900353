/*
 * Orders trace events by their event value: compare answers true only when the first is strictly
 * less than the second.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.util.Sorter;

public class UserEventSorter extends Sorter {
	public boolean compare(Object elementOne, Object elementTwo) { 
		if (((TraceFileEvent)elementOne).getEvent() < ((TraceFileEvent)elementTwo).getEvent())
			return true;
		else
			return false;
	}
}
