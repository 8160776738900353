package com.ibm.ive.memoryModel;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a Memory Space.
 *
 */
public class MemorySpace {
	String name;
	/**
	 * Both -1 and 0 mark an unusable space (see isValid); a successful removal sets 0.
	 */
	long address = -1;
	static MemorySpaceStrategyManager strategy;
	/**
	 * Registry of live spaces, searched by address and by name. The constructor adds to it, and
	 * removeJ9MemorySpaces removes from it.
	 */
	static Vector currentMemorySpaces = new Vector();  
	static MemorySpace baseMemorySpace, quarantineMemorySpace;

	public static final String BASE_MS_NAME = "Base";
		public static final String QUARANTINE_MS_NAME = "Quarantine";

	private static native long initializeVM();
	static {
		try {
			AccessController.doPrivileged(
				new PrivilegedAction() {
					public Object run() {
						// The library name carries the VM library version suffix, which is "15"
						// when the property is absent.
						System.loadLibrary("ivemsp" + System.getProperty("com.ibm.oti.vm.library.version", "15"));
						return null;
					}
					});
			// A zero result means native initialization failed, and quarantineMemorySpace then
			// stays null.
			long quarantineMemorySpaceAddress = initializeVM();
			if (quarantineMemorySpaceAddress == 0) {
				System.err.println("MemorySpace.initializeVM() failed");
			} else {
				quarantineMemorySpace = new MemorySpace(QUARANTINE_MS_NAME, quarantineMemorySpaceAddress);
			}
		} catch (UnsatisfiedLinkError e) {
			System.err.println("Could not load ivemsp natives");
		}
	
		// When the thread has no space (-1), baseMemorySpace stays null, and create and remove
		// then report that memory spaces are unsupported.
		long baseMemorySpaceAddress = -1;
		try {
			baseMemorySpaceAddress = MemorySpace.getCurrentJ9MemorySpaceFor(Thread.currentThread());
		} catch (UnsatisfiedLinkError e) {
			// natives are unavailable, so memory spaces stay unsupported
		}
		if (baseMemorySpaceAddress != -1) {
			baseMemorySpace = new MemorySpace(BASE_MS_NAME, baseMemorySpaceAddress);
		}
	}
	
	MemorySpace(String name, long address) {
		// The characters are copied, so the stored name is a new String object.
		this.name = new String(name.toCharArray()); 
		this.address = address;
		// Every instance registers itself, including the base and quarantine spaces.
		currentMemorySpaces.addElement(this);		   
	}

	native int allObjectsInJ9MemorySpace(long jms, Object[] objects);
	static native int allReferencesToObject(Object object, Object[]references);
	
	/**
	 * Rejects the removal of the base memory space and of the current memory space of the calling thread. 
	 * Rejects the removal if the remnants memory space is not valid or is itself to be removed.
	 * 
	 * @param parameter specifies memory spaces to be removed and remnants memory space
	 * 
	 * @exception java.lang.IllegalArgumentException with a corresponding message   
	 */
	protected static void checkForIllegalArguments(MemorySpaceRemovalDescription parameter) { 
		// The base space is matched by identity, and the calling thread's current space by
		// address.
		MemorySpace[] toBeRemoved = parameter.getMemorySpaces();
		long cms = getCurrentJ9MemorySpace();

		for (int i = 0; i < toBeRemoved.length; i++) {
			if (toBeRemoved[i] == MemorySpace.baseMemorySpace) {
				throw new IllegalArgumentException("Cannot remove the base memory space");
			} 
			if (toBeRemoved[i].address == cms) {
				throw new IllegalArgumentException("Cannot remove the active memory space");
			}							
		}	
		MemorySpace remnantsMs = parameter.getRemnantsMemorySpace();
		if (remnantsMs != null) {
			// The remnants space must be usable and must not be in the removal list.
			if (!remnantsMs.isValid()) {
				throw new IllegalArgumentException("Invalid RemnantsMemorySpace");
			}
			for (int i = 0; i < toBeRemoved.length; i++) {
				if (toBeRemoved[i] == remnantsMs) {
					throw new IllegalArgumentException("Cannot remove RemnantsMemorySpace");
				}							
			}	
		}
	}

