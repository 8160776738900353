package com.ibm.ive.egfx.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A superclass for the decoders.
 */
class Decoder {
	/**
	 * The DataInputStream being decoded.
	 * @see #getDataInputStream()
	 * @see #setDataInputStream(DataInputStream)
	 */
	protected DataInputStream dataInputStream;
/**
 * 
 */
public Decoder() {
	super();
}
/**
 * Close the input stream.
 */
public void closeStream() throws IOException {
	// Passing null closes the current stream and clears it, so calling this twice is harmless.
	try {setDataInputStream(null);} catch (IOException e) {throw e;}
}
/**
 * The cleanup for the decoder.
 */
protected void finalize() throws Throwable {
	try {
		closeStream();
	} finally {
		super.finalize();
	}
}
/**
 * Answer the input stream for the decoder.
 */
public DataInputStream getDataInputStream() {
	return dataInputStream;
}
/**
 * Answer the next bytes from the data.
 * The bytes are arranged in the same order they appeared in the original stream.
 */
public byte[] nextBytes(int nBytes) throws IOException {
	byte[] nexts = new byte[nBytes];
	int n = nBytes, s = 0, c;
	while (n > 0) {
		// read may return fewer bytes than asked for, so this loops until all are in; at end of
		// stream read returns -1.
		c = getDataInputStream().read(nexts, s, n);
		n -= c;
		s += c;
	}
	return nexts;
}
/**
 * Answer the next 4 bytes from the data as a little-endian int.
 */
public int nextLong() throws IOException {
	try {
		// The bytes are assembled little-endian, e.g. 01 00 00 00 gives 1.
		int n  = getDataInputStream().readUnsignedByte(); 
		    n |= getDataInputStream().readUnsignedByte() << 8; 
		    n |= getDataInputStream().readUnsignedByte() << 16; 
		    n |= getDataInputStream().readUnsignedByte() << 24; 
		return n;
	} catch (IOException e) {
		throw e;
	}
}
/**
 * Answer the next 2 bytes from the data as a little-endian int.
 */
protected int nextWord() throws IOException {
	int i = 0;
	try {
		i  = getDataInputStream().readUnsignedByte(); 
		i |= getDataInputStream().readUnsignedByte() << 8; 
	} catch (IOException e) {
		throw e;
	}
	return i;
}
/**
 * Open the stream to be decoded.
 */
public void openStream(InputStream is) throws IOException {
	setDataInputStream(new DataInputStream(is));
}
/**
 * Set the inpuststream for the Decoder, closing the previous one.
 */
protected void setDataInputStream(DataInputStream newValue) throws IOException {
	// The previous stream is closed before it is replaced, so a decoder owns only one open stream
	// at a time.
	if (dataInputStream != null) dataInputStream.close();
	this.dataInputStream = newValue;
}
}
