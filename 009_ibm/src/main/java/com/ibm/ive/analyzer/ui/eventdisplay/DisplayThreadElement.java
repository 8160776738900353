package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.jface.old.ElementSetProperty;
import com.ibm.jface.old.NamedElement;

import java.io.File;
import java.util.Vector;

/**
 * One thread of the selected events: its events as elements of the event display, made by
 * createEvents.
 */
public class DisplayThreadElement extends NamedElement implements IDisplayThreadProperties {

	private DisplayThread fThread;
	private SelectedEventsElement fParent;
	private Vector fEvents = new Vector();

	public DisplayThreadElement(DisplayThread thread, SelectedEventsElement parent) {
		super(P_TYPE_STRING, thread.getThreadName());
		fThread = thread;
		fParent = parent;
		fDomain = parent.getDomain();
	}

	public SelectedEventsElement getParent() {
		return fParent;
	}

	public DisplayThread getDisplayThread() {
		return fThread;
	}

	/** (Re)makes the event elements from the thread's events. */
	public void createEvents() {
		TraceFileEvent[] events = fThread.getEvents();
		Vector elements = new Vector(events.length);
		for (int i = 0; i < events.length; i++)
			elements.addElement(new DisplayEventElement(events[i], this));
		fEvents = elements;
	}

	public Vector getEvents() {
		return fEvents;
	}

	public String getThreadName() {
		return fThread.getThreadName();
	}

	/** The thread's events are saved by default as &lt;thread name&gt;.txt in the selection's folder. */
	public String getDefaultFileName() {
		return fParent.getDefaultPath() + File.separator + getThreadName() + ".txt"; //$NON-NLS-1$
	}

	public Object getElementProperty(String property) {
		if (P_THREAD_NAME.equals(property))
			return getThreadName();
		if (P_EVENTS.equals(property))
			return new ElementSetProperty(fEvents);
		return super.getElementProperty(property);
	}
}
