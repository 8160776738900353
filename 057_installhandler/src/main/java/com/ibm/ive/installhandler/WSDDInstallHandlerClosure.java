package com.ibm.ive.installhandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thread that reads an input stream to its end and discards every byte, then closes the stream.
 */
final class WSDDInstallHandlerClosure extends Thread {
	private final InputStream stream;

	WSDDInstallHandlerClosure(final InputStream stream, final String name) {
		super(name);
		this.stream = stream;
	}

	@Override
	public void run() {
		try {
			// Reads one byte per call until end of stream.
			while (-1 != this.stream.read()) {
				// keep draining the stream
			}
		} catch (final IOException ioException) {
			// the stream can no longer be read; stop draining
		} finally {
			try {
				// Closes the stream whether draining ended normally or on an IOException.
				this.stream.close();
			} catch (final IOException ioException) {
				// ignored
			}
		}
	}
}
