package com.ibm.ive.analyzer.collector;

/**
 * An event record of a trace: the event number tells what happened (IEventTypeConstants);
 * subclasses fix where each field lies.
 */
public abstract class BasicTraceEvent extends AnalyzerDataPacket implements IEventTypeConstants {

	public BasicTraceEvent() {
		super();
	}

	public BasicTraceEvent(byte[] buff) {
		super(buff);
	}

	/**
	 * Subclasses read the event at their own offsets, so the tests below work for any record
	 * layout.
	 */
	public abstract int getEvent();

	public abstract int getProgramCounter();

	public abstract int getJxeBaseAddress();

	public String getEventName() {
		return EventTranslator.stringForEventNumber(getEvent());
	}

	/** The length of the loading JXE, sent in a JXE-load-continued record where the thread would be. */
	public int getJxeLength() {
		// These are the same bytes as the thread field and carry a length only in a
		// JXE-load-continued record.
		return getUint32(4);
	}

	public boolean isTraceDone() {
		return getEvent() == Trace_Done;
	}

	public boolean isMissingPacket() {
		return getEvent() == Missing_Packet;
	}

	public boolean isMethodEnter() {
		return getEvent() == Method_Enter;
	}

	public boolean isMethodExitUnwind() {
		return getEvent() == Method_Exit_Unwind;
	}

	public boolean isMethodEvent() {
		int event = getEvent();
		// An exit by unwinding counts as a method event, just like a normal exit.
		return event == Method_Enter || event == Method_Exit || event == Method_Exit_Unwind;
	}

	public boolean isJniEnter() {
		return getEvent() == JNI_Enter;
	}

	public boolean isJniEvent() {
		int event = getEvent();
		return event == JNI_Enter || event == JNI_Exit;
	}
}
