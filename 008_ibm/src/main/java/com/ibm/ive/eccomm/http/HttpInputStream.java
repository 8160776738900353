/*
 * Routes close to the owning message, which decides whether to release the connection; basicClose
 * shuts the wrapped stream directly and is what the owner calls, so the two closes don't recurse.
 */
package com.ibm.ive.eccomm.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * 
 * A filter stream that closes the message if the stream is closed.
 * 
 */

public class HttpInputStream extends FilterInputStream {
	private HttpMessage owner;

	protected HttpInputStream(InputStream in) {
		super(in);
	}

	public HttpInputStream(InputStream in, HttpMessage owner) {
		this(in);
		setOwner(owner);
	}

	public void basicClose() throws IOException {
		super.close();
	}

	public void close() throws IOException {
		getOwner().close();
	}

	protected HttpMessage getOwner() {
		return owner;
	}

	protected void setOwner(HttpMessage newValue) {
		this.owner = newValue;
	}
}
