package com.ibm.jface.old;

/**
 * A veto exception is thrown when
 *  a property could not be set.
 */
public class SetPropertyVetoException
	extends Exception {
public SetPropertyVetoException() {
	super();
}
public SetPropertyVetoException(String s) {
	super(s);
}
}
