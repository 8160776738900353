package com.ibm.ive.memoryModel;

/**
 * Describes a MemorySpace.
 * 
 */
public class MemorySpaceDescription {
	private String name;
	private int oldSpaceSize;
	private int newSpaceSize;
	private int desiredPhysicalLocation;
	/**
	 * -1 means any physical location is acceptable.
	 */
	private static final int ANYWHERE = -1; // any location is fine 
/**
 * Creates a MemorySpaceDescription where the desired location in physical memory is anywhere.
 *
 * @param name name of the memory space.
 * @param oldSpaceSize the desired size of the oldspace segment 
 * @param newSpaceSize the desired size of the newspace segment
*/
	public MemorySpaceDescription(String name, int oldSpaceSize, int newSpaceSize) {
		this(name, oldSpaceSize, newSpaceSize, ANYWHERE); // try anywhere by default
	}
/**
 * Creates a MemorySpaceDescription.
 *
 * @param name name of the memory space.
 * @param oldSpaceSize the desired size of the oldspace segment 
 * @param newSpaceSize the desired size of the newspace segment
 * @param desiredPhysicalLocation desired physical location, or -1 for anywhere.
 */
	public MemorySpaceDescription(String name, int oldSpaceSize, int newSpaceSize, int desiredPhysicalLocation) {
		// The setters run in order, so a null name throws before the sizes are checked. Zero sizes
		// are accepted.
		setName(name);
		setOldSpaceSize(oldSpaceSize);
		setNewSpaceSize(newSpaceSize);
		setDesiredPhysicalLocation(desiredPhysicalLocation);
	}

/**
 * Return the desired location in physical memory of the memory space described by this description.
 * Answer -1 if it does not matter.
 *  
 * @return the desired location in physical memory of the memory space described by this description.
 */
public int getDesiredPhysicalLocation() {
	return desiredPhysicalLocation;
}

/**
 * Return name of of the memory space described by this description.
 * 
 * @return name of the memory space described by this description.
 */
public String getName() {
	return name;
}

/**
 * Return the desired new space size of the memory space described by this description.
 *
 * @return the desired new space size of the memory space described by this description.
 */
public int getNewSpaceSize() {
	return newSpaceSize;
}

/**
 * Return the desired old space size of the memory space described by this description.
 *
 * @return the desired old space size of the memory space described by this description.
 */
public int getOldSpaceSize() {
	return oldSpaceSize;
}

/**
 * Set the desired location in physical memory of the memory space described by this description.
 * Set to -1 if it does not matter.
 *  
 * @param newLocation the desired location in physical memory of the memory space described by this description.
 */
public void setDesiredPhysicalLocation(int newLocation) {
	// Not validated; any int is stored as given.
	desiredPhysicalLocation = newLocation;
}

/**
 * Set name of of the memory space described by this description.
 * 
 * @param newName name of the memory space described by this description.
 */
public void setName(String newName) {
	if (newName == null) {
		throw new NullPointerException("MemorySpace name cannot be null");
	}
	name = newName;
}

/**
 * Set the desired new space size of the memory space described by this description.
 *
 * @param newSize the desired new space size of the memory space described by this description.
 */
public void setNewSpaceSize(int newSize) {
	// Only negative sizes are rejected, and zero is allowed.
	if (newSize < 0) {
		throw new IllegalArgumentException("NewSpace size cannot be negative");
	}
	newSpaceSize = newSize;
}

/**
 * Set the desired old space size of the memory space described by this description.
 *
 * @param newSize the desired old space size of the memory space described by this description.
 */
public void setOldSpaceSize(int newSize) {
	if (newSize < 0) {
		throw new IllegalArgumentException("OldSpace size cannot be negative");
	}
	oldSpaceSize = newSize;
}

}
