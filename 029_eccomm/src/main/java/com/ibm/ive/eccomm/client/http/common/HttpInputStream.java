package com.ibm.ive.eccomm.client.http.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that overrides the <code>close ()</code> message
 * so that it closes the HttpMessage.
 */
public class HttpInputStream extends FilterInputStream {
	private HttpMessage owner;

	protected HttpInputStream (InputStream raw) {
		// This constructor leaves the owner null, and close then throws NullPointerException
		// unless setOwner is called first.
		super (raw);
	}
	/**
	 * Constructs an HttpInputStream that wraps the given InputStream and
	 * is owned by the given HttpMessage.
	 */
	public HttpInputStream (InputStream raw, HttpMessage message) {
		this (raw);
		setOwner (message);
	}
	/**
	 * Closes this input stream
	 */
	public void basicClose () throws IOException {
		// Owners call this to release the wrapped stream; calling close here instead would call
		// back into the owner.
		super.close();
	}
	/**
	 * Closes the HTTP message from which this stream was derived
	 */
	public void close () throws IOException {
		// Delegates to the owning message so that closing the contents also closes the message.
		getOwner().close();
	}
	/**
	 * Returns the message that owns this input stream
	 */
	protected HttpMessage getOwner () {
		return owner;
	}
	/**
	 * Sets the message that owns this input stream
	 */
	protected void setOwner (HttpMessage aMessage) {
		owner = aMessage;
	}
}
