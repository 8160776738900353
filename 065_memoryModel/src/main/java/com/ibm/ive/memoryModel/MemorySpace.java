package com.ibm.ive.memoryModel;

import java.util.Enumeration;
import java.util.Hashtable;

/**
* A descriptor for a storage area that is available
* for objects on the heap.
* Memory is grouped in distinct MemorySpaces.
* <p>
* Access to several methods of this class is checked against the memory
* strategy (if installed by {@link #setStrategyManager}).  In the case of a
* failed check the strategy throws an exception.
* <p>
* An {@link IllegalMemorySpaceStateException} is thrown if an attempt is made to
* access a memory space after it has been destroyed.
*/
public class MemorySpace
{

	String name;
	/**
	 * -1 means no native space; isValid treats both -1 and 0 as invalid, and 0 is set after
	 * removal.
	 */
	long address = -1;

	static MemorySpaceStrategyManager strategy;
	// All known memory spaces, keyed by their native address
	static Hashtable currentMemorySpaces; 
	// baseMemorySpace is used to switch into the base memory space
	static MemorySpace baseMemorySpace;

	static {
		// The suffix defaults to "10" when the property is unset.
		String libName = "ivemsp" 
			+ System.getProperty("com.ibm.oti.vm.library.version", "10");
		// A load failure is only reported on stderr; class initialisation continues to the native
		// call below.
		try {
			System.loadLibrary(libName);
		} catch (UnsatisfiedLinkError e) {
			System.err.println("Could not load library: " + libName);
		}
		// Must exist before any constructor call, because every constructor registers itself in
		// this table.
		currentMemorySpaces = new Hashtable();
		// Try to create a MemorySpace object from the current J9MemorySpace
		long baseAddress = -1;
		try {
			baseAddress = getCurrentJ9MemorySpaceFor(Thread.currentThread());
		} catch (UnsatisfiedLinkError e) {
			// natives are unavailable, so memory spaces stay unsupported
		}
		// If we could, then memory spaces are supported and we set up the
		// baseMemorySpace
		if (baseAddress != -1)
			baseMemorySpace = new MemorySpace("Base", baseAddress);
	}

	/**
	 * Registers under its native address; a later space with the same address replaces the earlier
	 * table entry.
	 */
	MemorySpace(String name, long address)
	{
		// Copying allocates a new String while this constructor runs, so from createMemorySpace
		// the name lives in the base space.
		this.name = new String(name.toCharArray());
		this.address = address;
		currentMemorySpaces.put(new Long(address), this);
	}

	/**
	 * Fill the specified array with the object instances held in 
	 * this J9MemorySpace and return the total number of objects.
	 * A result not smaller than the buffer length means that the buffer
	 * was too small.
	 * 
	 * @param memorySpace The J9MemorySpace whose contents should be returned.
	 * @param buffer The buffer to fill.
	 * @return the number of objects, or -1 on error.
	 */
		native int allObjectsInJ9MemorySpace(long memorySpace, Object[] buffer);
		
		static native int allReferencesToObject(Object anObject, Object[] buffer);
		
		/**
		 * Rules: neither the base space nor the caller's current space may be removed, and a given
		 * remnants space must be valid and not in the removal list.
		 */
		protected static void checkForIllegalArguments(MemorySpaceRemovalDescription parameter) {
			MemorySpace[] toBeRemoved = parameter.getMemorySpaces();
			long cms = getCurrentJ9MemorySpace();
			for(int i = 0; i<toBeRemoved.length; i++) {
				// Make sure we're not trying to remove base
				if(toBeRemoved[i] == baseMemorySpace)
					throw new IllegalArgumentException(
						"Cannot remove the base memory space");
				// Make sure we're not trying to remove current
				else if(toBeRemoved[i].address == cms)
					throw new IllegalArgumentException(
						"Cannot remove the active memory space");
			}
			
			MemorySpace remnantsMs = parameter.getRemnantsMemorySpace();
			// The remnants space is optional
			if(remnantsMs != null) {
				if(!remnantsMs.isValid())
					throw new IllegalArgumentException(
						"Invalid RemnantsMemorySpace");
				
				for(int i = 0; i<toBeRemoved.length; i++)
					if(toBeRemoved[i] == remnantsMs)
						throw new IllegalArgumentException(
							"Cannot remove RemnantsMemorySpace");
			}
		}

