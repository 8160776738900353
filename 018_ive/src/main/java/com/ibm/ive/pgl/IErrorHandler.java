package com.ibm.ive.pgl;

import com.ibm.ive.pgl.event.ParserErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;

/**
 * Receives the error events fired through an ErrorHandlerManager.
 */
public interface IErrorHandler {
	/**
	 * Runtime errors come here, parser errors to the overload below.
	 */
	public void handleErrorEvent(RuntimeErrorEvent event);

	public void handleErrorEvent(ParserErrorEvent event);
}
