package com.ibm.ive.memoryModel;

/**
 *  This exception is thrown by a shared collection
 * if its implementation is bounded and
 * (due to this limit being hit) an object cannot be entered into it 
 * 
 */
public class SharedCollectionFullException extends RuntimeException {
	/**
	 * Unchecked, so SharedHashtable.put can throw it without changing Hashtable's put signature.
	 */
	public SharedCollectionFullException() {
		super();
	}
	public SharedCollectionFullException(String message) {
		super(message);
	}

}
