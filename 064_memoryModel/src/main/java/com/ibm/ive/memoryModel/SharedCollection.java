package com.ibm.ive.memoryModel;

/**
 * Interface for a shared collection.
 */
public interface SharedCollection {
/**
 * 
 * @return the maximum number of elements the Shared Collection can hold or 0 if there is no limit
 */
public int getMaxCapacity();
}
