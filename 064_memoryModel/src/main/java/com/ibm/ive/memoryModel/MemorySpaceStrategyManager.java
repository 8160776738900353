package com.ibm.ive.memoryModel;

/**
 * Interface that must be implemented by any external applications that wish manage and 
 * control the execution of the MemorySpace APIs on behalf of their client.
 *
 */

public interface MemorySpaceStrategyManager {
	
/**
 * Checks access to the MemorySpace args.
 * <p> 
 * For example, the MemorySpaceStrategyManager may have a strategy which doesn't allow the
 * client to use one MemorySpace in order to inspect and collect another.
 * <p>
 * 
 * @param ms the MemorySpace whose access is to be checked
 */
public void checkMemorySpaceAccess(MemorySpace ms);
/**
 * Checks assignment to the MemorySpace args.
 * <p> 
 * For example, the MemorySpaceStrategyManager may have a strategy which doesn't allow the current memory 
 * space to be set to a given MemorySpace or restrict a Thread's ability to execute in a MemorySpace. 
 * <p>
 * 
 * @param ms the MemorySpace whose assignment is to be checked
 * @param thread the thread
 */
public void checkMemorySpaceAssigment(MemorySpace ms, Thread thread);
/**
 * Checks creation of a MemorySpace described by the arg.
 * <p> 
 * For example, the MemorySpaceStrategyManager may have a strategy which rejects the creation of >n 
 * MemorySpaces.
 * <p>
 * 
 * @param msd the MemorySpace to be created
 */
public void checkMemorySpaceCreation(MemorySpaceDescription msd);
/**
 * Checks removal of MemorySpaces.
 * <p> 
 * For example, the MemorySpaceStrategyManager may have a strategy which rejects the removal of 
 * the MemorySpace that owns it.
 * <p>
 * 
 * @param parameter the MemorySpaces to be removed and remnants MemorySpace reference
 */
public void checkMemorySpaceRemoval(MemorySpaceRemovalDescription parameter);
/**
 * Checks that the given manager can replace this one.
 * <p> 
 * For example, the MemorySpaceStrategyManager may have a strategy which rejects a manager 
 * that these ops aren't as permissive as its own.
 * <p>
 * 
 * @param manager the manager that wants to replace this one
 */
public void checkReplacementWith(MemorySpaceStrategyManager manager);
}
