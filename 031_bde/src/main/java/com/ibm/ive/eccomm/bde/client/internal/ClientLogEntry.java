/*
 * Parses one log entry element into its level, message and time, plus an optional service, bundle
 * and exception, and renders them as text for a log view. Level, Message and Time are read without
 * a presence check; Service, Bundle and Exception are used only when present. The nested service
 * reference and bundle are built with a null client, so they carry only the data parsed from the
 * element. toString writes a header line, then one indented line for each part that is present.
 */
package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.client.IClientException;
import com.ibm.ive.eccomm.bde.client.IClientLogEntry;
import com.ibm.ive.eccomm.bde.client.IServiceReference;
import com.ibm.pvc.messaging.Node;

import java.text.DateFormat;
import java.util.Date;

/**
 * Client log entry built from a log entry element.
 * 
 */
public class ClientLogEntry implements IClientLogEntry, ClientLogConstants {
		
	private int level;

	private String message;

	private Date time;

	private IServiceReference serviceReference;

	private IClientBundle bundle;

	private IClientException exception;
	
	/**
	 * Set when the message starts with the bundle-installed event text; only then does toString
	 * append the bundle location.
	 */
	private boolean eventBundleInstalled;
	
	public ClientLogEntry(Node logEntryElement) {
		// The Level text must parse as an int, or NumberFormatException is thrown.
		level = Integer.parseInt(logEntryElement.firstOccurrenceOf(LOGENTRY_LEVEL).getText());
		
		message = logEntryElement.firstOccurrenceOf(LOGENTRY_MESSAGE).getText();
		eventBundleInstalled = message.startsWith(EVENT_BUNDLE_INSTALLED);
		// Time is read as milliseconds since the epoch, which the Date(long) constructor expects.
		time = new Date(Long.parseLong(logEntryElement.firstOccurrenceOf(LOGENTRY_TIME).getText()));

		Node node = logEntryElement.firstOccurrenceOf(LOGENTRY_SERVICE);
		if (node != null) {
			serviceReference = new ServiceReference(node, null);
		}

		node = logEntryElement.firstOccurrenceOf(LOGENTRY_BUNDLE);
		if (node != null) {
			bundle = new ClientBundle(node, null);
		}
		
		node = logEntryElement.firstOccurrenceOf(LOGENTRY_EXCEPTION);
		if (node != null) {
			exception = new ClientException(node);
		}
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientLogEntry#getLevel()
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientLogEntry#getBundle()
	 */
	public IClientBundle getBundle() {
		return bundle;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientLogEntry#getException()
	 */
	public IClientException getException() {
		return exception;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientLogEntry#getMessage()
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientLogEntry#getServiceReference()
	 */
	public IServiceReference getServiceReference() {
		return serviceReference;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientLogEntry#getTime()
	 */
	public Date getTime() {
		return time;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientLogEntry#toString()
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The level is used as a direct index into LOG_LEVELS. Levels 1 to 4 give the error,
		// warning, info and debug labels, and 0 gives the invalid-level label. Any other value
		// throws ArrayIndexOutOfBoundsException.
		buffer.append(LOG_LEVELS[getLevel()]);
		buffer.append(": ").append(message); //$NON-NLS-1$
		buffer.append(" ("); //$NON-NLS-1$
		// Short date with medium time, in the default locale.
		buffer.append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(time));
		buffer.append(")"); //$NON-NLS-1$
		
		if (serviceReference != null) {
			buffer.append("\n  ").append(CDSBundleCoreMessages.getString("ClientLogView.Service.label")).append(": "); //$NON-NLS-2$ //$NON-NLS-1$
			String[] serviceClasses = serviceReference.getClasses();
			// Parentheses appear only for several classes. With classes a.A and b.B and id 7, this
			// gives "(a.A, b.B) {7}"; with one class a.A it gives "a.A {7}".
			if (serviceClasses.length > 1) {
				buffer.append("("); //$NON-NLS-1$
			}
			for (int i = 0; i < serviceClasses.length; i++) {
				if (i > 0) {
					buffer.append(", "); //$NON-NLS-1$
				}
				buffer.append(serviceClasses[i]);
			}
			if (serviceClasses.length > 1) {
				buffer.append(")"); //$NON-NLS-1$
			}
			buffer.append(" {").append(serviceReference.getServiceId()).append("}"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (bundle != null) {
			buffer.append("\n  ").append(CDSBundleCoreMessages.getString("ClientLogView.Bundle.label")).append(": "); //$NON-NLS-1$ //$NON-NLS-2$
			buffer.append(bundle.toString());
			// The location is shown only for installed events, and only when the bundle element
			// had a Location.
			if (eventBundleInstalled) {
				String location = bundle.getLocation();
				if (location != null) {
					buffer.append(" - ").append(location); //$NON-NLS-1$
				}
			}
			
		}
		
		if (exception != null) {
			buffer.append("\n  ").append(CDSBundleCoreMessages.getString("ClientLogView.Exception.label")).append(": "); //$NON-NLS-1$ //$NON-NLS-2$
			// ClientException.toString adds the trace on a further indented line when one was
			// supplied.
			buffer.append(exception.toString());
		}
		
		return buffer.toString();
	}
}
