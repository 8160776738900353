/*
 * Writes a recorded trace as plain text. It first writes the target report, dated with the trace
 * file's timestamp, then one headed table per thread listing each event's time, duration, local
 * memory usage and description. A final line names the time unit, because the unit suffix is
 * stripped from every value in the table. eventFilter and visibleOnly decide which threads and
 * events are included.
 */
package com.ibm.ive.analyzer.dumper;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.traceprocessing.TraceFileHeader;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;
import com.ibm.ive.analyzer.ui.model.DisplayEvent;
import com.ibm.ive.analyzer.ui.model.DisplayThread;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;

public class TraceTextFileDumper extends TextFileDumper implements ITraceDumper {


	/**
	 * Mask passed unchanged to getEvents for each thread; the default 255 has its low eight bits
	 * set.
	 */
	private int eventFilter = 255;
	private boolean visibleOnly;

	public TraceTextFileDumper() {
		// empty
	}
	
	
	public void dumpTrace (Writer outputStream, AnalyzerSettings settings) throws IOException {
		TargetInfo ti = settings.getTargetInfo();
		if (ti != null) {
			TraceFileHeader fileHeader = settings.getTraceFileHeader();
			Date date = new Date(fileHeader.getDateAndTimeOfTrace());
			dumpTargetInfo(outputStream, ti, date);
		}
		
		DisplayEvent[] events;
		DisplayThread[] threads; 
		StringBuffer sb = new StringBuffer(1000);
		// visibleOnly picks the settings' visible-thread set instead of every thread.
		threads = visibleOnly ? settings.getVisibleEvents() : settings.getAllEvents(); 
		for (int t=0; t<threads.length; t++) {
			events = threads[t].getEvents(eventFilter);
			// Threads with no events after filtering get no header at all. Each non-empty thread
			// is written separately, followed by three blank lines.
			if (events.length > 0) {
				sb.setLength(0);
				appendHeader(sb, new StringBuffer(80).append(AnalyzerPluginMessages.getString("TextFileDumper.Trace.Thread"))
								   .append(" ").append(threads[t].getThreadName()).append("\r\n")
								   .append(AnalyzerPluginMessages.getString("TextFileDumper.Trace.Header")).toString());
				for (int i=0; i<events.length; i++) {
					appendEventOn(sb, events[i]);
				}
				appendLF(sb);
				appendLF(sb);
				appendLF(sb);
				outputStream.write(sb.toString());
			}
			
		}
		outputStream.write(AnalyzerPluginMessages.getString("TextFileDumper.Trace.TimestampUnit", 
				asMillis ? new String[] { AnalyzerPluginMessages.getString("milliseconds") } : new String[] { AnalyzerPluginMessages.getString("nanoseconds") }));
	
	}


	/**
	 * Columns are time (16 wide), duration (16), local memory in decimal (12), then the event
	 * text. The time is cut without a length check, so it must have at least two characters; an
	 * empty duration is kept as a blank column.
	 */
	private void appendEventOn(StringBuffer sb, DisplayEvent event) {
		String temp = event.getTime(asMillis);
		// omit unit in string; the unit is written once at the end of the trace
		temp = temp.substring(0, temp.length() - 2);
		appendRightAligned(sb, temp, 16);
		temp = event.getDuration(asMillis);
		if (temp.length() > 0) {
			temp = temp.substring(0, temp.length() - 2);
		}
		appendRightAligned(sb, temp, 16);
		appendRightAligned(sb, event.getLocalMemoryUsage(), 12);
		sb.append(event.getEventInfo());
		appendLF(sb);
	}


	public void setEventFilter(int eventFilter){
		this.eventFilter=eventFilter;
	}

	public void setVisibleOnly(boolean visibleOnly){
		this.visibleOnly=visibleOnly;
	}

}
