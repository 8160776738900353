/*
 * Wraps an InputStream with a byte buffer that the constructor fills at once, and lets bytes be
 * pushed back through unread. pos indexes the next unread byte and bytesAvailable the end of valid
 * data in buf; each refill overwrites buf from index 0. Bulk reads stop once the wrapped stream
 * reports nothing available, so they may return fewer bytes than asked before end of stream.
 */
package com.ibm.ive.exml.io;

import java.io.IOException;
import java.io.InputStream;

public class SimpleBufferedInputStream extends InputStream {
	InputStream in;
	byte[] buf;
	int bytesAvailable;
	int pos;

	static final int DefaultBufferSize = 2048;

public SimpleBufferedInputStream(InputStream is) throws IOException {
	in = is;
	pos = 0;
	buf = new byte[DefaultBufferSize];
	fillByteBuffer();
}

public int read() throws IOException {
	if (pos < bytesAvailable)
		return buf[pos++] & 0xff;
	else {
		if (fillByteBuffer() != -1)
			return buf[pos++] & 0xff;
		else
			return -1;
	}
}

public int read(byte[] b, int off, int len) throws IOException {
	int required;
            
	if ((off < 0) || (off > b.length) || (len < 0) ||
        	((off + len) > b.length) || ((off + len) < 0)) {
    		throw new ArrayIndexOutOfBoundsException();
	} else if (len == 0) {
    		return 0;
	}
	if (pos < bytesAvailable) {
		int copylength = (bytesAvailable - pos) >= len ? len : (bytesAvailable - pos);
		System.arraycopy(buf, pos, b, off, copylength);
		pos += copylength;
		// The buffered bytes alone are returned when they satisfy the request or nothing more is
		// ready, so the call need not block.
		if (copylength == len || in.available() == 0)
			return copylength;
		off += copylength;
		required = len - copylength;
	} else {
		required = len;
	}
	while (true) {
		// Large requests are read straight from the input stream into b,
		// smaller ones go through the buffer.
		int read;
		if (required >= buf.length) {
			read = in.read(b, off, required);
			// At end of stream, answers -1 if nothing was copied in this call, otherwise the count
			// copied so far.
			if (read == -1)
				return required == len ? -1 : len - required;
		} else {
			if (fillByteBuffer() == -1)
				return required == len ? -1 : len - required;
			// copy the new data from the buffer into b
			read = (bytesAvailable - pos) >= required ? required : (bytesAvailable - pos);
			System.arraycopy(buf, pos, b, off, read);
			pos += read;
		}
		required -= read;
		// did read everything
		if (required == 0)
			return len;

		// nothing more available in the stream right now
		if (in.available() == 0)
			return len - required;
		off += read;
	}
}

/**
 * When the bytes are still in buf only pos moves back; otherwise the missing leading bytes are
 * copied in front of a grown buf. E.g. pos 1, length 4 prepends bytes[0..2] and resets pos to 0.
 */
public void unread(byte[] bytes, int length) {
	if (pos >= length) {
		pos -= length;
	} else {
		int bytesToRestore = length - pos;
		byte newbuf[] = new byte[buf.length + bytesToRestore];
		System.arraycopy(bytes, 0, newbuf, 0, bytesToRestore);
		System.arraycopy(buf, 0, newbuf, bytesToRestore, buf.length);
		buf = newbuf;	
		pos = 0;
		bytesAvailable += bytesToRestore;
	}
}

/**
 * Returns the raw read result (-1 at end of stream) but clamps bytesAvailable to 0, so pos ==
 * bytesAvailable always means empty.
 */
int fillByteBuffer() throws IOException {
	int result = in.read(buf, 0, buf.length);
	bytesAvailable = result == -1 ? 0 : result;
	pos = 0;
	return result;
}

public void close() throws IOException {
	if (in != null)
		in.close();
	buf = null;
}

public int available() throws IOException {
	return bytesAvailable - pos + in.available();
}

public synchronized long skip(long amount) throws IOException {
	if (amount < 1)
		return 0;
	if (bytesAvailable - pos >= amount) {
		pos += amount;
		return amount;
	}
	long read = bytesAvailable - pos;
	pos = bytesAvailable;
	// Drains what is buffered, then lets the wrapped stream skip the rest; the total may be less
	// than amount.
	return read + in.skip(amount - read);
}
}
