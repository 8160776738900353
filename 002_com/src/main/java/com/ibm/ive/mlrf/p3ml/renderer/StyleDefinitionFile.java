/*
 * Groups the style definitions that belong to one URI, kept in the order they are added, along
 * with the error handler manager supplied for that source.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

public class StyleDefinitionFile {
	
 protected URI uri;
 protected Vector styles;
 private ErrorHandlerManager errorHandlerManager;
	 
public StyleDefinitionFile(URI uri, ErrorHandlerManager errorHandlerManager) {
	 this.uri = uri;
	 this.errorHandlerManager = errorHandlerManager;
	 // The vector starts empty, and getStyles returns this same vector, so definitions added later
	 // through add are visible to anyone already holding it.
	 styles = new Vector();
}
public Vector getStyles() {
	return styles;
}

public void add(StyleDefinition style) {
	styles.addElement(style);
}

/**
 * Returns the uri.
 * @return URI
 */
public URI getURI() {
	return uri;
}

// getErrorHandlerManager
public ErrorHandlerManager getErrorHandlerManager() {
	return errorHandlerManager;
}

}