	/**
	 * Null throws NullPointerException; a removed or never-assigned space throws
	 * IllegalMemorySpaceStateException.
	 */
	static void checkMemorySpace(MemorySpace ms)
	{
		if (ms == null)
			throw new NullPointerException("Memory space is null");
		if (!ms.isValid())
			throw new IllegalMemorySpaceStateException(
				"MemorySpace is invalid/destroyed");
	}

	static native long createJ9MemorySpace(MemorySpaceDescription desc)
		throws MemorySpaceException;

	/**
	 * This method creates a new MemorySpace.
	 * 
	 * @param	msd	A description of the parameters to use to create the
	 *					new memory space.
	 * @return	The new memory space
	 * @exception MemorySpaceException If the memory space could not be created.
	 */
	public static synchronized MemorySpace createMemorySpace(
		MemorySpaceDescription msd)
		throws MemorySpaceException
	{
		// * Check if memory spaces are supported.
		if (baseMemorySpace == null)
			throw new MemorySpaceException("MemorySpaces are not supported");
		// The strategy sees the request before the name check, so it is consulted even for a name
		// that turns out to be taken.
		if (strategy != null)
			strategy.checkMemorySpaceCreation(msd);
			
		// getMemorySpace(String) ignores case, so "Heap" and "heap" count as the same name.
		String name = msd.getName();
		// * Check to see if such a name is already in use.
		if (getMemorySpace(name) != null)
			throw new MemorySpaceException(
				"MemorySpace '" + name + "' already exists");

		// * Create the memory space
		long j9MemorySpaceFromCreation = createJ9MemorySpace(msd);

		// Saved so the caller's current space can be restored after the Java object is built.
		long aCurrent = getCurrentJ9MemorySpace();

		// * Build the Java object in the base memory space, then switch back
		MemorySpace space;
		// The Java object is built while the base space is current; finally restores the caller's
		// space even if construction throws.
		try {
		    setCurrentJ9MemorySpace(baseMemorySpace.address);
		    space = new MemorySpace(name, j9MemorySpaceFromCreation);
		} finally {
		    setCurrentJ9MemorySpace(aCurrent);
		}
		return space;
	}

	static native long getCurrentJ9MemorySpace();

	static native long getCurrentJ9MemorySpaceFor(Thread thread);

	/**
	 * Get the current MemorySpace associated with the current thread.
	 * @return 	current MemorySpace for this thread
	 */
	public static MemorySpace getCurrentMemorySpace()
	{
		// Null when no current space is set (-1) or its address has no registered MemorySpace.
		return getMemorySpace(getCurrentJ9MemorySpace());
	}

	/**
	 * Get the current memory space of a particular thread.  This
	 * may be set by the the thread by calling 
	 * {@link #setCurrentMemorySpace} on the thread.
	 * @return the current memory space for a particular thread
	 * @see #setCurrentMemorySpace(MemorySpace)
	 */
	public static MemorySpace getCurrentMemorySpaceFor(Thread thread)
	{
		return getMemorySpace(getCurrentJ9MemorySpaceFor(thread));
	}

	/**
	 * Get an array of all the memory spaces currently known.
	 * @return an array of memory spaces
	 */
	public static synchronized MemorySpace[] getCurrentMemorySpaces()
	{
		// The null check covers calls made before the static initialiser has created the table.
		int size = (currentMemorySpaces == null) ? 0 : currentMemorySpaces.size();

		MemorySpace[] ms = new MemorySpace[size];
		if (size > 0) {
			Enumeration enumeration = currentMemorySpaces.elements();
			int index = 0;
			while (enumeration.hasMoreElements())
				ms[index++] = (MemorySpace) enumeration.nextElement();
		}
		return ms;
	}

	native MemorySegment getJ9MemorySegment(long memorySpace, int type);





	native MemorySegment[] getJ9MemorySegments(long memorySpace);

	static native long getJ9MemorySpaceFor(Object anObject);

