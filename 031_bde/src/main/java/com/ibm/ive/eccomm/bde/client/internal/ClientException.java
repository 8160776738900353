package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.client.IClientException;
import com.ibm.pvc.messaging.Node;

/**
 * Client exception built from an exception element.
 * 
 */
public class ClientException implements IClientException, ClientLogConstants {
	
	/** Exception message. */
	private String message;
	
	/** Exception stack trace. */
	private String trace;
	
	/**
	 * Creates an exception represented by an exception element.
	 * @param exceptionElement Exception element with details.
	 */
	public ClientException(Node exceptionElement) {

		// MessageDetails must be present. Trace is optional and leaves trace null when absent.
		message = exceptionElement.firstOccurrenceOf(EXCEPTION_MESSAGE).getText();
		Node node = exceptionElement.firstOccurrenceOf(EXCEPTION_TRACE);
		trace = (node == null) ? null : node.getText();		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClientException#getMessage()
	 */
	public String getMessage() {
		return message;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClientException#getTrace()
	 */
	public String getTrace() {
		return trace;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClientException#toString()
	 */
	public String toString() {
		// Gives the message, then the trace on an indented second line when one is present, e.g.
		// "Boom\n  at X.run".
		StringBuffer buffer = new StringBuffer();
		buffer.append(message);
		if (trace != null) {
			buffer.append("\n  ").append(trace); //$NON-NLS-1$
		}
		return buffer.toString();
	}
}
