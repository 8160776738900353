/*
 * Getters build each value from masked bytes, high byte first, and setters split values with
 * unsigned shifts into the same order, so every setX and getX pair round-trips.
 */
package com.ibm.ive.analyzer.collector;

/**
 * Reads and writes multi-byte values most significant byte first (network order).
 */
public class BigEndianConverter extends NumericConverter {

	public int getInt16(byte[] buf, int offset) {
		// The short cast sign-extends: bytes FF FE give 65534, which is returned as -2.
		return (short) getUint16(buf, offset);
	}

	public int getInt32(byte[] buf, int offset) {
		// Same bits as getUint32; callers widen unsigned values with & 0xFFFFFFFFL.
		return getUint32(buf, offset);
	}

	public int getUint16(byte[] buf, int offset) {
		return ((buf[offset] & 0xFF) << 8) | (buf[offset + 1] & 0xFF);
	}

	public int getUint32(byte[] buf, int offset) {
		return ((buf[offset] & 0xFF) << 24) | ((buf[offset + 1] & 0xFF) << 16)
			| ((buf[offset + 2] & 0xFF) << 8) | (buf[offset + 3] & 0xFF);
	}

	public long getUint64(byte[] buf, int offset) {
		// The low word is masked so its sign bit does not fill the high 32 bits; without the mask,
		// a low word of 0x80000000 would set all of them.
		return ((long) getUint32(buf, offset) << 32) | (getUint32(buf, offset + 4) & 0xFFFFFFFFL);
	}

	public int getUint8(byte[] buf, int offset) {
		return buf[offset] & 0xFF;
	}

	public void setInt16(byte[] buf, int offset, int value) {
		setUint16(buf, offset, value);
	}

	public void setInt32(byte[] buf, int offset, int value) {
		setUint32(buf, offset, value);
	}

	public void setUint16(byte[] buf, int offset, int value) {
		// Only the low 16 bits are stored: 70000 (0x11170) is written as 0x1170.
		buf[offset] = (byte) ((value >>> 8) & 0xFF);
		buf[offset + 1] = (byte) (value & 0xFF);
	}

	public void setUint32(byte[] buf, int offset, int value) {
		buf[offset] = (byte) ((value >>> 24) & 0xFF);
		buf[offset + 1] = (byte) ((value >>> 16) & 0xFF);
		buf[offset + 2] = (byte) ((value >>> 8) & 0xFF);
		buf[offset + 3] = (byte) (value & 0xFF);
	}

	public void setUint32NoConversion(byte[] buf, int offset, int value) {
		setUint32(buf, offset, value);
	}

	public void setUint8(byte[] buf, int offset, int value) {
		buf[offset] = (byte) (value & 0xFF);
	}

	public void setUint64(byte[] buf, int offset, long value) {
		setUint32(buf, offset, (int) (value >>> 32));
		setUint32(buf, offset + 4, (int) value);
	}
}
