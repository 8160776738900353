/*
 * Adds readEvent to the packet stream: it reads one fixed-size TraceData record straight into a
 * new event's buffer and gives the event the stream's converter.
 */
package com.ibm.ive.analyzer.traceprocessing;

import com.ibm.ive.analyzer.collector.PacketBufferObject;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.tracing.PacketInputStream;

import java.io.IOException;
import java.io.InputStream;

public class PacketAndEventInputStream extends PacketInputStream {
public PacketAndEventInputStream(InputStream in) {
	super(in);
}
public PacketAndEventInputStream(InputStream in, PacketBufferObject theHeader) {
	super(in, theHeader);
}
public TraceData readEvent() throws IOException {
	TraceData event = new TraceData();
	if (read(event.getBuffer(), event.getOffset(), event.fixedSize()) < 0)
		return null;

	// The converter makes the event's numeric fields decode in the stream's byte order.
	event.setConverter(converter);
	return event;
}
}
