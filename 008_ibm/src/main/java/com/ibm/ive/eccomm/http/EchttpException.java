/*
 * Checked exception carrying one of the HttpConstants ERROR_ codes, read back through
 * getExceptionCode.
 */
package com.ibm.ive.eccomm.http;

public class EchttpException extends Exception {
	private int exceptionCode = 0;

	public EchttpException(int code) {
		this.exceptionCode = code;
	}

	public int getExceptionCode() {
		return this.exceptionCode;
	}

}