	/**
	 * Compares and rejects the use of a <code>null</code> or invalid MemorySpace.
	 *   
	 * @param ms MemorySpace to be checked. 
	 * @exception java.lang.NullPointerException MemorySpace is null 
	 * @exception com.ibm.ive.memoryModel.IllegalMemorySpaceStateException MemorySpace is invalid/destroyed
	 */
	static void checkMemorySpace(MemorySpace ms) {
		if (ms == null) {
			throw new NullPointerException("Memory space is null");
		} else if (!ms.isValid()) {
			throw new IllegalMemorySpaceStateException("MemorySpace is invalid/destroyed"); 
		}
	}

	static native long createJ9MemorySpace(MemorySpaceDescription msd) throws MemorySpaceException;
	
	/**
	 *  Creates a MemorySpace given a <code>MemorySpaceDescription</code>.
	 *  <p>
	 *
	 * @param msd description of the desired memory space.
	 * @exception com.ibm.ive.memoryModel.MemorySpaceException if a memory space cannot
	 * be created or if a memory space already exists with the same name
	 */
	public static synchronized MemorySpace createMemorySpace(MemorySpaceDescription msd) throws MemorySpaceException {
		if (baseMemorySpace == null) {
			throw new MemorySpaceException("MemorySpaces are not supported");
		}
		if (strategy != null) {
			strategy.checkMemorySpaceCreation(msd);
		}
		String name = msd.getName();
		// Names compare ignoring case, so "Foo" and "foo" clash. The check and the creation both
		// run under the class lock.
		if (getMemorySpace(name) != null) {
			throw new MemorySpaceException("MemorySpace '" + name + "' already exists");
		}
		// The native space is created first, and its Java wrapper is built afterwards.
		long jms = createJ9MemorySpace(msd);
		
		// The caller's current space is saved here and restored in finally, so it survives even if
		// construction throws.
		long cms =  getCurrentJ9MemorySpace();
		MemorySpace memorySpace;
		try {
			// the MemorySpace object itself is allocated in the base memory space
			setCurrentJ9MemorySpace(baseMemorySpace.address);
			memorySpace = new MemorySpace(name, jms);
		} finally {
			setCurrentJ9MemorySpace(cms);
		}
		return memorySpace;
	}

	static native long getAvailableRamSize();

	static native long getCurrentJ9MemorySpace();
	static native long getCurrentJ9MemorySpaceFor(Thread thread);

	/**
	 * Return the current memory space for the current thread.
	 * @return the current MemorySpace for the current thread.
	 */
	public static MemorySpace getCurrentMemorySpace() {
		// Returns null when the thread's space is not in the registry.
		return getMemorySpace(getCurrentJ9MemorySpace());
	}

	/**
	 * Answers the actual current MemorySpace for a given <code>Thread</code>.
	 * <p>
	 *
	 * @param thread the <code>Thread</code> whose current MemorySpace is of interest
	 */
	public static MemorySpace getCurrentMemorySpaceFor(Thread thread) {
		if (thread.isAlive()) {
			return getMemorySpace(getCurrentJ9MemorySpaceFor(thread));	
		} else {
			throw new IllegalArgumentException("Thread is not alive");
		}
	}

	/**
	 * Returns an array of the current memory spaces including base and quarantine.
	 * 
	 * @return the current memory spaces
	 */
	public static synchronized MemorySpace[] getCurrentMemorySpaces() { 
		// Returns a snapshot under the class lock, so later additions or removals do not affect
		// the returned array.
		MemorySpace[] ms = new MemorySpace[currentMemorySpaces.size()];
		int index = 0;
		for (Enumeration enumeration = currentMemorySpaces.elements(); enumeration.hasMoreElements();) {
			ms[index++] = (MemorySpace) enumeration.nextElement(); 
		}
		return ms;
	}

