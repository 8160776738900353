/*
 * Holds a UUID as a node number and a 16-byte array.
 */
package com.ibm.ive.jxe.options;

public class UUIDValue {
	public long node;
	public byte bytes[] = new byte[16];

	UUIDValue() {
	}
}
