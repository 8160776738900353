/*
 * Checked exception that only carries a message; library parsers turn it into IllegalLibException.
 */
package com.ibm.ive.j9.runtimeinfo;

public class IllegalPlatformException extends Exception {
	
	public IllegalPlatformException(String msg) {
		super(msg);
	}
	
}
