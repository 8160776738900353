package com.ibm.oti.vm;

/**
 * Stand-in for the device VM's interface of objects (resource streams, memory blocks)
 * whose bytes lie in OS memory: their address and size. On a plain JDK no resource
 * stream implements it, so callers fall back to reading the stream.
 */
public interface OSMemoryAccessor {
	public long getPointer();
	public int getSize();
	public void free();
}