	native MemorySegment getJ9MemorySegment(long jms, int oldMemory);
	native MemorySegment[] getJ9MemorySegments(long jms);
	static native long getJ9MemorySpaceFor(Object object);

	int getLowWaterMark() {
		checkMemorySpace(this);
		return getLowWaterMark(address);
	}
	private native int getLowWaterMark(long jms);
		
	/**
	 * Answers an array of all the MemorySegments associated with this MemorySpace.
	 * @return an array of all the MemorySegments associated with this MemorySpace.
	 */
	public MemorySegment[] getMemorySegments() {
		// An invalid space yields an empty array rather than an exception.
		return isValid() ? 	getJ9MemorySegments(address) : new MemorySegment[0]; 
	}

	static MemorySpace getMemorySpace(long jms) {
		// -1 means "no space", so it never matches a registry entry.
		if (jms != -1) {
			for (int i = 0; i < currentMemorySpaces.size(); i++) {
				if (((MemorySpace) (currentMemorySpaces.elementAt(i))).address == jms) {
					return (MemorySpace) (currentMemorySpaces.elementAt(i)); 
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Return the MemorySpace with the given name or null if the MemorySpace does not 
	 * exist.
	 * 
	 * @return the MemorySpace with the given name or null if the MemorySpace does not 
	 * exist.
	 */
	public static MemorySpace getMemorySpace(String name) {
		for (Enumeration enumeration = currentMemorySpaces.elements(); enumeration.hasMoreElements();) {
			MemorySpace ms = (MemorySpace) enumeration.nextElement();
			if (ms.getName().equalsIgnoreCase(name)) {
				return ms; 
			}
		}		
		return null;
	}

	/**
	 * Return the MemorySpace that is associated with the given Object or null if the MemorySpace
	 * does not exist.
	 * 
	 * @return the MemorySpace of the given Object or null if the MemorySpace does not 
	 * exist.
	 */
	public static MemorySpace getMemorySpaceFor(Object object) {
		return MemorySpace.getMemorySpace(MemorySpace.getJ9MemorySpaceFor(object));
	}
	
	/**
	 * Return the name of the MemorySpace
	 * 
	 * @return the name of the MemorySpace
	 */
	public String getName() {
		return name;
	}

	/**
	 * Answers the newspace MemorySegment for this MemorySpace.
	 *   
	 * @return the newspace MemorySegment for this MemorySpace. It returns null if the MemorySpace
	 * couldn't be resolved.  
	 */
	public MemorySegment getNewSpaceSegment() {
		return isValid() ? getJ9MemorySegment(address, MemorySegment.MEMORY_TYPE_NEW) : null;
	}

	/**
	 * Returns an array of objects that are currently in this MemorySpace.
	 * 
	 * @return an array of objects allocated in this MemorySpace
	 */
	public Object[] getObjects() {
		// The native call fills the buffer and returns the total count. When the count equals the
		// size, the buffer may have been too small, so it doubles and retries (100, 200, 400,
		// ...). A smaller count is trimmed into an exact-length array, and -1 yields an empty
		// array.
		int size = 100;
		Object[] objects = new Object[size], temp;
		int count;
	
		checkMemorySpace(this);
		if (strategy != null) {
			strategy.checkMemorySpaceAccess(this);
		}

		while (true) {
			count = allObjectsInJ9MemorySpace(address, objects);
			if (count == -1) {
				return new Object[0];
			} else if (count < size) {
				temp = new Object[count];
				System.arraycopy(objects, 0, temp, 0, temp.length);
				return temp;
			}
				size *= 2;
				objects = new Object[size];
				
			}
		}

	/**
	 * Answers the oldspace MemorySegment for this MemorySpace.
	 *   
	 * @return the oldspace MemorySegment for this MemorySpace. It returns null if the MemorySpace
	 * couldn't be resolved.  
	 */
	public MemorySegment getOldSpaceSegment() {
		return isValid() ? getJ9MemorySegment(address, MemorySegment.MEMORY_TYPE_OLD) : null;
	}

	/**
	 * Return the objects currently in all the MemorySpaces that refer to 
	 * the given Object. 
	 * <p>
	 * This is a method intended to assist memory space debugging tools.
	 * 
	 * @param object the Object whose referrers are of interest
	 * 
	 * @return an array of Objects
	 */
	public static Object[] getReferencesTo(Object object) {
		// Uses the same grow-and-retry scheme as getObjects, starting from 8 slots.
		int size = 8;
		Object[] objects = new Object[size], temp;
		int count;

		if (strategy != null) {
			// check restricted access only to Runtime
			strategy.checkMemorySpaceAccess(MemorySpace.getMemorySpaceFor(Runtime.getRuntime()));
		}
		while (true) {
			count = allReferencesToObject(object, objects);
			if (count == -1) {
				return new Object[0];
			} else if (count < size) {
				temp = new Object[count];
				System.arraycopy(objects, 0, temp, 0, temp.length);
				return temp;
			}
			size *= 2;
			objects = new Object[size];
		}
	}

 	/**
 	 *  Return the MemorySpaceStrategyManager used to control access to the MemorySpace's APIs.
	 * 
	 */
	public static MemorySpaceStrategyManager getStrategyManager() {
		return strategy;	
	}

	/**
	 *  Answers whether this MemorySpace is valid.
	 * 
	 * @return <code>true</code> if valid, <code>false</code> otherwise.
	 */
	public boolean isValid() {
		// 0 marks a removed space and -1 an unset one.
		if ((address != 0) && (address != -1)) {
			return true; 
		} else {
			return false; 
		}
	}

	native long moveObjectToJ9MemorySpace(long jms, Object object) throws MemorySpaceException;
	
	/**
	 * Move the given object to this MemorySpace.
	 *  
	 * @param object the object to be moved
	 * @return the MemorySpace that object resides in after the operation is performed
	 * @exception com.ibm.ive.memoryModel.MemorySpaceException if the operation is not successful.
	 */
	
	public MemorySpace moveObjectToMemorySpace(Object object) throws MemorySpaceException {
		checkMemorySpace(this);
		if (strategy != null) {
			strategy.checkMemorySpaceAccess(this);
		}
		// Returns null if the object ends up in a space that is not in the registry.
		return MemorySpace.getMemorySpace(moveObjectToJ9MemorySpace(address, object));
	}

	static native void removeJ9MemorySpace(long jms, int force, long remnants) throws MemorySpaceException;

	static synchronized void removeJ9MemorySpaces(MemorySpace[] ms, int force, long remnants) throws MemorySpaceException {
		// Keeps going after a failure so that every space is attempted. Only the last exception is
		// rethrown.
		MemorySpaceException ex = null;	
		for (int i = 0; i < ms.length; i++) {
			if (ms[i] != null && ms[i].isValid()) {
				try {
				removeJ9MemorySpace(ms[i].address, force, remnants);
				// The entry is unregistered and its address zeroed only after native removal
				// succeeds; the caller relies on address 0 to recognise success.
				currentMemorySpaces.removeElement(ms[i]);
				ms[i].address = 0;
				} catch (MemorySpaceException memorySpaceEx) {
					ex = memorySpaceEx;
				}
			}
		}
		if (ex != null) {
			throw ex;
		}
	}

	/**
	 * Remove and collect MemorySpaces. 
	 * <p>
	 * The memory removal strategy 
	 * will be checked by calling <code>MemorySpaceStrategyManager.checkMemorySpaceRemoval()</code>.
	 * If an argument validation fails an IllegalArgumentException is thrown.
	 * <p>
	 * If force is false the MemorySpaceRemovalDescription, this is indication that this method
	 * shouldn't be called unless all threads with a reference to (or the capability to acquire 
	 * a reference to) these memory spaces are dead, or are stopped, and the caller is 
	 * prepared to accept intermittent outages caused by the memory spaces being collected. 
	 * If the MemorySpaces do get collected, the system may terminate later. For example there may
	 * exist a VMThread object in the base memory space attached to the thread that was running in 
	 * the MemorySpace that was collected.
	 * 
	 * <p>
	 * The caller can specify another MemorySpace whose lifetime should be extended by the
	 * number of references to it from the MemorySpaces to be removed. Operations on 
	 * the remnantsMs argument are considered independent of all the pending removals.
	 * A remnantsMs MemorySpace cannot be removed at the same time it is being removed
	 * if it is in the list of memory spaces to be removed.  
	 * 
	 * @param parameter the parameter that specifies the memory spaces to be collected, the remnants memory
	 * space and the force flag.
	 * @exception com.ibm.ive.memoryModel.MemorySpaceException if memory spaces are not supported
	 * or a MemorySpace could not be removed.
	 */
	public synchronized static void removeMemorySpaces(MemorySpaceRemovalDescription parameter) throws MemorySpaceException {
	if (baseMemorySpace == null) {
			throw new MemorySpaceException("MemorySpaces are not supported");
		}
		if (strategy != null) {
			strategy.checkMemorySpaceRemoval(parameter);
		}
		// The strategy manager is consulted before the argument checks, so it sees even
		// descriptions that would be rejected.
		MemorySpace.checkForIllegalArguments(parameter);

	// Two collections and finalization are requested, then the thread pauses 100 ms, all before
	// any space is removed. An interrupt just ends the pause early.
	System.gc();
	System.gc();
	System.runFinalization();
	try {
		Thread.sleep(100);
	} catch (InterruptedException ex) {	// ignore
	}

		MemorySpace[] toBeRemoved = parameter.getMemorySpaces();
		// 0 tells the native removal that there is no remnants space.
		long remnantsMemorySpaceAddress = 0;
		MemorySpace remnantsMs = parameter.getRemnantsMemorySpace();
		if (remnantsMs != null && remnantsMs.isValid() ) {
			remnantsMemorySpaceAddress = remnantsMs.address;
		}
		
		MemorySpaceException ex = null;
		try {
			removeJ9MemorySpaces(toBeRemoved, parameter.isForceOn() ? 1 : 0, remnantsMemorySpaceAddress);
		} catch (MemorySpaceException memorySpaceEx) {
			ex = memorySpaceEx;
		}
		// Only successfully removed spaces (address 0) are dropped from the description. Failed
		// ones stay listed, so the same description can be retried.
		for (int i = 0; i < toBeRemoved.length; i++) {
			if (toBeRemoved[i].address == 0) {
				parameter.removeFromList(toBeRemoved[i]);
			}
		}	
		if (ex != null) {
			throw ex;
		}
		return;
	}

	static native long selectJ9MemorySpaceOf(Object object);

	/**
	 * Select the MemorySpace of param Object. 
	 * 
	 * @param object the object whose MemorySpace is to be selected
	 * @return the MemorySpace in which the method was originally called from
	 * @exception java.lang.NullPointerException object is null
	 */
	public static MemorySpace selectMemorySpaceOf(Object object) {
		if (object == null) {
			throw new NullPointerException("Cannot select memory space for null");
		} else {
			long cms = getCurrentJ9MemorySpace();
			long oms = getJ9MemorySpaceFor(object);
			// The strategy manager is consulted only when the space actually changes. ms may be
			// null if the object's space is not in the registry.
			if (cms != oms) {
				MemorySpace ms = MemorySpace.getMemorySpace(oms);
				if (strategy != null) {
					strategy.checkMemorySpaceAssigment(ms, Thread.currentThread());
				}
				setCurrentJ9MemorySpace(oms);
			}
			// Returns the previous space so the caller can restore it later.
			return MemorySpace.getMemorySpace(cms);
		}
	}

	static native void setCurrentJ9MemorySpace(long address);
	static native void setCurrentJ9MemorySpaceFor(long address, Thread thread);
	/**
	 *  Set the current MemorySpace for the current thread. 
	 *  Calls MemorySpaceStrategyManager.checkMemorySpaceAssigment() before 
	 *  setting the current MemorySpace.
	 *  <p>
	 *  
	 * @param ms the MemorySpace to set as current.
	 * @exception java.lang.NullPointerException if ms is null.
	 * @exception com.ibm.ive.memoryModel.IllegalMemorySpaceStateException if ms is invalid.
	 */
	public static void setCurrentMemorySpace(MemorySpace ms) {
		checkMemorySpace(ms);
		// Does nothing, and skips the strategy check, when ms is already current.
		if (getCurrentJ9MemorySpace() != ms.address) {
			if (strategy != null) {
				strategy.checkMemorySpaceAssigment(ms, Thread.currentThread());
			}
			setCurrentJ9MemorySpace(ms.address);
		}
	}
	
	/**
	 *  Set the current MemorySpace for the given Thread. 
	 *  Calls MemorySpaceStrategyManager.checkMemorySpaceAssigment() before 
	 *  setting the current MemorySpace.
	 *  <p>
	 *  
	 * @param ms the MemorySpace to set as current.
	 * @param thread the thread whose MemorySpace is to be set.
	 * @exception java.lang.NullPointerException if ms is null.
	 * @exception com.ibm.ive.memoryModel.IllegalMemorySpaceStateException if ms is invalid.
	 */
	
	public static void setCurrentMemorySpaceFor(MemorySpace ms, Thread thread) {
		checkMemorySpace(ms);
		// Same as setCurrentMemorySpace, but the strategy manager checks against the target
		// thread.
		if (getCurrentJ9MemorySpaceFor(thread) != ms.address) {
			if (strategy != null) {
				strategy.checkMemorySpaceAssigment(ms, thread);
			}
			setCurrentJ9MemorySpaceFor(ms.address, thread);
		}
	}
	
	void setLowWaterMark(int newValue) {
		checkMemorySpace(this);
		if (strategy != null) {
			strategy.checkMemorySpaceAccess(this);
		}
		setLowWaterMark(address, newValue);
	}
	private native void setLowWaterMark(long jms, int newValue);
	
	/**
	 * Set the MemorySpaceStrategyManager. 
	 * The MemorySpaceStrategyManager has control over the APIs in MemorySpace.
	 * If a manager is already set, it is asked through
	 * <code>MemorySpaceStrategyManager.checkReplacementWith()</code> whether it may be replaced.
	 * When no manager is set, no checks are performed.
	 * 
	 * @param msm MemorySpaceStrategyManager to set
	 */
	 public static synchronized void setStrategyManager(MemorySpaceStrategyManager msm) {
		// The current manager may veto its replacement by throwing. Passing null removes all
		// strategy checks.
		if (strategy != null) {
			strategy.checkReplacementWith(msm);
		}
		strategy = msm;			
 	}

	/**
	 * Answers a string representation for this MemorySpace.
	 * 
	 * @return the string representation for this MemorySpace
	 * 
	 * @see java.lang.Object#toString
	 */
	public String toString() {
		final int APPROX_SIZE = 36;
		StringBuffer s = new StringBuffer(APPROX_SIZE);
		if (name != null) {
			s.append(name);
			s.append(" ");
		}
		s.append("MemorySpace@");
		s.append(Long.toHexString(address));
		return s.toString();
	}
}
