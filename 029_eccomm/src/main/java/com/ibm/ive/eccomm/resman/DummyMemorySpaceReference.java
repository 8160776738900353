package com.ibm.ive.eccomm.resman;

/**
 * A dummy MemorySpaceReference
 */

public class DummyMemorySpaceReference implements MemorySpaceReference {
}
