/*
 * Concrete DOMException that passes its code and message straight to the standard superclass.
 */
package com.ibm.ive.dom.implementation;

import org.w3c.dom.DOMException;

public class DOMExceptionImpl extends DOMException {
	// ---------- API
	public DOMExceptionImpl(short code, String message) {
		super(code, message);
	}
}
