package com.ibm.ive.memoryModel;

/**
* The strategy class that is used during MemorySpace creation, removal
* and access.
*/
public interface MemorySpaceStrategyManager
{

	/**
 	 * Called by {@link MemorySpace#createMemorySpace createMemorySpace} 
 	 * to verify 
 	 * that the thread doing the creation has the appropriate privilege.  If 
 	 * for some reason this method is unable to determine if the creation
 	 * is allowed, an exception should be thrown.
	 */
	public void checkMemorySpaceCreation(MemorySpaceDescription parameter);

	/**
	* Called by {@link MemorySpace#removeMemorySpaces removeMemorySpaces}
	* to verify that the thread doing the removal has the appropriate 
	* privilege.   If for some reason this method is unable to determine
	* if the removal is permitted or not, an exception should be thrown.
	*/
	public void checkMemorySpaceRemoval(MemorySpaceRemovalDescription parameter);

	/**
	* Called by {@link MemorySpace#setStrategyManager} when the
	* invoking thread attempts to replace the current strategy with a 
	* new strategy.  At this point the new strategy is passed as a parameter,
	* and it allows the current strategy manager to examine the new strategy.
	*/
	public void checkReplacementWith(MemorySpaceStrategyManager aManager);
	
	/**
	 * Called by other MemorySpace routines ({@link MemorySpace#getObjects getObjects}, {@link MemorySpace#moveObjectToMemorySpace moveObjectToMemorySpace}, {@link MemorySpace#getReferencesTo getReferencesTo}, {@link MemorySpace#setCurrentMemorySpace setCurrentMemorySpace}, {@link MemorySpace#selectMemorySpaceOf selectMemorySpaceOf}), this method should determine if the thread doing the access has the appropriate privilege.  If for some reason this method cannot verify that the access is permitted, it should throw an exception.
	 */
	public void checkMemorySpaceAccess(MemorySpace memorySpace);
}
