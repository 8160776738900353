/*
 * Version whose token count is fixed at three through getNumTokens.
 */
package com.ibm.ive.eccomm.server.impl.common;

public class SpecVersion extends Version {

	public SpecVersion(String text) {
		super(text);
	}

	public int getNumTokens() {
		return 3;
	}
}
