/*
 * Collects the JXE images announced by load trace events and finds which loaded image a trace
 * event belongs to. handleLoadEvent builds one image in currentlyLoadingJxe across a load event
 * and its following events, then stores it with insertJxe, which keeps loadedJxes ordered by
 * ascending base address. Live trace events are matched by program counter and trace file events
 * by analyzer JXE id.
 */
package com.ibm.ive.analyzer.jxe;

import com.ibm.ive.analyzer.traceprocessing.Jxe;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.collector.BasicTraceEvent;
import com.ibm.ive.analyzer.collector.JxeRecord;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;

import java.util.Vector;

/**
 * Contains all of the JXEs that could possibly be used in the current session.  Provides look up
 * methods for the trace data broker to determine which method a given program counter is from.
 */
public class JxeLookupTable {
	private Vector loadedJxes = new Vector();
	private Jxe currentlyLoadingJxe;

	/**
	 * Returns the result of loadJxeAnalyzerInfo once an image's module id is complete, and 0
	 * otherwise. A load event whose analyzer id is already loaded starts nothing, and a new load
	 * event replaces any image still pending.
	 */
	public int handleLoadEvent(TraceData data, String[] path) {
		if (data.isJxeLoad()) {
			if (getJxeMatchingLoadEvent(data) == null) {
				currentlyLoadingJxe = new Jxe();
				currentlyLoadingJxe.setBaseAddress(data.getJxeBaseAddress());
				currentlyLoadingJxe.setModuleId(data.getJxeModuleIdFirstPart());
				currentlyLoadingJxe.setAnalyzerJxeId(data.getAnalyzerJxeId());
			}
		} else {
			if (currentlyLoadingJxe != null) {
				if (data.isJxeLoadContinued()) {
					currentlyLoadingJxe.appendModuleId(data.getJxeModuleId());
					// the JXE length is only sent by targets with analyzer version 0x20000 or later
					if (AnalyzerPlugin.getDefault().getTargetInterface().getTargetInfo().getAnalyzerVersion() >= 131072) {
						currentlyLoadingJxe.setLength(data.getJxeLength());
					}
				}
				// Completion is checked on every non-load event while an image is pending, not
				// only on continued ones.
				if (currentlyLoadingJxe.isModuleIDComplete()) {
					insertJxe(currentlyLoadingJxe);
					int infoFound = currentlyLoadingJxe.loadJxeAnalyzerInfo(path);
					// Cleared so that later continuation events are ignored until the next load
					// event.
					currentlyLoadingJxe = null;
					return infoFound;
				}
			}
		}
		return 0;
	}

	public int getJxeOffset(BasicTraceEvent data) {
		Jxe jxe = getJxeMatchingTraceEvent(data);
		// With no containing image, the raw program counter is returned instead of an offset.
		return jxe == null ? data.getProgramCounter() : jxe.getOffset(data);
	}

	public String getMethodName(TraceFileEvent data) {
		Jxe matchingJxe = getJxeMatchingTraceFileEvent(data);
		return matchingJxe == null ? null : matchingJxe.getMethodName(data.getProgramCounter());
	}

	/**
	 * Scans from the end for the first smaller base address. Example: with bases [100, 300],
	 * inserting 200 skips 300, stops at 100 and inserts at index 1, giving [100, 200, 300]; an
	 * equal base address inserts nothing.
	 */
	private void insertJxe(Jxe jxe) {
		long address = jxe.getBaseAddress();
		for (int i = loadedJxes.size() - 1; i > -1; i--) {
			Jxe nextJxe = (Jxe) loadedJxes.elementAt(i);
			long nextAddress = nextJxe.getBaseAddress();
			if (address == nextAddress) {
				return;  // already there don't do anything 
			}
			if (address > nextAddress) {
				loadedJxes.insertElementAt(jxe, i + 1);
				return;
			}
		}
		loadedJxes.insertElementAt(jxe, 0);
	}

	public Jxe getJxeMatchingTraceEvent(BasicTraceEvent data) {
		if (data instanceof TraceFileEvent) {
			throw new IllegalArgumentException("Sending trace file event to getJxeMatchingTraceEvent"); //$NON-NLS-1$
		}
		int programCounter = data.getProgramCounter();
		// Searching from the end returns the last image in list order that contains the counter.
		for (int i = loadedJxes.size() - 1; i >= 0; i--) {
			Jxe jxe = (Jxe) loadedJxes.elementAt(i);
			if (jxe.contains(programCounter)) {
				return jxe;
			}
		}
		return null;
	}
	/**
	 *  Finds the loaded JXE whose analyzer id matches the JXE id of the trace file event.
	 */
	Jxe getJxeMatchingTraceFileEvent(TraceFileEvent data) {
		if (getSize() > 0) {
			long jxeId = data.getJxeId();
			// An id of zero or below never matches.
			if (jxeId > 0) {
				for (int i = 0; i < loadedJxes.size(); i++) {
					Jxe nextJxe = (Jxe) loadedJxes.elementAt(i);
					if (nextJxe.getAnalyzerJxeId() == jxeId) {
						return nextJxe;
					}
				}
				return null;
			}
		}
		return null;
	}
	public Jxe getJxeMatchingLoadEvent(TraceData data) {
		if (getSize() > 0) {
			byte id = data.getAnalyzerJxeId();
			for (int i = 0; i < loadedJxes.size(); i++) {
				Jxe nextJxe = (Jxe) loadedJxes.elementAt(i);
				if (nextJxe.getAnalyzerJxeId() == id) {
					return nextJxe;
				}
			}
			return null;
		}
		return null;
	}
	public int getSize() {
		return loadedJxes.size();
	}
	public JxeRecord[] getJxeRecords() {
		JxeRecord[] records = new JxeRecord[getSize()];
		addRecords(loadedJxes, records, 0);
		return records;
	}
	/**
	 * Record i is filled from image i, so the array must be at least as long as the vector.
	 */
	private void addRecords(Vector jxes, JxeRecord[] records, int index) {
		for (int i = index; i < jxes.size(); i++) {
			Jxe next = (Jxe) jxes.elementAt(i);
			JxeRecord record = new JxeRecord();
			record.setAnalyzerJxeId(next.getAnalyzerJxeId());
			record.setBaseAddress(next.getBaseAddress());
			record.setModuleId(next.getModuleId());
			record.setJxeLength(next.getLength());
			records[i] = record;
		}
	}
	/**
	 * Appends with no ordering or duplicate check, unlike insertJxe.
	 */
	public void addJxe(Jxe jxe) {
		loadedJxes.add(jxe);
	}
}
