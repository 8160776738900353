/*
 * Tracks LogService registrations from construction on and sends each message to the first tracked
 * service that still resolves, otherwise prints it to the stream.
 */
package com.ibm.osg.util;

import java.io.PrintStream;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Logs to the LogService while one is registered, else to a print stream.
 */
public class LogTracker extends ServiceTracker {

	protected PrintStream out;

	public LogTracker(BundleContext context, PrintStream out) {
		super(context, LogService.class.getName(), null);
		this.out = out;
		open();
	}

	public void log(int level, String message) {
		log(level, message, null);
	}

	public void log(int level, String message, Throwable exception) {
		// Null when no LogService is tracked.
		ServiceReference[] refs = getServiceReferences();
		if (refs != null) {
			for (int i = 0; i < refs.length; i++) {
				LogService log = (LogService)getService(refs[i]);
				if (log != null) {
					log.log(level, message, exception);
					return;
				}
			}
		}
		// Locking on the stream keeps one message's line and its stack trace together when several
		// threads log at once.
		synchronized (out) {
			out.println("[" + level + "] " + message);
			if (exception != null)
				exception.printStackTrace(out);
		}
	}
}
