package com.ibm.ive.exml.io;

import java.io.IOException;

/**
 * One char per byte; bytes above 0x7F are not ASCII and read as U+FFFD.
 */
public class StreamDecoder_ASCII extends StreamDecoder {

public StreamDecoder_ASCII(SimpleBufferedInputStream simpleBufferedInputStream) {
	super(simpleBufferedInputStream, ASCII_Encoding);
}

public int read(char[] cbuf, int off, int len) throws IOException {
	if (len <= 0)
		return len;
	byte[] buf = new byte[len];
	int res = stream.read(buf, 0, len);
	// A negative res copies nothing and is returned as it is.
	for (int i = 0; i < res; i++)
		cbuf[off + i] = buf[i] >= 0 ? (char) buf[i] : '\uFFFD';
	return res;
}
}
