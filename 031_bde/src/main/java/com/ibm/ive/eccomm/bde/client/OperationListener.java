package com.ibm.ive.eccomm.bde.client;

/**
 * Told when a named operation starts and again when it ends.
 */
public interface OperationListener {

	/**
	 * Called when the specified operation starts.   
	 * 
	 * @param operation Name of operation.
	 */		
	public void operationStarted(String operation);
	
	/**
	 * Called when the operation has completed.
	 * 
	 */		
	public void operationEnded();	
}
