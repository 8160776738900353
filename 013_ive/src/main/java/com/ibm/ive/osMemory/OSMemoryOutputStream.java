/*
 * Writes bytes in order into an OSMemory through putBytes, starting at offset 0. After close,
 * every write throws IOException.
 */
package com.ibm.ive.osMemory;

class OSMemoryOutputStream extends java.io.OutputStream {

private int offset;
private OSMemory osMemory;


public OSMemoryOutputStream (OSMemory osMemory) {
	this.osMemory = osMemory;
	offset = 0;
}


public void close() throws java.io.IOException {
	osMemory = null;
}


public void write(byte[] b, int off, int len) throws java.io.IOException {
	byte[] bytes;

	if (osMemory == null) throw new java.io.IOException("Closed.");
	// An oversized write is rejected whole with nothing stored, e.g. size 4, offset 3, len 2
	// fails.
	if (offset + len > osMemory.getSize()) throw new java.io.IOException("Write limit exceeded.");
	bytes = new byte[len];
	System.arraycopy(b, off, bytes, 0, len);
	osMemory.putBytes(bytes, offset);
	offset += len;
}


public void write(int b) throws java.io.IOException {
	byte[] bytes = new byte[1];

	// Keeps only the low 8 bits, as OutputStream.write(int) requires.
	bytes[0] = (byte)(0xFF & b);
	write(bytes, 0, 1);
}

}
