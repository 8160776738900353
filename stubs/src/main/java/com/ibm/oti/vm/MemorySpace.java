/*
 * Stand-in for the device VM's memory spaces (VM internal). A standard Java VM has one heap and
 * no memory spaces: none is listed or found, and creating or removing one fails with a
 * MemorySpaceException that says so.
 */
package com.ibm.oti.vm;

public final class MemorySpace {

	static final String NONE = "This VM has no memory spaces";

	private MemorySpace() {
	}

	public static MemorySpace[] getMemorySpaces() {
		return new MemorySpace[0];
	}

	public static MemorySpace getMemorySpace(String name) {
		return null;
	}

	public static MemorySpace getMemorySpaceFor(Object object) {
		return null;
	}

	public static MemorySpace getCurrentMemorySpace() {
		return null;
	}

	public static MemorySpace getCurrentMemorySpaceFor(Thread thread) {
		return null;
	}

	public static MemorySpace createMemorySpace(String name, int newSpaceSize, int oldSpaceSize) throws MemorySpaceException {
		throw new MemorySpaceException(NONE);
	}

	public static void removeMemorySpace(MemorySpace space, MemorySpace remnants) throws MemorySpaceException {
		throw new MemorySpaceException(NONE);
	}

	public static void setCurrentMemorySpace(MemorySpace space) {
		throw new MemorySpaceException(NONE);
	}

	public static void setCurrentMemorySpaceFor(MemorySpace space, Thread thread) {
		throw new MemorySpaceException(NONE);
	}

	/** @return the objects that refer to the object; the VM keeps no such record */
	public static Object[] getReferencesTo(Object object) {
		return new Object[0];
	}

	public String getName() {
		return null;
	}

	public Object[] getObjects() {
		return new Object[0];
	}

	public boolean isValid() {
		return false;
	}

	public int getNewSpaceSize() {
		return 0;
	}

	public int getNewSpaceFreeSize() {
		return 0;
	}

	public int getOldSpaceSize() {
		return 0;
	}

	public int getOldSpaceFreeSize() {
		return 0;
	}
}
