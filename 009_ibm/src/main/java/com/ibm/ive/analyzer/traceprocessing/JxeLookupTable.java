/*
 * Tracks jxes as load and unload events arrive in a trace and finds the jxe an event belongs to.
 * insertJxe keeps loadedJxes in ascending base-address order, so getJxeMatchingTraceEvent can pick
 * the jxe with the highest base not above a program counter. handleUnloadEvent moves unloaded jxes
 * to unloadedJxes, where lookups by analyzer id still find them and getJxeRecords still includes
 * them. A module id can span several load events for one analyzer id, and info is searched once
 * the id is complete.
 */
package com.ibm.ive.analyzer.traceprocessing;

import com.ibm.ive.analyzer.collector.BasicTraceEvent;
import com.ibm.ive.analyzer.collector.JxeRecord;
import com.ibm.ive.analyzer.collector.TraceData;

import java.util.Vector;

public class JxeLookupTable {
	/**
	 * createJxe adds jxes here sorted by base address; addJxe appends them without sorting.
	 */
	private Vector loadedJxes = new Vector();
	private Vector unloadedJxes = new Vector();
/**
 * A first load event creates the jxe. Later events for the same analyzer id must follow it, since
 * the match is used without a null check; they append continued id pieces and search for info
 * whenever the id is complete, returning Jxe's status code, and 0 otherwise.
 */
public int handleLoadEvent(TraceData data, String[] path) {
	if(data.isJxeLoad())
		createJxe(data);
	else {
		Jxe matchingJxe = getJxeMatchingLoadEvent(data);
		if(data.isJxeLoadContinued())
			matchingJxe.appendModuleId(data.getJxeModuleId());
		if(matchingJxe.isModuleIDComplete())
			return matchingJxe.loadJxeAnalyzerInfo(path);
	}
	return 0;
}
public void handleUnloadEvent(TraceData data) {
	// Only loaded jxes are searched, so unloading one twice reports it as unrecognized.
	Jxe unloadedJxe = getJxeMatchingLoadEvent(data);
	if(unloadedJxe != null) {
		unloadedJxes.add(unloadedJxe);
		loadedJxes.remove(unloadedJxe);
	} else {
		System.err.println("Trying to unload an unrecognized jxe.");
	}
}
public int getJxeOffset(BasicTraceEvent data) {
	Jxe jxe = getJxeMatchingTraceEvent(data);
	
	// With no jxe covering it, the raw program counter is returned.
	if(jxe == null)
		return data.getProgramCounter();
	else {
		return jxe.getOffset(data);
	}
}
 /**
  * Returns null if no matching Jxe is present.
  */
public String getMethodName(TraceFileEvent data) {
	Jxe matchingJxe = getJxeMatchingTraceFileEvent(data);
	if (matchingJxe == null) {
		return null;
	} else {
		return matchingJxe.getMethodName(data);
	}
}
private Jxe createJxe(TraceData data) {
	Jxe newJxe = new Jxe();
	newJxe.setBaseAddress(data.getJxeBaseAddress());
	newJxe.setModuleId(data.getJxeModuleIdFirstPart());
	newJxe.setAnalyzerJxeId(data.getAnalyzerJxeId());
	
	insertJxe(newJxe);
			
	return newJxe;
}
private void insertJxe(Jxe jxe) {
	// Walks from the end and inserts after the last jxe with a lower base. Example: with bases
	// [0x100, 0x300], inserting 0x200 stops at i=0 and lands at index 1. A jxe whose base equals
	// an existing one goes before it.
	for (int i = loadedJxes.size()-1; i > -1; i--) {
		Jxe nextJxe = (Jxe) loadedJxes.elementAt(i);
		if (jxe.getBaseAddress() > nextJxe.getBaseAddress()) {
			loadedJxes.insertElementAt(jxe, i+1);
			return;
		}	
	}
	
	// Reached when the list is empty or every base is at least as high as the new one.
	loadedJxes.insertElementAt(jxe, 0);
}
public Jxe getJxeMatchingTraceEvent(BasicTraceEvent data) {
// A trace file event is only logged here; the lookup still goes ahead.
if(data instanceof TraceFileEvent) {
	System.err.println("Sending trace file event to getJxeMatchingTraceEvent");
	System.err.println(data);
}
	if (loadedJxes.size() == 0) {
		return null;
	}
	
	Jxe firstJxe = (Jxe) loadedJxes.firstElement();
	
	// Only the lower bound is checked, so any counter above the last base matches the last jxe.
	if (data.getProgramCounter() < firstJxe.getBaseAddress()) {
		return null;
	}
	int i;
	// Example: with bases [0x100, 0x200], counter 0x180 stops at i=1 and returns element 0, while
	// 0x250 ends with i=2 and returns element 1. The check above keeps i at 1 or more.
	for(i = 0; i < loadedJxes.size(); i++) {
		Jxe nextJxe = (Jxe)loadedJxes.elementAt(i);
		if(data.getProgramCounter() < nextJxe.getBaseAddress())
			break;
	}
	return (Jxe)loadedJxes.elementAt(i-1);
}
public Jxe getJxeMatchingTraceFileEvent(TraceFileEvent data) {
	// When no jxe is loaded or unloaded, there is nothing to search.
	if (loadedJxes.size() == 0 && unloadedJxes.size() == 0) {
		return null;
	}
	
	// Loaded jxes are searched before unloaded ones, so when two share an analyzer id the loaded
	// one wins.
	for (int i = 0; i < loadedJxes.size(); i++) {
		Jxe nextJxe = (Jxe) loadedJxes.elementAt(i);
		if (nextJxe.getAnalyzerJxeId() == data.getJxeId()) {
			return nextJxe;
		} 
	}
	
	for (int i = 0; i < unloadedJxes.size(); i++) {
		Jxe nextJxe = (Jxe) unloadedJxes.elementAt(i);
		if (nextJxe.getAnalyzerJxeId() == data.getJxeId()) {
			return nextJxe;
		} 
	}
	
	return null;
}
public Jxe getJxeMatchingLoadEvent(TraceData data) {
	if (loadedJxes.size() == 0)
		return null;
		
	byte id = data.getAnalyzerJxeId();
	for(int i = 0; i < loadedJxes.size(); i++) {
		Jxe nextJxe = (Jxe)loadedJxes.elementAt(i);
		if(nextJxe.getAnalyzerJxeId() == id) {
			return nextJxe;
		}
	}
	
	return null;
}
public int getSize() {
	return loadedJxes.size() + unloadedJxes.size();
}
public JxeRecord[] getJxeRecords() {
	// Loaded records come first, then unloaded ones, each in list order.
	JxeRecord[] records = new JxeRecord[loadedJxes.size() + unloadedJxes.size()];
	
	addRecords(loadedJxes, records, 0);
	addRecords(unloadedJxes, records, loadedJxes.size());
	
	return records;
}
/**
 * Stores a record for each of the given jxes in records, starting at index.
 */
private void addRecords(Vector jxes, JxeRecord[] records, int index) {
	for (int i = 0; i < jxes.size(); i++) {
		Jxe next = (Jxe) jxes.elementAt(i);
		JxeRecord record = new JxeRecord();
		record.setAnalyzerJxeId(next.getAnalyzerJxeId());
		record.setBaseAddress(next.getBaseAddress());
		record.setModuleId(next.getModuleId());
		
		records[index + i] = record;
	}
}
/**
 * getJxeMatchingTraceEvent relies on base-address order, which appending keeps only if jxes are
 * added with increasing bases.
 */
public void addJxe(Jxe jxe) {
	loadedJxes.add(jxe);
}
}
