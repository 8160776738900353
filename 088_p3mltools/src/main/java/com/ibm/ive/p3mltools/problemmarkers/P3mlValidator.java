package com.ibm.ive.p3mltools.problemmarkers;

import com.ibm.ive.p3mltools.IP3mlValidationListener;
import com.ibm.ive.p3mltools.P3mltoolsPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Validates .p3ml files against the plug-in's p3ml.xsd and reports the problems as markers:
 * the files changed by each build (resource change events) and, on a full build, every .p3ml
 * file of the open projects. Listeners are told when a file has been validated.
 */
public class P3mlValidator implements IResourceChangeListener {

	/** The type of the problem markers (declared in plugin.xml). */
	public static final String MARKER_TYPE = P3mltoolsPlugin.PLUGIN_ID + ".p3mlproblem"; //$NON-NLS-1$

	/**
	 * No duplicates: addP3mlValidationListener checks contains before adding.
	 */
	Vector listeners = new Vector();
	URL schema;

	public P3mlValidator() {
	}

	/**
	 * A validator checking against the given schema (by default the plug-in's p3ml.xsd).
	 */
	public P3mlValidator(URL schema) {
		this.schema = schema;
	}

	/**
	 * Looked up once and cached. It stays null while the plug-in is not running, and parse then
	 * sets no schema location.
	 */
	URL getSchema() {
		if (schema == null && P3mltoolsPlugin.getDefault() != null)
			schema = P3mltoolsPlugin.getDefault().find(new Path("p3ml.xsd")); //$NON-NLS-1$
		return schema;
	}

	public void addP3mlValidationListener(IP3mlValidationListener listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeP3mlValidationListener(IP3mlValidationListener listener) {
		listeners.removeElement(listener);
	}

	public void shutdown() {
		listeners.removeAllElements();
	}

	static boolean isP3ml(IResource resource) {
		return resource.getType() == IResource.FILE && "p3ml".equalsIgnoreCase(resource.getFileExtension()); //$NON-NLS-1$
	}

	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();
		if (delta == null)
			return;
		try {
			delta.accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta delta) {
					IResource resource = delta.getResource();
					// Only files that were added, or whose content changed. Adding markers changes
					// the file without the CONTENT flag, so the markers made here do not start
					// another validation.
					if (isP3ml(resource) && (delta.getKind() & (IResourceDelta.ADDED | IResourceDelta.CHANGED)) != 0
							&& (delta.getKind() == IResourceDelta.ADDED || (delta.getFlags() & IResourceDelta.CONTENT) != 0))
						validate((IFile) resource);
					// Returning true visits the children, so files in nested folders are reached.
					return true;
				}
			});
		} catch (CoreException e) {
			P3mltoolsPlugin.log(e.getStatus());
		}
	}

	/**
	 * Validates every .p3ml file of the open projects.
	 */
	public void fullBuild() {
		IProject[] projects = P3mltoolsPlugin.getProjects();
		for (int i = 0; i < projects.length; i++) {
			// A closed project's members cannot be visited.
			if (!projects[i].isOpen())
				continue;
			try {
				projects[i].accept(new IResourceVisitor() {
					public boolean visit(IResource resource) {
						if (isP3ml(resource))
							validate((IFile) resource);
						return true;
					}
				});
			} catch (CoreException e) {
				P3mltoolsPlugin.log(e.getStatus());
			}
		}
	}

	/**
	 * Replaces the file's problem markers by those of a validation against the schema, then tells
	 * the listeners.
	 */
	public void validate(IFile file) {
		P3mlParserErrorHandler handler = new P3mlParserErrorHandler(file);
		// Cleared before parsing, so the markers afterwards come only from this run.
		handler.clearMarkers();
		InputStream in = null;
		try {
			in = file.getContents(true);
			InputSource source = new InputSource(in);
			// The location is null for files outside the local file system. The system id lets the
			// parser resolve relative references.
			if (file.getLocation() != null)
				source.setSystemId(file.getLocation().toFile().toURI().toString());
			parse(source, getSchema(), handler);
		} catch (CoreException e) {
			handler.addMarker(e.getMessage(), org.eclipse.core.resources.IMarker.SEVERITY_ERROR, 0);
		} catch (SAXException e) {
			// a fatal error: already a marker
		} catch (IOException e) {
			handler.addMarker(e.getMessage(), org.eclipse.core.resources.IMarker.SEVERITY_ERROR, 0);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		// Work on a copy so a listener may add or remove listeners while being told. Listeners are
		// told even when the file could not be read.
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++)
			((IP3mlValidationListener) all[i]).validationComplete(file);
	}

	/**
	 * Parses the document with schema validation against the schema (no namespace), reporting
	 * to the handler.
	 */
	static void parse(InputSource source, URL schema, P3mlParserErrorHandler handler) throws SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness, validating and the schema feature together turn on XML Schema
		// validation in a Xerces-based parser.
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		try {
			factory.setFeature("http://apache.org/xml/features/validation/schema", true); //$NON-NLS-1$
			// External entities are not loaded while parsing.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			SAXParser parser = factory.newSAXParser();
			if (schema != null)
				parser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", schema.toString()); //$NON-NLS-1$
			org.xml.sax.XMLReader reader = parser.getXMLReader();
			reader.setErrorHandler(handler);
			// Content events are dropped; only the error handler's reports matter.
			reader.setContentHandler(new DefaultHandler());
			reader.parse(source);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			// Wrapped because callers handle only SAXException and IOException.
			throw new SAXException(e);
		}
	}
}