	/**
	 * Returns all the {@link MemorySegment MemorySegments} in this memory
	 * space or the empty array if this memory space is not valid.
	 * 
	 * @return	The array of {@link MemorySegment MemorySegments} in this
	 * 			memory space.
	 *
	 * @see com.ibm.ive.memoryModel.MemorySegment
	 */
	public MemorySegment[] getMemorySegments()
	{
		return isValid()? getJ9MemorySegments(address) : new MemorySegment[0];
	}

	static MemorySpace getMemorySpace(long space)
	{
		// Both -1 and addresses not in the table map to null.
		return (space == -1)? null : (MemorySpace)currentMemorySpaces.get(new Long(space));
	}

	/**
	 * Get the MemorySpace with the given name, ignoring case.  If no such
	 * space exists return <code>null</code>.
	 * 
	 * @return		The MemorySpace 
	 */
	 public static MemorySpace getMemorySpace(String name)
	 {
	 	// Linear scan in Hashtable order; the first case-insensitive match wins.
	 	if (currentMemorySpaces != null) {
		Enumeration enumeration = currentMemorySpaces.elements();
		// while there are memory spaces present
		while (enumeration.hasMoreElements()) {
			// get the upcoming memory space
			MemorySpace ms = (MemorySpace)enumeration.nextElement();
			// check the names and if a match, return the memory space
			if (ms.getName().equalsIgnoreCase(name)) return ms;
		}
	
	 	}
	 	// otherwise return nothing
	 	return null;
	 }

	 /**
	 * Returns the memory space that holds the specified object.
	 *
	 * @param o 		the object in question
	 * @return		The MemorySpace of the object
	 */
	public static MemorySpace getMemorySpaceFor(Object o)
	{
		return getMemorySpace(getJ9MemorySpaceFor(o));
	}


	/**
	 * Returns the name of the MemorySpace.
	 * 
	 * @return		The name of this MemorySpace.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns a MemorySegment for the new generation of the memory space.
	 *
	 * @return 		MemorySegment for the new space, or null if this
	 * 				memory space is not valid.
	 *
	 * @see	com.ibm.ive.memoryModel.MemorySegment
	 */

	public MemorySegment getNewSpaceSegment()
	{
		return isValid() ?
			getJ9MemorySegment(address, MemorySegment.MEMORY_TYPE_NEW)
			: null;
	}
	
	/**
	 * Returns an array of all objects located in this memory
	 * space.
	 *
	 * @return		The array containing objects in this memory space.
	 * <p>
	 * An {@link IllegalMemorySpaceStateException} is thrown if this memory space has
	 * been destroyed.
	 */
	public Object[] getObjects() {
		checkMemorySpace(this);
		if (strategy != null)
			strategy.checkMemorySpaceAccess(this);
		
		// The buffer doubles until the native count fits. Example: 250 objects fail at 100 and
		// 200, fit in 400, and a 250-element array is returned.
		int size = 100;
		Object[] temp = new Object[size];
		for(;;) {
			int count = allObjectsInJ9MemorySpace(address, temp);
			// Native errors are reported as an empty array, not an exception.
			if(count == -1) {
				// Unknown error condition
				return new Object[0];
			}
			else if(count < size) {
				// If the count reaches the size, the buffer was too small;
				// otherwise we have the right amount.
				Object[] objects = new Object[count];
				System.arraycopy(temp, 0, objects, 0, count);
				return objects;
			}
			else {
				size *= 2;
				temp = new Object[size];
			}
		}
	}
	
	/**
	 * Returns a MemorySegment for the old generation of the memory space.
	 *
	 * @return 		MemorySegment for the old space, or null if this
	 * 				memory space is not valid.
	 *
	 * @see	com.ibm.ive.memoryModel.MemorySegment
	 */
	public MemorySegment getOldSpaceSegment()
	{
		return isValid() ?
			getJ9MemorySegment(address, MemorySegment.MEMORY_TYPE_OLD)
			:null;
	}
	
