/*
 * Loads style definition files by URI and caches each parsed file. It also keeps an ordered list
 * of shared files. As a resource loader, canLoad accepts URIs with the style extension, and load
 * parses the file or takes it from the cache, then adds it to the shared list. getSharedStylesFor
 * searches every shared file in load order. releaseResources empties both the cache and the list.
 */
package com.ibm.ive.mlrf.p3ml.styles;

import com.ibm.ive.mlrf.p3ml.apis.Constants;
import com.ibm.ive.mlrf.parser.p3ss.P3mlStylesDocumentHandler;
import com.ibm.ive.mlrf.pgl.IResourceLoader;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.cache.DefaultCacheManager;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class StyleDefinitionManager implements IResourceLoader {

	/**
	 * StyleDefinitionFile objects in the order load added them; getSharedStylesFor searches them
	 * in this order.
	 */
	protected Vector sharedStyles;
	/*
	 * Caches the StyleDefinitionFile objects, keyed by URI.
	 */
	protected DefaultCacheManager files = 
		new DefaultCacheManager(MLRF.getIntProperty("MIN_CACHE_DEFINITION",10),MLRF.getIntProperty("MAX_CACHE_DEFINITION",50));

	
	/**
	 * Constructor for StyleDefinitionManager.
	 */
	public StyleDefinitionManager() {
		sharedStyles = new Vector();
	}
	public StyleDefinitionFile getStyleDefinitionFile(URI uri) {
		return (StyleDefinitionFile)files.get(uri);
	}
	public void putStyleDefinitionFile(URI uri,StyleDefinitionFile file) {
		files.put(uri,file,1);
	}
	
	/****************************************
	 * the specification of IResourceLoader
	 **************************************
	 * checks if the loader may be used to open the specified resource
	 */
	public boolean canLoad(URI uri) {
		String ext= uri.getExtension();
		// The extension is compared ignoring case, and a URI without an extension is refused.
		if (ext != null && ext.equalsIgnoreCase(Constants.StyleDefinitionExt))
			return true;
		return false;
	}

	/**
	 * create and load the resource, and add it to the shared styles
	 */
	public Object load(URI uri){
		StyleDefinitionFile file = loadFrom(uri);
		if (file != null) {
			// A URI that is loaded twice gets the cached file added a second time, so its styles
			// are then searched twice.
			sharedStyles.addElement(file);		
		}
		return file;
	}
//	 End of Resource Loader implementation

	public StyleDefinitionFile loadFrom(URI uri) {
		StyleDefinitionFile file = getStyleDefinitionFile(uri);
		// A cache hit returns without reparsing.
		if (file != null)
			return file;
		file = new StyleDefinitionFile(uri,this);
		// A new non-validating, non-namespace-aware factory is made for each parse.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		try {
			// Turns off external general and parameter entities. If the parser does not support
			// these features, the catch keeps its defaults and parsing still goes ahead.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException | SAXException e) {
			// the parser does not support these features; keep its defaults
		}


		try {
			SAXParser parser = factory.newSAXParser();
			InputStream is = uri.openStream();
			P3mlStylesDocumentHandler dh = new P3mlStylesDocumentHandler(uri.toString(),file);
			parser.parse(is,dh);
			is.close();

		} catch (ParserConfigurationException e) {
			// Parse and I/O failures are reported to the error handler rather than thrown, and
			// execution goes on to caching.
			ErrorHandlerManager.getDefault().fireErrorEvent(
				new RuntimeErrorEvent(this, 
				ErrorEvent.ParserConfigurationException, 
				uri,
				e.getMessage()));

		} catch (SAXException e) {
			ErrorHandlerManager.getDefault().fireErrorEvent(
				new RuntimeErrorEvent(this, 
				ErrorEvent.ParserFatalError, 
				uri, 
				e.getMessage()));
		} catch (IOException e) {
			ErrorHandlerManager.getDefault().fireErrorEvent(
				new RuntimeErrorEvent(this, 
				ErrorEvent.IOException, 
				uri, 
				e.getMessage()));
		}
		// The file is cached and returned even after a failure, so later calls for this URI return
		// it without parsing again.
		putStyleDefinitionFile(uri,file);
		return file;
	}


	/**
	 * find and concat in sequence all styles definitions described by the vector styleNames found in the shared Styles
	 */
	public Vector getSharedStylesFor(String tagName,Vector styleNames) {
		// Shared file A and B with names ["x","y"] give A.x, A.y, B.x, B.y, with missing ones
		// skipped.
		int len = sharedStyles.size();
		Vector res = new Vector();
		for (int i = 0; i < len; i++)
			((StyleDefinitionFile)sharedStyles.elementAt(i)).getLocalStylesFor(tagName,styleNames,res);
		return res;
	}

	public void releaseResources() {
		// After this, loadFrom parses again, and shared lookups return empty until files are
		// loaded again.
		files.reset();
		sharedStyles.removeAllElements();
	}
}
