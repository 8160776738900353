package com.ibm.ive.eccomm.server.impl.multipart;

import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
 * The position of bytes read from the input stream can be maintained by this
 * class. The class extension has a utility method to read a single line in the
 * stream and to handle the return values correctly. Since available does not
 * give an accurate binary position we have to intercept reads and maintain the
 * position ourselves.
 * 
 */
class MultipartInputStream {

	ServletInputStream is = null;
	String boundary = null;
	int totalLength = 0;
	int totalRead = 0;
	/**
	 * Lines longer than 32768 bytes are gathered over several reads.
	 */
	byte[] buf = new byte[32768];

	public MultipartInputStream(ServletInputStream is,String boundary,
		int contentLength) {
		this.is = is;
		this.boundary = boundary;
		this.totalLength = contentLength;
	}

	public int getRemainingLength() {
		return totalLength - totalRead;
	}

	public String readLine() throws IOException {
		String s = null;
		StringBuffer sb = new StringBuffer();
		int len = 0;

		do {
			len = readLine(buf, 0, buf.length);
			if (len != -1) {
				sb.append(new String(buf, 0, len,"ISO-8859-1"));
			}
		} while (len == buf.length);

		// An empty line still carries CRLF and returns "", so null means end of input.
		if (sb.length() == 0) {
			return null;
		}

		int end = sb.length();
		if (sb.charAt(end - 1) == '\n') {
			end--;
			if (end > 0 && sb.charAt(end - 1) == '\r') {
				end--;
			}
		}
		sb.setLength(end); // cut \r\n
		s = sb.toString();
		return s;
	}

	public int readLine(byte[] buf, int offset, int length) throws IOException {

		// Reading stops at the content length even if the underlying stream holds more.
		if (totalRead >= totalLength) {
			return -1;
		}

		int read = is.readLine(buf, offset, length);

		// A -1 at end of stream is not added to the count.
		if (read > 0) {
			totalRead += read;
		}

		return read;
	}
}
