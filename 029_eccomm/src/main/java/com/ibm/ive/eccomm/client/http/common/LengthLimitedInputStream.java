package com.ibm.ive.eccomm.client.http.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that knows its length ahead of time
 */
public class LengthLimitedInputStream extends HttpInputStream {
	private int totalBytes;
	private int bytesRead = 0;
	private int markPoint = 0;
	private int markPointInvalidAfter = 0;

	/**
	 * Constructs a new LengthLimitedInputStream on <code>aSocketsInputStream</code>.
	 * This limits the amount of data that can be read to the value
	 * specified by <code>totalBytes</code>.
	 */
	public LengthLimitedInputStream (InputStream aSocketsInputStream, HttpMessage aMessage, int totalBytes) {
		super (aSocketsInputStream, aMessage);
		this.totalBytes = totalBytes;
		if (aSocketsInputStream.markSupported ()) {
			// Lets reset return to the start of the body, for up to totalBytes bytes.
			aSocketsInputStream.mark (totalBytes);
		}
	}
	/**
	 * Returns the number of bytes remaining in this stream
	 */
	public int available() throws IOException {
		// The count is based on the declared length, not on what the socket has buffered.
		return totalBytes - bytesRead;
	}
	/**
	 * Marks the stream so that <code>reset ()</code> can be
	 * called after up to <code>readLimit</code> number of bytes
	 * are read.
	 */
	public synchronized void mark (int readLimit) {
		if (in.markSupported ()) {
			markPoint = bytesRead;
			// Stores the read position up to which reset may return to the mark.
			markPointInvalidAfter = markPoint + readLimit;
			in.mark (readLimit);
		}
	}
	/**
	 * Reads the next byte of data from this stream or -1 if all bytes
	 * identified by the content length have been read
	 */
	public int read() throws IOException {
		if (bytesRead < totalBytes) {
			// The count goes up even when the wrapped stream returns -1 at an early end.
			bytesRead++;
			return in.read();
		} else {
			return -1;
		}
	}
	/**
	 * Reads from this stream and stores the data in the given buffer at
	 * the given offset
	 */
    	public int read(byte[] b, int off, int len) throws IOException {
		int bytesReadAtOnce;
		// Ensure we can't read more than the length of the stream
		len = bytesRead + len > totalBytes ? totalBytes - bytesRead : len;
		if (len > 0) {
			if ((bytesReadAtOnce = in.read(b, off, len)) > 0) {
				bytesRead += bytesReadAtOnce;
			}
		} else {
			// Signals end of stream once the limit is reached, even when the request asked for 0
			// bytes.
			bytesReadAtOnce = -1;
		}
		return bytesReadAtOnce;
	}
	/**
	 * Returns the state of the underlying input stream to the mark
	 */
	public synchronized void reset() throws IOException {
		// Without mark support the count goes back to 0, and in.reset then decides whether that is
		// valid.
		if (!in.markSupported () || (markPoint > markPointInvalidAfter)) {
			bytesRead = 0;
		} else {
			bytesRead = markPoint;
		}
		in.reset ();
	}
	/**
	 * Skips <code>aCount</code> number of bytes
	 */
	public long skip (int aCount) throws IOException {
		// Ensure we can't skip more than the length of the stream
		aCount = Math.min (aCount, totalBytes - bytesRead);
		long skipped = in.skip (aCount);
		if (skipped > 0) {
			bytesRead += (int) skipped;
		}
		return skipped;
	}
	/**
	 * Skips <code>aCount</code> number of bytes, no more than the length of the stream
	 */
	public long skip (long aCount) throws IOException {
		return skip ((int) Math.max (0, Math.min (aCount, Integer.MAX_VALUE)));
	}
}
