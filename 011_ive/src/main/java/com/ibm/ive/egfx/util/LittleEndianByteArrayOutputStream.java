/*
 * Buffers 16-bit char values in memory, low byte first; callers take the bytes from the public out
 * field.
 */
package com.ibm.ive.egfx.util;

import java.io.ByteArrayOutputStream;

/**
 * LittleEndian data array output stream.
 */
 
 class LittleEndianByteArrayOutputStream {
	public ByteArrayOutputStream out;  

	LittleEndianByteArrayOutputStream() {
		out = new ByteArrayOutputStream();
		}

	/**
	 * For example, char 0x1234 is written as byte 0x34 followed by 0x12.
	 */
	void write(char c) {
		int i = c;
		 out.write(i & 0xFF);
		 out.write((i >>> 8) & 0xFF);
		}	
	}
