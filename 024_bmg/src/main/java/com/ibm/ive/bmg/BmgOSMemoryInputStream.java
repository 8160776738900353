package com.ibm.ive.bmg;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream to read data from an OSMemory segment.
 */
class BmgOSMemoryInputStream extends InputStream {
	// fOSMemory, the OSMemory segment that is read
	private BmgOSMemory fOSMemory;
	// fOffset of the next byte to return in this stream
	private int fOffset;
	// represents a marked position in the stream
	private int fMark;
	// represents if this stream is closed or not
	private boolean fClosed;
/**
 * The stream reads fOSMemory directly, with no copy, so freeing the segment while reading leads to
 * undefined reads.
 */
BmgOSMemoryInputStream(BmgOSMemory osMemory) {
	super();
	this.fOSMemory = osMemory;
	this.fOffset = 0;
	this.fClosed = false;
}
/**
 * Returns the number of bytes that can be read from the input
 * stream without blocking.
 *
 * @return the number of bytes that can be read from the input
 *         stream without blocking.
 * @exception IOException if the stream has been closed.
 * @see InputStream#read()
 */
public int available() throws IOException {
	if (this.fClosed)
		throw new IOException(BmgMsg.getString("BMG01c"));
	// The offset can exceed the size if the segment shrinks to 0 through free(), so this case
	// returns 0 rather than a negative count.
	if (this.fOffset >= this.fOSMemory.getSize())
		return 0;
	return this.fOSMemory.getSize() - this.fOffset;
}
/**
 * Closes this input stream. Once a stream has been closed,
 * further read(), available() or skip()
 * invocations will throw an <code>IOException</code>.
 * Closing a previously closed stream has no effect.
 *
 * @exception IOException if an I/O error occurs.
 */
public void close() throws IOException {
	// Closing is idempotent. skip() with n <= 0 still succeeds after close, because skip() tests n
	// before the closed state.
	this.fClosed = true;
}
/**
 * Marks the current position in this input stream. A subsequent
 * call to the <code>reset</code> method repositions this stream at
 * the last marked position so that subsequent reads re-read the same
 * bytes.
 * <p>
 * The <code>readlimit</code> arguments tells this input stream to
 * allow that many bytes to be read before the mark position gets
 * invalidated. The OSMemory stream ignores this parameter since it assumes
 * that the OSMemory segment is always available for access in memory.
 * The general contract of <code>mark</code> is that, if the method
 * <code>markSupported</code> returns <code>true</code>, the stream
 * somehow remembers all the bytes read after the call to <code>mark</code>
 * and stands ready to supply those same bytes again if and whenever
 * the method <code>reset</code> is called.  However, the stream
 * is not required to remember any data at all if more than
 * <code>readlimit</code> bytes are read from the stream before
 * <code>reset</code> is called.
 * <p>
 * The <code>mark</code> method remembers the current position 
 * in the input stream and the value
 * argument is ignored.
 *
 * 
 * @param readlimit the maximum limit of bytes that can be read before
 *                  the mark position becomes invalid.
 * @see InputStream#mark(int)
 * @see InputStream#reset()
 * @see InputStream#markSupported()
 */
public synchronized void mark(int readlimit) {
	// readlimit is ignored, because every byte stays addressable in the segment until it is freed.
	this.fMark = this.fOffset;
}
/**
 * Tests if this input stream supports the <code>mark</code>
 * and <code>reset</code> methods. The <code>markSupported</code>
 * method of <code>InputStream</code> returns <code>false</code>.
 *
 * @return  <code>true</code> if this stream type supports the
 *          <code>mark</code> and <code>reset</code> method;
 *          <code>false</code> otherwise.
 * @see InputStream#mark(int)
 * @see InputStream#reset()
 */
public boolean markSupported() {
	return true;
}
/**
 * Reads the next byte of data from the input stream. The value
 * byte is returned as an <code>int</code> in the range
 * <code>0</code> to <code>255</code>. If no byte is available
 * because the end of the stream has been reached, the value 
 * <code>-1</code> is returned.
 *
 * @return     next byte of data from the input stream.
 * @exception  IOException  if the stream has been closed.
 */
public int read() throws IOException {
	if (this.fClosed)
		throw new IOException(BmgMsg.getString("BMG01c"));
	// End of stream is checked before allocating the one-byte buffer. Any non-1 result from
	// read(b, off, len) is passed through.
	if (this.fOffset >= this.fOSMemory.getSize())
		return -1;
	byte[] buffer = new byte[1];
	int rc = read(buffer, 0, 1);
	if (1 != rc)
		return rc;
	// The mask turns the signed byte into the range 0..255, so byte 0xFF returns 255 rather than
	// -1.
	return buffer[0] & 0xFF;
}
/**
 * Reads up to <code>len</code> bytes of data from the input stream
 * into an array of bytes.  An attempt is made to read as many as
 * <code>len</code> bytes, but a smaller number may be read.
 * The number of bytes actually read is returned as an integer.
 * 
 * @param      b     the buffer into which the data is read.
 * @param      off   the start offset in array <code>b</code>
 *                   at which the data is written.
 * @param      len   the maximum number of bytes to read.
 * @return     the total number of bytes read into the buffer, or
 *             <code>-1</code> if there is no more data because the end of
 *             the stream has been reached.
 * @exception  IOException if the input stream has been closed.
 * @exception  NullPointerException If <code>b</code> is <code>null</code>.
 */
public int read(byte[] b, int off, int len) throws IOException {
	if (this.fClosed)
		throw new IOException(BmgMsg.getString("BMG01c"));
	// At end of stream this returns -1 before the arguments are validated, so bad arguments go
	// unreported there.
	if (this.fOffset >= this.fOSMemory.getSize())
		return -1;
	// check array bounds
	if (	(off < 0) || 
		(off > b.length) || 
		(len < 0) || 
		(len > (b.length - off)) )
		throw new ArrayIndexOutOfBoundsException();
	// For example, with size 10, offset 7 and len 5, this reads 3 bytes. len 0 returns 0, and no
	// bytes move.
	int toRead = Math.min(len, this.fOSMemory.getSize() - this.fOffset);
	BmgOSMemory.arraycopy(this.fOSMemory, 
		this.fOffset, 
		b, 
		off, 
		toRead);
	this.fOffset += toRead;
	return toRead;
}
/**
 * Repositions this stream to the position at the time the
 * <code>mark</code> method was last called on this input stream.
 * <p>
 * The general contract of <code>reset</code> is:
 * <p><ul>
 * <li> If the method <code>markSupported</code> returns
 * <code>true</code>, then:
 *     <ul><li>If the method <code>mark</code> has not been called since
 *     the stream was created, or the number of bytes read from the stream
 *     since <code>mark</code> was last called is larger than the argument
 *     to <code>mark</code> at that last call, then an 
 *     <code>IOException</code> might be thrown.
 *
 *     <li>If such an <code>IOException</code> is not thrown, then the
 *     stream is reset to a state such that all the bytes read since the 
 *     most recent call to <code>mark</code> (or since the start of the
 *     file, if <code>mark</code> has not been called) will be resupplied
 *     to subsequent callers of the <code>read</code> method, followed by
 *     any bytes that otherwise would have been the next input data as of
 *     the time of the call to <code>reset</code>. </ul>
 *
 * <li> If the method <code>markSupported</code> returns
 * <code>false</code>, then:
 *     <ul><li> The call to <code>reset</code> may throw an
 *     <code>IOException</code>.
 *     <li> If an <code>IOException</code> is not thrown, then the stream
 *     is reset to a fixed state that depends on the particular type of the
 *     input stream and how it was created. The bytes that will be supplied
 *     to subsequent callers of the <code>read</code> method depend on the
 *     particular type of the input stream.
 *     </ul></ul>
 * <p>
 * The OSMemory stream remembers the current marked position (set by
 * {@link #mark(int)}) and reverts to this position. If no call to a mark
 * method has been made then the stream sets the current position to 0.
 * It never throws an <code>IOException</code>.
 *
 * @see InputStream#mark(int)
 */
public synchronized void reset() {
	// With no prior mark, fMark is still 0, so reset rewinds to the start.
	this.fOffset = this.fMark;
}
/**
 * Skips n bytes of input from this input stream. Fewer bytes
 * might be skipped if the end of the input stream is reached.
 * The actual number <code>n</code> of bytes skipped is returned.
 * If {@code n} is negative, no bytes are skipped.
 *
 * @param      n   the number of bytes to be skipped.
 * @return     the actual number of bytes skipped.
 * @exception  IOException   if the stream has been closed.
 */
public long skip(long n) throws IOException {
	if (n <= 0)
		return 0;
	if (this.fClosed)
		throw new IOException(BmgMsg.getString("BMG01c"));
	// The min caps the skip at the bytes remaining, so the offset never passes the end. Once the
	// offset is already past the end, the count can be negative.
	int countSkipped = (int)Math.min(n, 
		(long)(this.fOSMemory.getSize() - this.fOffset));
	this.fOffset += countSkipped;
	return countSkipped;	
}
}