	/**
	 * Returns an array of all objects located in all MemorySpaces 
	 * that have a pointer to this object.
	 *
	 * @param anObject	The object to find references to
	 */
	public static Object[] getReferencesTo(Object anObject) {
		// The access check is made against the space holding the Runtime object, not the space of
		// anObject.
		if(strategy != null)
			strategy.checkMemorySpaceAccess(
				getMemorySpaceFor(Runtime.getRuntime()));
		
		
		// Same doubling as getObjects, starting from 8 slots: 8, 16, 32, and so on.
		int size = 8;
		Object[] temp = new Object[size];
		for(;;) {
			int count = allReferencesToObject(anObject, temp);
			if(count == -1) {
				// Unknown error condition
				return new Object[0];
			}
			else if(count < size) {
				// If the count reaches the size, the buffer was too small;
				// otherwise we have the right amount.
				Object[] objects = new Object[count];
				System.arraycopy(temp, 0, objects, 0, count);
				return objects;
			}
			else {
				size *= 2;
				temp = new Object[size];
			}
		}
	}

	/**
	 * This function returns the current installed memory space
	 * strategy.
	 *
	 * @return The memorySpace strategy manager, or null, if one has not
	 * yet been installed.
	 */
	public static MemorySpaceStrategyManager getStrategyManager()
	{
		return strategy;
	}

	/**
	* Returns true until this MemorySpace has been successfully removed
	* using the {@link #removeMemorySpaces} method.
	*
	* @return true if the MemorySpace has not been destroyed.
	*/
	public boolean isValid()
	{
		// 0 marks a removed space and -1 marks one with no native address.
		return (address == 0 || address == -1) ? false : true;
	}

	native long moveObjectToJ9MemorySpace(long memorySpace, Object anObject)
		throws MemorySpaceException;

	/**
	 * Move an object into this memory space.
	 *
	 * @param 	anObject		The object to move.
	 * @return	The memory space of the moved object.  This may or may
	 * 					not be the memory space referred to in this call.
	 * @exception com.ibm.ive.memoryModel.MemorySpaceException 
	 * If the object could not be moved into the MemorySpace.
	 * 
	 */
	public MemorySpace moveObjectToMemorySpace(Object anObject)
		throws MemorySpaceException
	{
		checkMemorySpace(this);
		if (strategy != null)
			strategy.checkMemorySpaceAccess(this);
		// The result may be a different space than this one, and is null if the native address is
		// not registered.
		return getMemorySpace(moveObjectToJ9MemorySpace(address,anObject));
	}

	static native void removeJ9MemorySpace(
		long oldSpace, 
		int force, 
		long newSpace)
		throws MemorySpaceException;

	/**
	 * Null and already-invalid entries are skipped. A failure does not stop the loop; only the
	 * last exception is rethrown, after every entry has been tried.
	 */
	static synchronized void removeJ9MemorySpaces(
		MemorySpace[] memorySpaces, 
		int force, 
		long j9MemorySpace)
		throws MemorySpaceException
	{
		MemorySpaceException ex = null;
		for (int i = 0; i < memorySpaces.length; ++i) {
			//If the space is still valid, attempt to remove it
			if (memorySpaces[i] != null && memorySpaces[i].isValid())
				//if the removal is successful, remove it from the 
				//hash table and set the address as 0
				try {
					removeJ9MemorySpace(
						memorySpaces[i].address, 
						force, 
						j9MemorySpace);
					// Must run before the address is zeroed, because the table key is the old
					// address.
					currentMemorySpaces.remove(
						new Long(memorySpaces[i].address));
					memorySpaces[i].address = 0;
				} catch (MemorySpaceException e) {
					ex = e;
				}
		}
		if (ex != null)
			throw ex;
	}

