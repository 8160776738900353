package com.ibm.ive.analyzer.collector;

import java.io.UnsupportedEncodingException;

/**
 * The body of a request the host sends to the target's analyzer (96 bytes): request type at 0,
 * transport type at 2, triggering type at 4, start event at 8, stop event at 12, trigger position
 * at 16, memory buffer size at 20, event reporter flags at 24, esprof event flags at 28, target
 * file name (63 bytes and a zero) at 32.
 */
public class AnalyzerRequest extends AnalyzerDataPacket {

	public AnalyzerRequest() {
		super();
	}

	public int fixedSize() {
		return staticFixedSize();
	}

	public static int staticFixedSize() {
		return 96;
	}

	public int getRequestType() {
		// The request type is the single byte at 0; sendRequest copies it into the header's packet
		// type.
		return getUint8(0);
	}

	public void setRequestType(byte type) {
		setUint8(0, type);
	}

	public void setTransportType(int type) {
		setUint16(2, type);
	}

	public void setTriggeringType(int type) {
		setUint32(4, type);
	}

	public void setStartEvent(int event) {
		setUint32(8, event);
	}

	public void setStopEvent(int event) {
		setUint32(12, event);
	}

	public void setTriggerPosition(int position) {
		setUint32(16, position);
	}

	public void setMemoryBufferSize(int size) {
		setUint32(20, size);
	}

	public void setEventReporterFlags(int flags) {
		setUint32(24, flags);
	}

	public void setEsprofEventFlags(int flags) {
		setUint32(28, flags);
	}

	public void setFileName(String fileName) {
		try {
			// At most 63 bytes of the name, leaving the field's last byte (32 + 63 = 95) for the
			// zero.
			setString(32, 63, fileName);
		} catch (UnsupportedEncodingException e) {
			// Rethrown unchecked so callers need not handle an encoding failure.
			throw new IllegalArgumentException(e.toString());
		}
	}

	public String toString() {
		// Fields without getters are read straight from their offsets.
		return "Request " + getRequestType() + " triggering " + getUint32(4) + " start " + getUint32(8) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ " stop " + getUint32(12) + " position " + getUint32(16); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
