/*
 * Decodes little-endian UTF-16 by joining each byte pair, first byte low, into one char; surrogate
 * pairs are passed through as two chars.
 */
package com.ibm.ive.exml.io;

import com.ibm.ive.exml.parser.EXmlMsg;

import java.io.IOException;

public class StreamDecoder_UTF16LE extends StreamDecoder {

public StreamDecoder_UTF16LE(SimpleBufferedInputStream simpleBufferedInputStream) {
	super(simpleBufferedInputStream,UTF16LE_Encoding);
}

public int read(char[] cbuf, int off, int len) throws IOException {
	if (len <= 0)
		return len;
	int pos, charPos = off;
	byte[] buf = new byte[len * 2];
	int res = stream.read(buf, 0, len * 2);
	if (res == -1)
		return -1;
	pos = 0;
	int length = res - 1;
	while (pos < length) {
		byte low = buf[pos++];
		byte high = buf[pos++];
		// E.g. bytes 3C 00 give char 0x003C.
		cbuf[charPos++] = (char)(((0xFF & high) << 8) | (0xFF & low));
	}
	// An odd byte count leaves one byte unpaired; that byte is reported in hex and no char is
	// produced for it.
	if (pos != res)
		throw new IOException(EXmlMsg.getDefault().getString(51, Integer.toHexString(buf[res - 1])));
	return charPos - off;	

}

/**
 * The byte order already fixes the decoding, whatever encoding the XML declaration names.
 */
public boolean supportNewEncoding() {
	return false;
}
}
