package com.ibm.ive.eccomm.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a Base64 encoded input stream.
 */

public class Base64DecodingInputStream extends FilterInputStream {

	private static final String WHITE_SPACE = "\r\n\t ";

	private boolean reachedEndOfInput; // indicates whether end of input
										// stream reached

	private byte[] unreadBytes; // stores unread, decoded bytes

	private int numberOfUnreadBytes; // counter for number of stored bytes

	/**
	 * Constructs a new Base64DecodingInputStream on an InputStream.
	 * @param inputStream The InputStream to decode.
	 */
	public Base64DecodingInputStream(InputStream inputStream) {
		super(inputStream);
		unreadBytes = new byte[3];
		numberOfUnreadBytes = 0;
		reachedEndOfInput = false;
	}

	/**
	 * Returns an estimate of the number of bytes that can be read (or skipped
	 * over) from this input stream without blocking by the next caller of a
	 * method for this input stream.
	 * @return the number of bytes that can be read from this input stream
	 *         without blocking.
	 */
	public int available() throws IOException {
		// Each complete group of four encoded characters yields at most three bytes, e.g. 10 raw
		// bytes available give 3 * (10 / 4) = 6; whitespace and padding can make the real count
		// smaller.
		return numberOfUnreadBytes + 3 * (in.available() / 4);
	}

	/**
	 * Convert Base64 character to binary value
	 * @param c character
	 * @return binary value
	 */
	private byte characterToBase64(char c) throws IOException {
		if (c >= 'A' && c <= 'Z') {
			return (byte) (c - 'A');
		} else if (c >= 'a' && c <= 'z') {
			return (byte) (26 + c - 'a');
		} else if (c >= '0' && c <= '9') {
			return (byte) (52 + c - '0');
		} else if (c == '+') {
			return (byte) 62;
		} else if (c == '/') {
			return (byte) 63;
		} else
			throw new IOException("Invalid character");
	}

	/**
	 * Fill read buffer
	 */
	private void fillBuffer() throws IOException {
		byte[] encodedBuf = new byte[4];
		int encodedCnt = 0;
		int readchar;
		// Whitespace from WHITE_SPACE is dropped so wrapped lines decode the same as one line;
		// only four non-whitespace characters form a group.
		while (encodedCnt < 4 && (readchar = in.read()) >= 0) {
			if (WHITE_SPACE.indexOf(readchar) < 0) {
				encodedBuf[encodedCnt++] = (byte) readchar;
			}
		}
		// Input that ends cleanly on a group boundary is normal end of stream, and later reads
		// return -1 without touching the underlying stream again.
		if (encodedCnt <= 0) {
			reachedEndOfInput = true;
		} else {
			// A partial group of one to three characters at end of input is rejected rather than
			// decoded.
			if (encodedCnt != 4) {
				throw new IOException("Unexpected end of file");
			} else {
				int unreadCnt;
				encodedBuf[0] = characterToBase64((char) encodedBuf[0]);
				encodedBuf[1] = characterToBase64((char) encodedBuf[1]);
				// Padding is checked before conversion, because characterToBase64 throws on '=';
				// "xy==" gives one byte and "xyz=" gives two.
				if (encodedBuf[2] == '=') {
					unreadCnt = 1;
				} else {
					encodedBuf[2] = characterToBase64((char) encodedBuf[2]);
					if (encodedBuf[3] == '=') {
						unreadCnt = 2;
					} else {
						unreadCnt = 3;
						encodedBuf[3] = characterToBase64((char) encodedBuf[3]);
					}
				}
				// Decoded bytes are right-aligned in unreadBytes, so read() can always index
				// length - count; one byte goes to slot 2, two bytes go to slots 1 and 2.
				int pos = unreadBytes.length - unreadCnt;
				// The byte shifts are truncated by the cast, so only the low 8 bits of each
				// combined value are kept.
				unreadBytes[pos] = (byte) (encodedBuf[0] << 2 | encodedBuf[1] >>> 4 & 3);
				if (unreadCnt > 1) {
					unreadBytes[pos + 1] = (byte) (encodedBuf[1] << 4 | encodedBuf[2] >>> 2 & 15);
					if (unreadCnt > 2) {
						unreadBytes[2] = (byte) (encodedBuf[2] << 6 | encodedBuf[3] & 63);
					}
				}
				numberOfUnreadBytes = unreadCnt;
			}
		}
	}

	/**
	 * Does nothing, since mark is not supported
	 */
	public void mark(int readlimit) {
	}

	/**
	 * Check whether current InputStream supports mark and reset
	 * @return false
	 */
	public boolean markSupported() {
		return false;
	}

	/**
	 * Read next character from InputStream
	 * @return next character
	 */
	public synchronized int read() throws IOException {
		if (numberOfUnreadBytes == 0 && !reachedEndOfInput) {
			fillBuffer();
		}
		// Bytes are returned as 0..255 so that no data byte can be mistaken for the -1 end marker.
		return numberOfUnreadBytes > 0 ? (unreadBytes[unreadBytes.length - numberOfUnreadBytes--] & 0xFF) : -1;
	}

	/**
	 * Read length bytes from InputStream
	 * @param buffer
	 * @param offset
	 * @param length
	 * @return number of bytes read
	 */
	public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
		int n;
		int b;
		// The loop stops early at end of stream and returns -1 when nothing was read.
		for (n = 0; n < length && (b = read()) >= 0; n++) {
			buffer[offset + n] = (byte) b;
		}
		return (n == 0 && length > 0) ? -1 : n;
	}

	/**
	 * Reset current InputStream (not supported)
	 */
	public synchronized void reset() throws IOException {
		// Buffered decoded bytes are dropped before the underlying reset is tried.
		numberOfUnreadBytes = 0;
		super.reset();
	}

	/**
	 * Skip specified number of bytes
	 * @param n number bytes to be skipped
	 * @return number of bytes skipped
	 */
	public long skip(long n) throws IOException {
		int i;
		// Skipping decodes byte by byte, so its cost grows with n.
		for (i = 0; i < n && read() >= 0; i++) {
		}
		return i;
	}

}
