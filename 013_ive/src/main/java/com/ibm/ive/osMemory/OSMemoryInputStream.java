/*
 * Reads the bytes of an OSMemory in order, starting at offset 0, through its getByte and getBytes
 * calls, with offset as the read cursor. close drops the memory reference, so any later read, skip
 * or available call throws IOException. mark saves the cursor and reset restores it, with no read
 * limit.
 */
package com.ibm.ive.osMemory;

class OSMemoryInputStream extends java.io.InputStream {

	private int offset;
	private int mark;
	private OSMemory osMemory;
	
	

public OSMemoryInputStream (OSMemory osMemory) {
	this.osMemory = osMemory;
	offset = 0;
}

public int available() throws java.io.IOException {
	if (osMemory == null) throw new java.io.IOException("Already closed.");
	if (offset >= osMemory.getSize()) return 0;
	return osMemory.getSize() - offset;
}

public void close() throws java.io.IOException {
	osMemory = null;
}

public synchronized void mark(int readlimit) {
	mark = offset;
}

public boolean markSupported() {
	return true;
}

public int read() throws java.io.IOException {

	if (osMemory == null) throw new java.io.IOException("Already closed.");
	if (offset >= osMemory.getSize()) return -1;
	// Masking gives 0..255, so a stored 0xFF returns 255 and stays distinct from the -1 end
	// marker.
	return (int)osMemory.getByte(offset++) & 0xFF;
}

public int read(byte b[], int off, int len) throws java.io.IOException {
	byte[] bytes;

	if (osMemory == null) throw new java.io.IOException("Already closed.");
	if (offset >= osMemory.getSize()) return -1;
	// Clamps the request to the bytes left, e.g. size 10, offset 8, len 5 copies 2 bytes and
	// returns 2.
	len = OSMemory.min(len, osMemory.getSize()-offset);
	bytes = osMemory.getBytes(offset, len);
	offset += len;
	System.arraycopy(bytes, 0, b, off, len);
	return len;
}

public synchronized void reset() {
	offset = mark;
}

public long skip(long n) throws java.io.IOException {
	int skipped;

	if (osMemory == null) throw new java.io.IOException("Already closed.");
	// Clamped to the bytes left, so a forward skip never moves the cursor past the size.
	skipped = (int)Math.min(n, (long)(osMemory.getSize()-offset));
	offset += skipped;
	return skipped;
}

}
