/*
 * Converts between Java ints or longs and little-endian bytes in a caller's array, with the byte
 * at offset least significant. No method checks bounds, so an offset too close to the array end
 * throws ArrayIndexOutOfBoundsException.
 */
package com.ibm.ive.analyzer.collector;

public class LittleEndianConverter extends  NumericConverter {

	public int getInt16(byte[] buf, int offset) {
		int res = 0;
		// Masking with 0xFF stops Java from sign-extending each byte, and the result is not
		// sign-extended either: bytes FF FF give 65535, the same as getUint16.
		res |= (buf[offset + 1] & 0xFF ) << 8;
		res |=  buf[offset] & 0xFF ;
		return res;
	}

	public int getInt32(byte[] buf, int offset) {
		int res = 0;
		// Bytes 78 56 34 12 starting at offset build 0x12345678.
		res |= ((buf[offset + 3] & 0xFF ) << 24) ;
		res |= ((buf[offset + 2] & 0xFF ) << 16) ;
		res |= ((buf[offset + 1] & 0xFF ) << 8) ;
		res |= buf[offset] & 0xFF;
		return res;
	}

	public int getUint16(byte[] buf, int offset) {
		int res = 0;
		res |= (buf[offset + 1] & 0xFF ) << 8;
		res |= buf[offset] & 0xFF;
		return res;
	}
	public int getUint32(byte[] buf, int offset) {
	
		int res = 0;
		// The result is a Java int, so values of 0x80000000 and up come back negative; bytes 00 00
		// 00 80 give Integer.MIN_VALUE.
		res |=   ((buf[offset + 3] & 0x000000FF )  << 24);
		res |=   ((buf[offset + 2] & 0x000000FF )  << 16);		
		res |=   ((buf[offset + 1] & 0x000000FF )  << 8);
		res |=    (buf[offset] & 0x000000FF );
		
		return res;
	}

	public long getUint64(byte[] buf, int offset) {
		long res = 0;
		// Each byte is widened to long before the shift so that shifts of 32 or more reach the
		// upper word; the low three bytes fit an int shift.
		res |= ((long)(buf[offset + 7] & 0xFF) << 56);
		res |= ((long)(buf[offset + 6] & 0xFF) << 48);
		res |= ((long)(buf[offset + 5] & 0xFF) << 40);
		res |= ((long)(buf[offset + 4] & 0xFF) << 32);
		res |= ((long)(buf[offset + 3] & 0xFF) << 24);
		res |= ((long)((buf[offset + 2] & 0xFF) << 16));
		res |= ((long)((buf[offset + 1] & 0xFF) << 8));
		res |= (long)(buf[offset] & 0xFF);
		return res;
	}

	public int getUint8(byte[] buf, int offset) {
		return buf[offset] & 0xFF;
	}

	public void setInt16(byte[] buf, int offset, int value) {
		// Only the low 16 bits of value are stored; higher bits are dropped by the shift, the mask
		// and the byte cast.
		buf[offset + 1] = (byte)((value >>> 8) & 0xFF);
		buf[offset] = (byte)(value  & 0xFF);
	}

	public void setInt32(byte[] buf, int offset, int value) {
		buf[offset + 3] = (byte)((value >>> 24) & 0xFF);
		buf[offset + 2] = (byte)((value >>> 16) & 0xFF);
		buf[offset + 1] = (byte)((value >>> 8) & 0xFF);		
		buf[offset] = (byte)(value  & 0xFF);
	}

	public void setUint16(byte[] buf, int offset, int value) {
		buf[offset + 1] = (byte)((value >>> 8) & 0xFF);
		buf[offset] = (byte)(value  & 0xFF);

	}

	public void setUint32(byte[] buf, int offset, int value) {
		buf[offset + 3] = (byte)((value >>> 24) & 0xFF);
		buf[offset + 2] = (byte)((value >>> 16) & 0xFF);
		buf[offset + 1] = (byte)((value >>> 8) & 0xFF);		
		buf[offset] = (byte)(value  & 0xFF);
	
	}
	public  void setUint32NoConversion(byte[] buf, int offset, int value) {
		// Unlike setUint32, this writes the most significant byte first, so 0x11223344 lands as 11
		// 22 33 44.
		buf[offset] = (byte)((value >>> 24) & 0xFF);
		buf[offset + 1] = (byte)((value >>> 16) & 0xFF);
		buf[offset + 2] = (byte)((value >>> 8) & 0xFF);		
		buf[offset + 3] = (byte)(value  & 0xFF);
	}
	public void setUint64(byte[] buf, int offset, long value) {
		buf[offset + 7] = (byte)((value >>> 56) & 0xFF);
		buf[offset + 6] = (byte)((value >>> 48) & 0xFF);
		buf[offset + 5] = (byte)((value >>> 40) & 0xFF);
		buf[offset + 4] = (byte)((value >>> 32) & 0xFF);
		buf[offset + 3] = (byte)((value >>> 24) & 0xFF);
		buf[offset + 2] = (byte)((value >>> 16) & 0xFF);
		buf[offset + 1] = (byte)((value >>> 8) & 0xFF);		
		buf[offset] = (byte)(value  & 0xFF);

	}

	public void setUint8(byte[] buf, int offset, int value) {
		buf[offset] = (byte)(value & 0xFF);		
	}


}
