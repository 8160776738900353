/*
 * Decodes UTF-8 by hand, judging sequence length from the lead byte's high bits without checking
 * continuation bytes. A four-byte sequence becomes a surrogate pair. When only the high surrogate
 * can be returned, the third and fourth bytes stay in lastByte2 and lastByte3 and readOneMoreChar
 * is set, so the next read of either kind emits the low surrogate first. restore pushes those two
 * bytes back when the decoder is replaced.
 */
package com.ibm.ive.exml.io;

import com.ibm.ive.exml.parser.EXmlMsg;

import java.io.IOException;

public class StreamDecoder_UTF8 extends StreamDecoder {
	byte lastByte2;
	byte lastByte3;
	boolean readOneMoreChar = false;

public StreamDecoder_UTF8(SimpleBufferedInputStream stream) {
	super(stream, UTF8_Encoding);
}

public int read() throws IOException {
	if (readOneMoreChar) {
		int high = (lastByte2 & 0xF);
		int medium = (lastByte3 & 0x3F);
		int result = (high << 6) + medium + 0xDC00;
		readOneMoreChar = false;
		return result;
	}
	byte a = (byte) stream.read();
	if (a == -1)
		return -1;
	if (a >= 0)
		return (char) a;

	byte b = (byte) stream.read();
	if (b == -1)
		throw new IOException(EXmlMsg.getDefault().getString(47, Integer.toHexString(a)));
	// Lead byte 110xxxxx: two-byte sequence, e.g. C3 A9 gives (0x03 << 6) + 0x29 = 0xE9.
	if ((a & 0xE0) == 0xC0) {
		int high = a & 0x1F;
		int low = b & 0x3F;
		return (high << 6) + low;
	}

	byte c = (byte) stream.read();
	if (c == -1)
		throw new IOException(EXmlMsg.getDefault().getString(48, new String[] {Integer.toHexString(a), Integer.toHexString(b)}));

	if ((a & 0xF0) == 0xE0) {
		int high = a & 0x0F;
		int medium = b & 0x3F;
		int low = c & 0x3F;
		return (high << 12) + (medium << 6) + low;
	}

	byte d = (byte) stream.read();
	if (d == -1)
		throw new IOException(EXmlMsg.getDefault().getString(49, new String[] {Integer.toHexString(a), Integer.toHexString(b), Integer.toHexString(c)}));
	// answer the high surrogate now, the low surrogate on the next read
	lastByte2 = c;
	lastByte3 = d;
	readOneMoreChar = true;
	// E.g. F0 9F 98 80 gives high 0xD83D here, and low (0x8 << 6) + 0x00 + 0xDC00 = 0xDE00 on the
	// next read.
	return ((((a & 0x7) << 2) + ((b >> 4) & 0x3) - 1) << 6) + ((b & 0xF) << 2) + ((c >> 4) & 0x3) + 0xD800;
}

public int read(char[] cbuf, int off, int len) throws IOException {
	if (len <= 0){
		return len;
	}
	int end = off + len;
	int charIndex = off;
	if (readOneMoreChar) {
		int high = (lastByte2 & 0xF);
		int medium = (lastByte3 & 0x3F);
		cbuf[charIndex++] = (char)((high << 6) + medium + 0xDC00);
		readOneMoreChar = false;
	}
	// Reads at most one byte per char still wanted, since every char needs at least one byte; ten
	// bytes of two-byte sequences thus fill only 5 of 10 chars.
	byte[] buf = new byte[end-charIndex];
	int count = stream.read(buf);
	if (-1 == count){
		// At end of stream, a low surrogate already written counts as the result instead of -1.
		return charIndex - off == 0 ? -1 : (charIndex - off);
	}
	int byteIndex = 0;
	while (charIndex < end && byteIndex < count) {
		byte a = buf[byteIndex++];
		if (a >= 0){
			cbuf[charIndex++] = (char)a;
			continue;
		}
		
		// When a sequence runs past the bytes read, a new one-byte buf is read.
		if (byteIndex == count){
			buf = new byte[1];
			byteIndex = 0;
			if (-1 == (count = stream.read(buf))){
				throw new IOException(EXmlMsg.getDefault().getString(47, Integer.toHexString(a)));
			}
		}
		byte b = buf[byteIndex++];
		if ((a & 0xE0) == 0xC0) {
			int high = a & 0x1F;
			int low = b & 0x3F;
			cbuf[charIndex++] = (char)((high << 6) + low);
			continue;
		}
		
		if (byteIndex == count){
			buf = new byte[1];
			byteIndex = 0;
			if (-1 == (count = stream.read(buf))){
				throw new IOException(EXmlMsg.getDefault().getString(48, new String[] {Integer.toHexString(a), Integer.toHexString(b)}));
			}
		}
		byte c = buf[byteIndex++];

		if ((a & 0xF0) == 0xE0) {
			int high = a & 0x0F;
			int medium = b & 0x3F;
			int low = c & 0x3F;
			cbuf[charIndex++] = (char)((high << 12) + (medium << 6) + low);
			continue;
		}
		
		if (byteIndex == count){
			buf = new byte[1];
			byteIndex = 0;
			if (-1 == (count = stream.read(buf))){
				throw new IOException(EXmlMsg.getDefault().getString(49, new String[] {Integer.toHexString(a), Integer.toHexString(b), Integer.toHexString(c)}));
			}
		}
		byte d = buf[byteIndex++];
		cbuf[charIndex++] = (char)(((((a & 0x7) << 2) + ((b >> 4) & 0x3) - 1) << 6) + ((b & 0xF) << 2) + ((c >> 4) & 0x3)
				+ 0xD800);
		if (charIndex < end){
			cbuf[charIndex++] = (char)(((c & 0xF) << 6)+(d & 0x3F)+ 0xDC00);
		}else{
			// no room for the low surrogate, keep it for the next read
			lastByte2 = c;
			lastByte3 = d;
			readOneMoreChar = true;
		}
	}
	// Reports the number of chars written.
	return charIndex - off;	
}


public void restore() {
	if (readOneMoreChar) {
		// Hands the bytes behind the pending low surrogate back to the stream, so the next decoder
		// reads them again.
		stream.unread(new byte[] {lastByte2, lastByte3}, 2);
		readOneMoreChar = false;
	}
}
}
