/*
 * Stand-in for the device VM's memory space failure (VM internal).
 */
package com.ibm.oti.vm;

public class MemorySpaceException extends RuntimeException {

	public MemorySpaceException(String message) {
		super(message);
	}
}
