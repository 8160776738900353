/*
 * Collects the occurrences of one event pair and summarizes their durations. addPairOccurence
 * keeps the maximum and minimum current as pairs arrive. finishComputingStatistics then derives
 * the mean and the sample standard deviation once every pair is in. clearStatistics resets all of
 * it before a new scan. Until finish runs, the average and deviation getters return null.
 */
package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.jface.old.IDomainModel;
import com.ibm.jface.old.NamedElement;

import java.util.Vector;

public class EventPairResultsElement extends NamedElement {
	AnalyzerTime fMaximumDuration;
	AnalyzerTime fMinimumDuration;
	AnalyzerTime fAverageDuration;
	AnalyzerTime fStandardDeviation;
	Vector fOccurences = new Vector();
	
public EventPairResultsElement(IDomainModel domain) {
	super(domain, "EVENT_PAIR_RESULTS_ELEMENT", "EventPairResultsElement");
}
public void addPairOccurence(EventPairOccurence occurence) {
	fOccurences.addElement(occurence);
	// keep maximum and minimum up to date as occurences arrive
	AnalyzerTime duration = occurence.getDuration();
	if (fMaximumDuration == null || duration.greaterThan(fMaximumDuration)) {
		fMaximumDuration = duration;
	}
	if (fMinimumDuration == null || duration.lessThan(fMinimumDuration)) {
		fMinimumDuration = duration;
	}
}
/**
 * Resets calculations
 */
public void clearStatistics() {
	fMaximumDuration = null;
	fMinimumDuration = null;
	fAverageDuration = null;
	fStandardDeviation = null;
	fOccurences.removeAllElements();
}
public void finishComputingStatistics() {
	// With no occurrences, all four values become new default AnalyzerTime objects, so callers can
	// still call toString on them.
	if (fOccurences.size() == 0) {
		setDefaultValues();
		return;
	}
	
	// compute average
	long totalNanoseconds = 0;
	for (int i=0;i<fOccurences.size();i++) {
		EventPairOccurence occurence = (EventPairOccurence) fOccurences.elementAt(i);
		totalNanoseconds += occurence.getDurationInNanoseconds();
	}  
	// Integer division truncates. For example, durations of 10 and 15 ns give a total of 25 and an
	// average of 12.
	long averageInNanoseconds = totalNanoseconds / fOccurences.size(); 
	fAverageDuration = new AnalyzerTime(averageInNanoseconds);
	
	
	// compute standard deviation
	
	// handle special case of no deviation
	if (fOccurences.size() == 1) {
		// Returning here also keeps the size - 1 divisor below from ever being zero.
		fStandardDeviation = new AnalyzerTime();
		return;
	}
	
	// handle normal case
	long residuals = 0; 
	for (int i=0;i<fOccurences.size();i++) {
		EventPairOccurence occurence = (EventPairOccurence) fOccurences.elementAt(i);
		residuals += Math.pow(occurence.getDurationInNanoseconds() - averageInNanoseconds, 2);
	}  
	// Both operands are long, so the quotient is truncated before sqrt. Continuing the 10 and 15
	// ns example: residuals are 4 + 9 = 13, divided by 1 gives 13, and sqrt(13) is about 3.6,
	// which is stored as 3.
	double intermediateValue = residuals / (fOccurences.size() - 1);
	intermediateValue = Math.sqrt(intermediateValue); 
	fStandardDeviation = new AnalyzerTime((long) intermediateValue);
	
}
public AnalyzerTime getAverageDuration() {
	return fAverageDuration;
}
public AnalyzerTime getMaximumDuration() {
	return fMaximumDuration;
}
public AnalyzerTime getMinimumDuration() {
	return fMinimumDuration;
}
public int getNumberOfOccurences() {
	return fOccurences.size();
}
/**
 * The live vector is returned, and viewers index into it directly.
 */
public Vector getOccurences() {
	return fOccurences;
}
public AnalyzerTime getStandardDeviation() {
	return fStandardDeviation;
}
private void setDefaultValues() {
	fMaximumDuration = new AnalyzerTime();
	fMinimumDuration = new AnalyzerTime();
	fAverageDuration = new AnalyzerTime();
	fStandardDeviation = new AnalyzerTime();
}
}
