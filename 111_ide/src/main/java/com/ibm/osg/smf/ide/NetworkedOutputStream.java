package com.ibm.osg.smf.ide;

import com.ibm.pvc.messaging.MessageServer;
import com.ibm.pvc.nanoxml.XmlParser;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Sends what is written to it, line by line, to the agent's listeners as the action of the given
 * name (the IDE's console: "OUT", "ERR").
 */
public class NetworkedOutputStream extends OutputStream {
	private MessageServer server;
	private String action;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public NetworkedOutputStream(MessageServer server, String action) {
		this.server = server;
		this.action = action;
	}

	public synchronized void write(int b) {
		buffer.write(b);
		// A newline sends the line at once. Text without one waits for the next newline or an
		// explicit flush.
		if (b == '\n')
			flush();
	}

	public synchronized void flush() {
		// Nothing is sent for an empty buffer.
		if (buffer.size() == 0)
			return;
		// Decoded with the platform's default charset.
		String text = buffer.toString();
		// Emptied before sending, so the next write starts a new line.
		buffer.reset();
		// The text is turned into PCDATA before it goes into the message.
		server.fireAction(action, XmlParser.stringToPcdata(text));
	}
}
