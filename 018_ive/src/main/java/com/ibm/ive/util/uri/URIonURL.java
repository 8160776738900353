package com.ibm.ive.util.uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *	Implements a system that works with URLs.
 */
public class URIonURL extends URI {

	/**
	 *	contains the URL reference
	 */
	private URL urlReference;

	/**
	 *	Constructor with parameters
	 *
	 *	@param 	urlReference	The url reference
	 *	@param 	ref				The reference
	 */
	public URIonURL(URL urlReference, String ref) {
		this.urlReference = urlReference;
		setReference(ref);
		setLocalRef(ref);
	}

	/**
	 *	Constructor with parameters
	 *
	 *	@param 	urlReference	The url reference
	 */
	public URIonURL(URL urlReference) {
		this.urlReference = urlReference;
	}

	/**
	 *	Implements the basic openStream method so that this can work inside of
	 *	fragment descriptions.
	 *
	 *	@param 		ref 		The file to read
	 *	@return		java.io.InputStream	the resulting InputStream
	 */
	public InputStream openStream(String ref) {
		try {
			// getURL falls back to the base URL, so a malformed ref opens the base instead of
			// failing.
			return getURL(ref).openStream();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 *	return a value equal to the parameter.  This method is overridden by
	 *	the implementer in order to change the actual reference of this URI
	 *
	 *	@param 		ref 	The reference to set
	 *
	 *	@return		URIonURL	the new URIonURL reference
	 */
	public URI newWith(String ref) {
		if (ref != null) {
			// getURL() resolves this ref first, so the new ref is relative to the resolved URL.
			return new URIonURL(getURL(), ref);
		} else {
			return this;
		}
	}

	/**
	 *	Retrieves the current underlying URL
	 *
	 *	@return  java.net.URL
	 */
	public URL getURL() {
		return getURL(getRef());
	}

	/**
	 *	Retrieves the specified URL
	 *
	 *	@return  java.net.URL
	 */
	public URL getURL(String ref) {

		if (ref == null) {
			return urlReference;
		}

		try {
			return new URL(urlReference, ref);
		} catch (MalformedURLException e) {
			// A malformed ref silently yields the base URL.
			return urlReference;
		}

	}

	/**
	 *	Hash Code method
	 */
	public int hashCode() {
		return getURL().hashCode();
	}

	/**
	 *	Retrieves the URL as a string 
	 */
	public String getFile() {
		return getURL().toString();
	}

	/**
	 * Returns the urlReference.
	 * @return URL
	 */
	public URL getURLReference() {
		return urlReference;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		URIonURL e = (URIonURL) o;
		// Comparison uses URL.equals, which may resolve host names over the network.
		return getURL().equals(e.getURL());
	}
	
	/**
	 * This URI is referenced with an url notation.
	 */
	public boolean isURLRef() {
		return true;
	}

	/**
	 * @see com.ibm.ive.util.uri.URI#getURLAsString()
	 */
	public String getURLAsString() {
		return getURL().toString();
	}

}