	/**
	 * Delete the specified memory spaces.  If there is an error of
	 * some form, a MemorySpaceException is thrown.  In this
	 * case, some MemorySpace(s) may still be valid.  Successfully removed
	 * spaces are taken out of the removal description's list.
	 * 
	 * @param parameter The description of the memory spaces to remove,
	 * the force flag and the optional remnants space.
	 * @exception MemorySpaceException If a problem occured deleting the memory
	 * space.  
	 * @see MemorySpaceRemovalDescription
	 */
	public static synchronized void removeMemorySpaces(MemorySpaceRemovalDescription parameter)
		throws MemorySpaceException
	{
		// * Check if memory spaces are supported.
		if (baseMemorySpace == null)
			throw new MemorySpaceException("MemorySpaces are not supported");
		// The strategy check runs before the argument checks, so it also sees requests that are
		// later rejected.
		if (strategy != null)
			strategy.checkMemorySpaceRemoval(parameter);
		
		checkForIllegalArguments(parameter);
		
		// * Collect garbage twice and run finalizers before removing,
		//	 so that finalizers get a chance to run.
		System.gc();
		System.gc();
		System.runFinalization();
		// Give the finalizers some time to finish.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		
		MemorySpace[] toBeRemoved = parameter.getMemorySpaces();
		
		// 0 is passed to the native removal when no valid remnants space is given.
		long remnantsMemorySpaceAddress = 0;
		MemorySpace remnantsMs = parameter.getRemnantsMemorySpace();
		// The remnants space is optional
		if(remnantsMs != null && remnantsMs.isValid())
			remnantsMemorySpaceAddress = remnantsMs.address;
		
		// * Try to remove all the J9 memory spaces associated
		//   with the collection of Java memory spaces
		MemorySpaceException ex = null;
		// The exception is held so the list is still pruned before it is rethrown.
		try {
			removeJ9MemorySpaces(
				toBeRemoved, 
				parameter.isForceOn()? 1 : 0, 
				remnantsMemorySpaceAddress);
		} catch (MemorySpaceException e) {
			ex = e;
		}

		// * Drop the successfully removed spaces from the description.
		for (int i = 0; i < toBeRemoved.length; ++i) {
			// Address 0 marks a space removed by this call, and also any space that was already
			// removed earlier.
			if (toBeRemoved[i].address == 0) {
			    // remove the MemorySpace from the parameter array
			    parameter.removeFromList(toBeRemoved[i]);
			}
		}
		// If there were any problems, throw the last one.
		if(ex != null)
			throw ex;
	}

	static native long selectJ9MemorySpaceOf(Object anObject);

	/**
	 * Return the memory space that the VM would place
	 * an object in.
	 *
	 * @param 	anObject	the object in question.
	 * @return	The MemorySpace that an object would be placed in.
	 */
	public static MemorySpace selectMemorySpaceOf(Object anObject)
	{
		// Null is rejected before the strategy or native code sees it.
		if (anObject == null)
			throw new NullPointerException("Cannot select memory space for null");
		if (strategy != null)
			strategy.checkMemorySpaceAccess(getMemorySpaceFor(anObject));
		
		return getMemorySpace(selectJ9MemorySpaceOf(anObject));
	}

	static native void setCurrentJ9MemorySpace(long newMemorySpace);

	/**
	 * Set the given memory space as the current space for this thread.
	 * <p>
	 * An {@link IllegalMemorySpaceStateException} is thrown if the memory space has
	 * been destroyed.
	 * @see #getCurrentMemorySpace()
	 */
	public static void setCurrentMemorySpace(MemorySpace ms)
	{
		// Validity is checked before the strategy, so a removed or null space never reaches
		// checkMemorySpaceAccess.
		checkMemorySpace(ms);
		if (strategy != null)
			strategy.checkMemorySpaceAccess(ms);
		setCurrentJ9MemorySpace(ms.address);
	}

	/**
	 * This function is used to set the memory space strategy.  Such
	 * a strategy will be used to check access permissions.
	 * <p>
	 * If a strategy is already installed, it is asked to check its
	 * replacement with the new one first.
	 *
	 * @param 	s	The strategy to install.
	 */
	public static synchronized void setStrategyManager(
		MemorySpaceStrategyManager s)
	{
		// The old strategy can veto by throwing, which leaves it installed. The first install is
		// unchecked, and installing null removes all later checks.
		if(strategy != null)
			strategy.checkReplacementWith(s);
		
		strategy = s;
	}

	/**
	 * Print a human-readable string of information about this memory space.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer(36);

		if (name != null) {
			s.append(name);
			s.append(" ");
		}
		s.append("MemorySpace@");
		s.append(Long.toHexString(address));
		return s.toString();
	}
}
