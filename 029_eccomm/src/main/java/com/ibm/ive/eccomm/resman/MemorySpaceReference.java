package com.ibm.ive.eccomm.resman;

/**
 * Represents a reference to a MemorySpace object. It is obtained from
 * getCurrentMemorySpace or selectMemorySpaceOf. Any
 * MemorySpaceReference can be passed into a memory space specific operation,
 * such as setCurrentMemorySpace.
 * A MemorySpaceReference is used as a placeholder to let you access the memory
 * spaces supported directly. It does not contain any active data.
 * 
 * @see MemorySpaceAdapter
 */

public interface MemorySpaceReference extends com.ibm.pvc.resman.MemorySpaceReference {
}
