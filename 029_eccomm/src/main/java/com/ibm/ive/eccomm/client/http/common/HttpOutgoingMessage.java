package com.ibm.ive.eccomm.client.http.common;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Defines the behavior of an outgoing http message
 */
public abstract class HttpOutgoingMessage extends HttpMessage {
	private BufferedWriter contentsWriter;
	private ByteArrayOutputStream contents;
	/**
	 * Adds <code>aLine</code> to the buffer that holds this object's contents.
	 */
	public void addLine (String aLine) throws IOException {
		// Text goes through a BufferedWriter and is not counted in contents until the writer is
		// flushed.
		contentsWriter.write (aLine);
		contentsWriter.write (HTTP_LINETERMINATOR);
	}
	/**
	 * Adds a content length header if none is set and this message
	 * has contents.
	 */
	void ensureContentHeaders () throws IOException {
		if (getIndexOfHeader (HEADER_CONTENTLENGTH) < 0) {
			// The flush must come first, or buffered text is missing from the length.
			contentsWriter.flush ();
			if (contents.size () > 0) {
				// Empty contents get no Content-length header; a header the caller has already set
				// is never changed.
				setValueOfHeader (HEADER_CONTENTLENGTH, Integer.toString (contents.size ()));
			}
		}
	}
	/**
	 * Returns a byte array that holds this request's contents
	 */
	public byte[] getContents () throws IOException {
		contentsWriter.flush ();
		return contents.toByteArray ();
	}
	/**
	 * Initializes the headers and the contents buffer of this object
	 */
	protected void initialize () {
		super.initialize ();
		contents = new ByteArrayOutputStream ();
		contentsWriter = new BufferedWriter (new OutputStreamWriter (contents));
	}
	/**
	 * Sets the contents for this request
	 */
	public void setContents (byte[] someBytes) throws IOException {
		// The flush keeps earlier buffered text ahead of these bytes; despite the name, this call
		// appends and does not replace.
		contentsWriter.flush ();
		contents.write (someBytes);
	}
	/**
	 * Sets the contents for this request
	 */
	public void setContents (String someContents) throws IOException {
		// This call appends and does not replace; the text stays buffered until a flush.
		contentsWriter.write (someContents);
	}
	/**
	 * Sets the content type header to <code>aContentType</code>
	 */
	public void setContentType (String aContentType) {
		setValueOfHeader (HEADER_CONTENTTYPE, aContentType);
	}
	/**
	 * Writes all additional headers, including the content length header if we determine that one is needed.
	 */
	protected void writeAdditionalHeadersOn (OutputStream modem) throws IOException {
		// The length header must be added before the loop so that it is written with the others.
		ensureContentHeaders ();

		for (int i = 0; i < getNumberOfHeaders (); i++) {
			getHeader (i).writeOn (modem);
		}
	}
	/**
	 * Writes the header for this message on the given stream
	 */
	public abstract void writeHeaderOn (OutputStream modem) throws IOException;
	
	/**
	 * Writes this message on <code>modem</code>.
	 */
	public void writeOn (OutputStream modem) throws IOException {
		writeHeaderOn (modem);
		modem.write (HTTP_LINETERMINATOR.getBytes ());
		contentsWriter.flush ();
		contents.writeTo (modem);
	}
}
