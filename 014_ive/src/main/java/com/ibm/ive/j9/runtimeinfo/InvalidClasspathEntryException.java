package com.ibm.ive.j9.runtimeinfo;

import java.text.MessageFormat;

import org.eclipse.jdt.core.IClasspathEntry;

/**
 * Exception for each classpath entry which is invalid, but does not belong to j9.
 */
public class InvalidClasspathEntryException extends Exception {

	private IClasspathEntry _entry;
	private String _message;
	
	public InvalidClasspathEntryException(String message, IClasspathEntry theEntry) {
		_entry = theEntry;
		_message = message;
	}	
	
	/**
	 * Built on each call; a null entry makes it throw.
	 */
	public String getMessage() {
		return MessageFormat.format(Messages.getString("InvalidClasspathEntryException.{0}__{1}_1"), new String[] {  //$NON-NLS-1$
				_entry.toString(), _message });
	}	
	
	public IClasspathEntry getEntry() {
		return _entry;
	}
}
