package com.ibm.ive.bmg.image;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * An input stream of little-endian values that can push bytes back (so a
 * format can look at a file's signature before its loader reads it).
 */
final class LEDataInputStream extends PushbackInputStream {

	LEDataInputStream(InputStream input) {
		// Up to 512 bytes can be pushed back.
		super(input, 512);
	}

	/**
	 * Read a 4 byte little-endian int.
	 */
	int readInt() throws IOException {
		byte[] buf = new byte[4];
		// Fails with IOException when the stream ends before all bytes arrive.
		readFully(buf);
		// Least significant byte first: 01 02 03 04 gives 0x04030201.
		return (buf[0] & 0xFF) | ((buf[1] & 0xFF) << 8) | ((buf[2] & 0xFF) << 16) | ((buf[3] & 0xFF) << 24);
	}

	/**
	 * Read a 2 byte little-endian short.
	 */
	short readShort() throws IOException {
		byte[] buf = new byte[2];
		readFully(buf);
		return (short) ((buf[0] & 0xFF) | ((buf[1] & 0xFF) << 8));
	}

	void readFully(byte[] buf) throws IOException {
		int n = 0;
		while (n < buf.length) {
			// read may return fewer bytes than asked for, so keep reading.
			int count = read(buf, n, buf.length - n);
			if (count < 0) throw new IOException();
			n += count;
		}
	}
}
