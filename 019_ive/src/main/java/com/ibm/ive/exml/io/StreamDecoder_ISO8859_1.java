package com.ibm.ive.exml.io;

import java.io.IOException;

/**
 * One char per byte, the byte value being the char code.
 */
public class StreamDecoder_ISO8859_1 extends StreamDecoder {

public StreamDecoder_ISO8859_1(SimpleBufferedInputStream simpleBufferedInputStream) {
	super(simpleBufferedInputStream, ISO8859_1_Encoding);
}

public int read(char[] cbuf, int off, int len) throws IOException {
	if (len <= 0)
		return len;
	byte[] buf = new byte[len];
	int res = stream.read(buf, 0, len);
	for (int i = 0; i < res; i++)
		cbuf[off + i] = (char) (buf[i] & 0xFF);
	return res;
}
}
