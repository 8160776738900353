package com.ibm.ive.util.uri;

import java.io.InputStream;

public abstract class URI {

	protected String ref;
	protected String anchor;
	protected String localRef;

protected URI() {
	super();
}

/**
 * This must be redefined in descendantes
 */

public abstract URI newWith(String spec);

public abstract InputStream openStream();

public boolean equals(Object another) {
	
	if (another == null)
		return false;
	else if (this == another)
		return true;
	else if (getClass() != another.getClass())
		return false;
	
	URI anotherURI = (URI) another;
	
	String refAnother = anotherURI.getRef();
	
	// Two null refs are equal; the anchor is never compared, so "a#x" and "a#y" are equal here.
	if ((ref != refAnother)
		&& ((ref == null) || (!ref.equals(refAnother))))
			return false;
			
	return true;
}

public abstract int hashCode();

public String getRef() {
	return ref;
}

/**
 *  Returns the last portion of a URL.
 *  The last portion is obtained after the last "/".
 * This is intended only to be used for internal naming of resources
 */
public String getResourceName() {
	String url = getURLAsString();
	final int index = url.lastIndexOf('/');
	// A '/' only at index 0 returns the whole string; a missing '/' (-1) still returns the whole
	// string through substring(0).
	if (index != 0)
	    return url.substring(index + 1);
	else
	    return url;
}

public String toString() {
	// The anchor is appended only when present, so "page.html" with anchor "top" prints as
	// ".../page.html#top".
	return getURLAsString() + ((anchor != null) ? ("#" + anchor) : "");
}

protected String getRefToString() {

	if (ref == null)
		return "";
	else {
		String res = ref.toString();
		return anchor == null
			? res
			: res + "#" + anchor;
	}
}
/**
 *  Sets the reference and anchor
 */
protected void setReference(String aRef) {
	if (aRef == null)
		ref = null;
	else {
		// Splits at the last '#', so "a#b#c" gives ref "a#b" and anchor "c"; a trailing '#' gives
		// an empty anchor, not null.
		int index = aRef.lastIndexOf('#');
		if (index == -1) {
			ref = aRef;
			anchor = null;
		} else {
			ref = aRef.substring(0, index);
			anchor = aRef.substring(index + 1);
		}
	}
}

/**	
 *	Returns the anchor component of a URL.
 */
public String getAnchor() {
	return anchor;
}

/**	
 *	Compares if two URL's have the same anchor.
 */
public boolean sameAnchor(URI aURI) {
	if (anchor == null)
		return (aURI.getAnchor() == null);
	else
		return anchor.equals(aURI.getAnchor());
}

/**
 * Tells if this URI is on a Class.
 */
public boolean isClassRef() {
	return false;
}

public boolean isURLRef() {
	return false;
}

/**
 *  Returns the short name of the class.
 */
protected String getURIName() {
	String className = getClass().getName();
	int index = className.lastIndexOf('.');
	// With no package, lastIndexOf returns -1 and the full name is kept.
	return className.substring(index+1);
}

/**
 *  This returns the URL string for a specific URI.
 *  It has to be defined for each descendante of URI.
 */
protected abstract String getURLAsString();

protected void setLocalRef(String aLocalRef) {
	localRef = aLocalRef;
}

public String getLocalRef() {
	return localRef;
}

}
