/*
 * Turns URIs, readers or SAX input sources into DOM documents through a supplied IDOMParser, and
 * keeps a list of visited URIs. The URI and reader routes build an InputSource that carries the
 * URI as its system id, parse it, and close the stream afterwards. The URI route also applies the
 * configured character encoding and logs how long parsing took. The system manager must be set
 * before the error handler manager is asked for.
 */
package com.ibm.ive.mlrf.io;

import com.ibm.ive.mlrf.IDOMRequestManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IDOMParser;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.Log;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class DOMRequestManager implements IDOMRequestManager {

	private IDOMParser parser;
	
	/**
	 * URIs recorded by addVisited, without duplicates; a match needs both equal URIs and the same
	 * anchor.
	 */
	private Vector visited;
	
	private SystemManager system;
	private String encoding;
	
	public DOMRequestManager(IDOMParser parser) {
		super();
		this.parser = parser;
		visited = new Vector();
	}

	public DOMRequestManager(IDOMParser parser, String encoding) {
		this(parser);
		this.encoding = encoding;
	}

	public void addVisited(URI vst) {
		if (!wasVisitedYet(vst)) {
			visited.addElement(vst);
		}
	}

	public boolean wasVisitedYet(URI contextURI, String localURIRef) {
		// The local reference is resolved against the context URI before the lookup.
		URI testedURI = contextURI.newWith(localURIRef);
		return wasVisitedYet(testedURI);
	}


	protected boolean wasVisitedYet(URI target) {
		int len = visited.size();
		for (int i = 0; i < len ; i++) {
			URI elt = (URI)visited.elementAt(i);
			if (elt.equals(target) && elt.sameAnchor(target)) {
				return true;
			}
		}
		return false;
	}


	public IDOMParser getParser() {
		return parser;
	}

	public Document getDOM(URI uri, boolean forceReload, URI realURI) {
		InputStream stream = uri.openStream();
		// A URI whose stream cannot be opened yields no document rather than an exception.
		if (stream == null) {
			return null;
		}
		InputSource is = new InputSource(stream);
		is.setSystemId(uri.toString());
		
		// A null encoding leaves the parser to detect the encoding itself.
		is.setEncoding(encoding);
		
		Document doc = getDOM(is);
		try {
			// The stream is closed only after parsing has consumed it; close failures are ignored
			// because the document is already built.
			if (stream != null) stream.close();
		} catch (IOException e) {}
		return doc;
	}

	public Document getDOM(URI uri, Reader reader) {
		InputSource is = new InputSource(reader);
		is.setSystemId(uri.toString());
		Document doc = getParser().parse(is);
		try {
			if (reader != null) reader.close();
		} catch (IOException e) {}
		return doc;
	}
	
	
	
	public Document getDOM(InputSource is) {
		long t1 = System.currentTimeMillis();
		Document doc = getParser().parse(is);
		long t2 = System.currentTimeMillis();
		// Logs the difference between the two timestamps; for example, 1000 and 1042 are logged as
		// 42 ms.
		Log.traceln(new StringBuffer().append("Parsing \"").append(is.getSystemId()).append("\" = ").append(t2-t1).append(" ms").toString());
		return doc;
	}
	

	/**
	 * Returns the error handler manager.
	 *
	 */
	public ErrorHandlerManager getErrorHandlerManager() {
		return system.getErrorHandlerManager();
	}

	
	/**
	 * Sets the system manager.
	 *
	 */
	public void setSystemManager(SystemManager system) {
		this.system = system;
	}

	public void releaseResources() {
		//nothing to do
	}
	public void setCharacterEncoding(String theEncoding){
		encoding= theEncoding;
	}
	
	public String getCharacterEncoding(){
		return encoding;
	}

}
