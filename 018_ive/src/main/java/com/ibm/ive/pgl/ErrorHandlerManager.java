package com.ibm.ive.pgl;

import java.util.Vector;

import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.ParserErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;

/**
 * Hands the error events fired by the toolkit to the registered error handlers.
 * One default manager is shared by the whole toolkit; views may own their own.
 */
public class ErrorHandlerManager {
	/**
	 * Shared by the whole toolkit: handlers added here stay until they are removed.
	 */
	private static ErrorHandlerManager defaultManager = new ErrorHandlerManager();

	private Vector listeners = new Vector();

	public static ErrorHandlerManager getDefault() {
		return defaultManager;
	}

	public void addListener(IErrorHandler listener) {
		// Adding a handler twice has no effect, so each handler gets an event once.
		if (!listeners.contains(listener)) listeners.addElement(listener);
	}

	public void removeListener(IErrorHandler listener) {
		listeners.removeElement(listener);
	}

	public void removeListeners() {
		listeners.removeAllElements();
	}

	/**
	 * Sends the event to every handler; parser errors and runtime errors go to
	 * their own method of the handler.
	 */
	public void fireErrorEvent(ErrorEvent event) {
		Object[] handlers;
		// Copied under the Vector's own lock and called outside it, so a handler may add or remove
		// handlers while an event is sent.
		synchronized (listeners) {
			handlers = new Object[listeners.size()];
			listeners.copyInto(handlers);
		}
		for (int i = 0; i < handlers.length; i++) {
			IErrorHandler handler = (IErrorHandler) handlers[i];
			// Error events of any other kind reach no handler.
			if (event instanceof ParserErrorEvent) {
				handler.handleErrorEvent((ParserErrorEvent) event);
			} else if (event instanceof RuntimeErrorEvent) {
				handler.handleErrorEvent((RuntimeErrorEvent) event);
			}
		}
	}
}
