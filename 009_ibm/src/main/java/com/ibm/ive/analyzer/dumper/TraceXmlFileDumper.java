package com.ibm.ive.analyzer.dumper;

import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;
import com.ibm.ive.analyzer.ui.model.DisplayEvent;
import com.ibm.ive.analyzer.ui.model.DisplayThread;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;

/**
 * Writes the trace as XML (the XML choice of the save trace dialog): the target of the trace,
 * then a Thread element a thread with events passing the filter, an Event element an event.
 */
public class TraceXmlFileDumper extends XmlFileDumper implements ITraceDumper {

	public final static String XML_DTD =
		"<!DOCTYPE Trace [\r\n" //$NON-NLS-1$
		+ "<!ELEMENT Trace (Target?, MemoryArguments?, Thread*)>\r\n" //$NON-NLS-1$
		+ XmlFileDumper.TARGET_ELEMENT_DTD
		+ "<!ELEMENT Thread (Event*)>\r\n" //$NON-NLS-1$
		+ "<!ATTLIST Thread Name CDATA #REQUIRED>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT Event (#PCDATA)>\r\n" //$NON-NLS-1$
		+ "<!ATTLIST Event\r\n" //$NON-NLS-1$
		+ "    Name CDATA #REQUIRED\r\n" //$NON-NLS-1$
		+ "    Time CDATA #REQUIRED\r\n" //$NON-NLS-1$
		+ "    Duration CDATA #REQUIRED\r\n" //$NON-NLS-1$
		+ "    Memory CDATA #REQUIRED>\r\n" //$NON-NLS-1$
		+ "]>\r\n"; //$NON-NLS-1$

	/** As in the text dumper: the low eight filter bits. */
	private int eventFilter = 255;
	private boolean visibleOnly;

	public void dumpTrace(Writer outputStream, AnalyzerSettings settings) throws IOException {
		dumpHeader(outputStream);
		outputStream.write("<Trace>\r\n"); //$NON-NLS-1$
		TargetInfo ti = settings.getTargetInfo();
		// Without target info neither Target nor MemoryArguments is written; the DTD allows that
		// because both are optional.
		if (ti != null)
			dumpTargetInfo(outputStream, ti, new Date(settings.getTraceFileHeader().getDateAndTimeOfTrace()));
		DisplayThread[] threads = visibleOnly ? settings.getVisibleEvents() : settings.getAllEvents();
		StringBuffer sb = new StringBuffer(1000);
		for (int t = 0; t < threads.length; t++) {
			DisplayEvent[] events = threads[t].getEvents(eventFilter);
			// A thread with no event passing the filter gets no Thread element at all, not an
			// empty one.
			if (events.length == 0)
				continue;
			// The buffer is reused and written out once per thread, so only one thread's events
			// are held as text at a time.
			sb.setLength(0);
			sb.append("<Thread Name=\"").append(toPcdata(threads[t].getThreadName())).append("\">\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < events.length; i++) {
				sb.append("<Event Name=\"").append(toPcdata(events[i].getEventName())); //$NON-NLS-1$
				sb.append("\" Time=\"").append(events[i].getTime(asMillis)); //$NON-NLS-1$
				sb.append("\" Duration=\"").append(events[i].getDuration(asMillis)); //$NON-NLS-1$
				// Memory follows the hex setting, the same as the memory arguments.
				sb.append("\" Memory=\"").append(toString(events[i].getLocalMemoryUsage(), asHex)); //$NON-NLS-1$
				// The event info is escaped because it becomes element text.
				sb.append("\">").append(toPcdata(events[i].getEventInfo())).append("</Event>\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			sb.append("</Thread>\r\n"); //$NON-NLS-1$
			outputStream.write(sb.toString());
		}
		// No line break follows the closing tag.
		outputStream.write("</Trace>"); //$NON-NLS-1$
	}

	public String getDtd() {
		return XML_DTD;
	}

	public void setEventFilter(int filter) {
		eventFilter = filter;
	}

	public void setVisibleOnly(boolean visibleOnly) {
		this.visibleOnly = visibleOnly;
	}
}
