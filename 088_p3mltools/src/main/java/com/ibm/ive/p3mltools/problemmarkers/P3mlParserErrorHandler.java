package com.ibm.ive.p3mltools.problemmarkers;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Turns the problems the parser reports on a .p3ml file into problem markers on that file
 * (type P3mlValidator.MARKER_TYPE: message, severity, line number).
 */
public class P3mlParserErrorHandler implements ErrorHandler {

	IFile file;

	public P3mlParserErrorHandler(IFile file) {
		this.file = file;
	}

	/**
	 * Removes the markers an earlier validation left on the file.
	 */
	public void clearMarkers() {
		try {
			// DEPTH_ZERO limits the deletion to this file's own markers, and true includes
			// subtypes of MARKER_TYPE.
			file.deleteMarkers(P3mlValidator.MARKER_TYPE, true, IResource.DEPTH_ZERO);
		} catch (CoreException e) {
		}
	}

	public void addMarker(String message, int severity, int line) {
		try {
			IMarker marker = file.createMarker(P3mlValidator.MARKER_TYPE);
			marker.setAttribute(IMarker.MESSAGE, message);
			marker.setAttribute(IMarker.SEVERITY, severity);
			// SAX reports -1 when the line is unknown, and the validator passes 0 for read
			// failures, so any value of 0 or below gets no line attribute.
			if (line > 0)
				marker.setAttribute(IMarker.LINE_NUMBER, line);
		} catch (CoreException e) {
		}
	}

	public void warning(SAXParseException exception) throws SAXException {
		addMarker(exception.getMessage(), IMarker.SEVERITY_WARNING, exception.getLineNumber());
	}

	public void error(SAXParseException exception) throws SAXException {
		addMarker(exception.getMessage(), IMarker.SEVERITY_ERROR, exception.getLineNumber());
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		addMarker(exception.getMessage(), IMarker.SEVERITY_ERROR, exception.getLineNumber());
		// Rethrowing stops the parse; validate catches the SAXException knowing the marker already
		// exists.
		throw exception;
	}

	/**
	 * The highest severity of the problem markers on the file; SEVERITY_INFO when it has none.
	 */
	public static int findHighestSeverity(IFile file) {
		int severity = IMarker.SEVERITY_INFO;
		if (file == null)
			return severity;
		try {
			IMarker[] markers = file.findMarkers(P3mlValidator.MARKER_TYPE, true, IResource.DEPTH_ZERO);
			// A marker without a severity attribute counts as SEVERITY_INFO, so it never raises
			// the result.
			for (int i = 0; i < markers.length; i++)
				severity = Math.max(severity, markers[i].getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO));
		} catch (CoreException e) {
		}
		return severity;
	}
}
