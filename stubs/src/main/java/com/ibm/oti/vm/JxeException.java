// Stand-in for the device VM's class of the same name (the device VM is not available): thrown
// when an executable image (jxe) cannot be read or loaded.
package com.ibm.oti.vm;

public class JxeException extends Exception {

	public JxeException(String message) {
		super(message);
	}
}
