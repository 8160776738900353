package com.ibm.ive.eccomm.bde.client;

/**
 * Represents a VM exception encountered by a client.
 */
public interface IClientException {
	
	/**
	 * Returns the message associated with this exception.
	 * 
	 * @return Exception message.
	 */
	public String getMessage();

	/**
	 * Returns the stack trace for this exception if available.
	 * 
	 * @return Stack trace of this exception, or <code>null</code> if 
	 *         no stack trace was supplied.
	 */
	public String getTrace();
	
	/**
	 * @see Object#toString()
	 */
	public String toString();
}
