package com.ibm.ive.util.uri;

import java.io.InputStream;

/**
 *	Abstract reference to a resource, made of a base reference and an
 *	optional anchor. Subclasses decide where the resource is loaded from
 *	by implementing openStream(String ref).
 *	NOTE: the underlying URI may not be pointing to a file, therefore the
 *	URI may not return a good 'toString'.  
 */
public abstract class URI {

	/**
	 *	the base reference.
 	 */
	private String ref;

	/**
	 *	the anchor - if any.
	 */
	protected String anchor;
	
	/**
	 *	the reference that was used to create this URI.
	 */
	protected String localRef; 
	
	/**
	 *	Default constructor
	 */
	protected  URI() {
		super();
	}

	/** createAndReturn a new URI using the given ref.  This returned URI may in fact have
	 *		the same underlying URI, but has a different property for the ref. 
	 */
	public abstract URI newWith(String ref);

	/**
	 * Abstract method openStream.
	 * @param reference
	 * @return an InputStream
	 */
	public abstract InputStream openStream(String reference);

	/**
	 * Tries to open this URI using the extensions listed in extArray.
	 * @param extArray the file extensions to try
	 * @return an InputStream
	 */
	public InputStream openStream(String[] extArray) {
		// If the URL already has an extension, the candidate list is ignored and only the plain
		// reference is tried.
		if (getExtension() != null) {
			return openStream(ref);
		}
		if (extArray == null) {
			return null;
		}
		int len = extArray.length;
		for (int i = 0; i < len; i++) {
			// The candidates are tried in array order and the first stream that is not null wins.
			// Example: ref "img/a" with {"png","gif"} tries "img/a.png" and then "img/a.gif". A
			// null ref would produce "null.png".
			InputStream in = openStream(new StringBuffer(String.valueOf(ref)).append('.').append(extArray[i]).toString());
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	/**
	 * Returns the extension of this file
	 * @return String the extension of this file (null if none)
	 */
	public String getExtension() {
		String s = getURLAsString();
		// The search starts at the last slash so that dots in directory names are ignored. When
		// there is no slash, sl is -1 and the whole string is searched. The first dot after that
		// point is used, so "a.tar.gz" gives "tar.gz".
		int sl = s.lastIndexOf('/');
		int index = s.indexOf('.', sl);
		if (index != -1) {
			return s.substring(index + 1);
		} 
		return null;
	}

	/**
	 * Opens this URI
	 * @return an InputStream
	 */
	public InputStream openStream() {
		return openStream(ref);
	}

	/**
	 * Two URIs are equal when they are of the same class and have the same reference.
	 */	
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		URI e = (URI) obj;
		String val = e.getRef();
		
		// This is a null-safe comparison of refs; the anchor is not part of equality.
		if ((ref != val) && (ref == null || ! ref.equals(val))) {
			return false;
		}
		return true;
	}

	/**
	 * Abstract method hashCode.
	 * @return int
	 */
	public abstract int hashCode();
	
	/**
	 * Returns the base reference, without the anchor.
	 */	
	public final String getRef() {
		return ref;
	}
	
		
	/**
	 *	Return the simplest name for this resource
	 * @return String
	 */
	public String getResourceName() {
		String s = getURLAsString();
		int index = s.lastIndexOf('/');
		// Only a slash at index 0 returns the whole string; when there is no slash (-1), the
		// substring from index 0 is also the whole string.
		if (index != 0) {
			return s.substring(index +1);
		} else {
			return s;
		} 		
	}

	/**
	 * Returns the URL string followed by the anchor, if any.
	 */
	public String toString() {
		return new StringBuffer(String.valueOf(getURLAsString())).append(anchor == null ? "" :  "#" + anchor).toString();	
	}
	
	/**
	 * Returns the reference with its anchor, or an empty string if there is no reference.
	 */	
	protected String getRefToString() {
		if (ref == null) {
			return "";
		}
		String res = ref.toString();
		return anchor == null ? res : res + '#' +  anchor;
	}
	
	/**
	 * set the reference for this object.  This is the 'base' reference.  
	 * For example, it is not necessary to add anchor details, since these 
	 * will be removed.
	 * @param ref java.lang.String
	 */
	protected void setReference(String ref) {
		if (ref == null) {
			// The anchor is left as it was when ref is null.
			this.ref = null;
		} else {
			// Only the last '#' separates the anchor, so "a#b#c" gives ref "a#b" and anchor "c".
			int i = ref.lastIndexOf('#');
			if (i == -1) {
				this.ref = ref;
				this.anchor = null;
			} else {
				this.ref = ref.substring(0, i);
				this.anchor = ref.substring(i + 1);
			}
		}
	}

	/**
	 * Returns the anchor. Can be null
	 * @return String
	 */
	public String getAnchor() {
		return anchor;
	}

	/**
	 * Returns true when the anchor is the same.
	 * @param a
	 * @return boolean
	 */
	public boolean sameAnchor(URI a) {
		if (anchor == null) {
			// The argument must not be null.
			if (a.getAnchor() == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return anchor.equals(a.getAnchor());
		}
	}

	/**
	 * Returns <code>true</code> if this URI is stored
	 * in the classpath.
	 * @return <code>true</code> if this URI is stored in the classpath else <code>false</code>
	 */
	public boolean isClassRef() {
		return false;
	}
	
	/**
	 * Returns <code>true</code> if this URI is stored
	 * on a remote computer with an url notation or in the file system.
	 * @return boolean
	 */
	public boolean isURLRef() {
		return false;
	}
	
	/**
	 * Utility method that returns the name without the package.
	 * @return name without the package
	 */
	protected String getURIName() {
		String className = getClass().getName();
		return className.substring(className.lastIndexOf('.') + 1);
	}
	
	/**
	 * Returns this URI as a String. Like
	 * - file://dir/file.ext
	 * or - http://server.example/file.ext
	 * @return this url as a string
	 */
	public abstract String getURLAsString();

	/**
	 * Sets the localRef
	 * to know which reference was used by newWith who has created this URI
	 * @param ref
	 */
	protected void setLocalRef(String ref) {
		this.localRef = ref;
	}

	/**
	 * Will return the ref used by the last newWith method call that created this URI
	 * @return the local reference
	 */
	public String getLocalRef() {
		return localRef;
	}
	
}
