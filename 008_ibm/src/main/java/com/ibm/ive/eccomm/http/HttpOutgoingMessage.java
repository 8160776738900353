/*
 * Base for messages to send: the body collects in a byte buffer with a character writer over it
 * for text, and writeOn emits the subclass header line, the headers, a blank line and the body in
 * that order.
 */
package com.ibm.ive.eccomm.http;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public abstract class HttpOutgoingMessage extends HttpMessage{
	private ByteArrayOutputStream contents;
	private BufferedWriter contentsWriter;
	
	public void addLine(String line) throws IOException {
		contentsWriter.write(line);
		contentsWriter.write(HTTP_LINETERMINATOR);
	}

	/**
	 * Content-length comes from the buffered byte count only when no such header exists and the
	 * body is non-empty; flushing first makes text still in the writer count.
	 */
	void ensureContentHeaders() throws IOException {
		if (getIndexOfHeader(HEADER_CONTENTLENGTH) < 0) {
			contentsWriter.flush();
			if (contents.size() > 0)
				setValueOfHeader(HEADER_CONTENTLENGTH,
				Integer.toString(contents.size()));
		}
	}
	
	public byte[] getContents() throws IOException {
		contentsWriter.flush();
		return contents.toByteArray();
	}
	
	protected void initialize() {
		super.initialize();
		contents = new ByteArrayOutputStream();
		contentsWriter = new BufferedWriter(new OutputStreamWriter(contents));
	}
	
	public void setContents(byte[] contents) throws IOException {
		// Pending text is flushed first so byte and text content stay in call order.
		contentsWriter.flush();
		this.contents.write(contents);
	}

	public void setContents(String contents) throws IOException {
		contentsWriter.write(contents);
	}
	
	public void setContentType(String contentType) {
		setValueOfHeader(HEADER_CONTENTTYPE, contentType);
	}
	
	protected void writeAdditionalHeadersOn(OutputStream os) throws IOException {
		int i;
		ensureContentHeaders();
		for (i = 0; i < getNumberOfHeaders(); i++)
			getHeader(i).writeOn(os);
	}
	
	public abstract void writeHeaderOn(OutputStream os) throws IOException;

	public void writeOn(OutputStream os) throws IOException {
		writeHeaderOn(os);
		os.write(HTTP_LINETERMINATOR.getBytes());
		contentsWriter.flush();
		contents.writeTo(os);
	}

}
