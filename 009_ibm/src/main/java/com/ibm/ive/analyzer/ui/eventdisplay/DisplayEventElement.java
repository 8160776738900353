package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.jface.old.NamedElement;

/**
 * One event of a thread of the event display: its texts as the table shows them, following the
 * selection's choices (times in nanoseconds or milliseconds, class names with or without package).
 */
public class DisplayEventElement extends NamedElement implements IDisplayEventProperties {

	private TraceFileEvent fEvent;
	private DisplayThreadElement fThread;

	public DisplayEventElement(TraceFileEvent event, DisplayThreadElement thread) {
		super(P_TYPE_STRING, event.getEventName());
		fEvent = event;
		fThread = thread;
		fDomain = thread.getDomain();
	}

	private SelectedEventsElement getSettings() {
		return fThread.getParent();
	}

	private String toString(AnalyzerTime time) {
		return getSettings().getShowTimesAsNanoseconds() ? time.toStringAsNanoseconds() : time.toStringAsMilliseconds(3);
	}

	public String getEventType() {
		return fEvent.getEventName();
	}

	/** What the event ran in (the method of a method or JNI event), short or with its package. */
	public String getInfo() {
		String info = fEvent.getDetailedInfo();
		if (info == null)
			return IAnalyzerConstants.EMPTY_STRING;
		if (!getSettings().getShowPackageNames()) {
			int paren = info.indexOf('(');
			int dot = info.lastIndexOf('.', paren < 0 ? info.length() : paren);
			int classDot = dot < 0 ? -1 : info.lastIndexOf('.', dot - 1);
			if (classDot >= 0)
				info = info.substring(classDot + 1);
		}
		return info;
	}

	public AnalyzerTime getAnalyzerTime() {
		return fEvent.getStartTime();
	}

	public String getTime() {
		return toString(fEvent.getStartTime());
	}

	public String getDuration() {
		return toString(fEvent.getDuration());
	}

	public int getNumericDuration() {
		return (int) fEvent.getDuration().getTotalNanoseconds();
	}

	public Integer getMemoryUsage() {
		return new Integer(fEvent.getMemoryUsage());
	}

	public Object getElementProperty(String property) {
		if (P_EVENT_TYPE.equals(property))
			return getEventType();
		if (P_INFO.equals(property))
			return getInfo();
		if (P_TIME.equals(property))
			return getTime();
		if (P_DURATION.equals(property))
			return getDuration();
		if (P_MEMORY_USAGE.equals(property))
			return getMemoryUsage();
		return super.getElementProperty(property);
	}
}
