package com.ibm.ive.pgl.swt.efrm;

/**
 * Reads little-endian values and counts the bytes consumed in position; unread moves the count
 * back.
 */
public class EgfxDataInputStream extends java.io.InputStream {
	int position;
	java.io.PushbackInputStream in;

	/**
	 * Create a wrapped input stream. Make sure the data is from a 
	 * little-endian source
	 * @param input
	 */
	public EgfxDataInputStream(java.io.InputStream input) {
		this(input, 512);
	}

	public EgfxDataInputStream(java.io.InputStream input, int bufferSize) {
		in = new java.io.PushbackInputStream(input, bufferSize);
	}

	public void close() throws java.io.IOException {
		/* Close the stream. */
		in.close();
	}

	public int getPosition() {
		return position;
	}

	public int read() throws java.io.IOException {
		position++;
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws java.io.IOException {
		int left = len;
		// Loops because one read may return fewer bytes than asked. It returns len only when all
		// of them arrived.
		for (int result = in.read(b, off, len); result != -1; result = in.read(b, off, left)) {
			position += result;
			if (result == left)
				return len;
			left -= result;
			off += result;
		}
		// at the end of the stream: the bytes read before it, -1 only if there were none
		return left == len ? -1 : len - left;
	}

	public int readInt() throws java.io.IOException {
		byte[] buf = new byte[4];
		this.read(buf);
		// Little-endian: bytes 78 56 34 12 give 0x12345678.
		return ((((buf[3] & 0xFF) << 8 | buf[2] & 0xFF) << 8 | buf[1] & 0xFF) << 8 | buf[0] & 0xFF);
	}

	public short readShort() throws java.io.IOException {
		byte[] buf = new byte[2];
		this.read(buf);
		return (short) ((buf[1] & 0xFF) << 8 | buf[0] & 0xFF);
	}

	/**
	 * Pushed-back bytes come out again in array order. Pushing back more than the buffer size
	 * fails with an IOException.
	 */
	public void unread(byte[] b) throws java.io.IOException {
		position -= b.length;
		in.unread(b);
	}

	public final int skipBytes(int count) throws java.io.IOException {
		position += count;
		return new Long(in.skip(count)).intValue();
	}
}
