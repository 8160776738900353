package com.ibm.ive.analyzer.ui.model;

/**
 * Receives user-facing messages from the target interface. The confirm call blocks the operation
 * until the listener answers.
 */
public interface ITargetInterfaceMessageListener {
		
	/**
	 * An informative message has been posted.	 
	 */
	public void targetInterfaceMessage(String message);
			
	/**
	 * An error message has been posted.	 
	 */
	public void targetInterfaceErrorMessage(String message);
	
	/** Ask the listener for confirmation
	  * Returns true if listener wants to continue operation, 
	  * false otherwise.
	  */
	 
	public boolean targetInterfaceConfirmMessage(String message);
}
