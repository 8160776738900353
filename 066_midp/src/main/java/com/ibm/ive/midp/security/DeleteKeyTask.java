/*
 * Declares an empty class that has only a no-argument constructor.
 */
package com.ibm.ive.midp.security;

public class DeleteKeyTask {

	public DeleteKeyTask() {
		super();
	}

}
