/*
 * Wraps a java.net.URL as a URI, optionally with a reference string resolved against it. getURL
 * does that resolution, and the other members that need the URL go through it. So stream opening,
 * derived URIs, string forms, equality and hashing all work on the resolved URL rather than the
 * stored base.
 */
package com.ibm.ive.util.uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * URI implementation on java.net.URL
 */
public class URIonURL extends URI {
	private URL urlReference;

    /**
     * Constructor for URIonURL.
     */
    public URIonURL(URL urlReference, String ref) {
        this.urlReference = urlReference;
        setReference(ref);
        setLocalRef(ref);
    }
    /**
     * Constructor for URIonURL.
     */
    public URIonURL(URL urlReference) {
        this.urlReference = urlReference;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ive.util.uri.URI#openStream()
     */
    public InputStream openStream() {
        try {
            // An I/O failure returns null instead of throwing, so callers must check for null.
            return getURL().openStream();
        } catch (IOException e) {
            return null;
        }
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ive.util.uri.URI#newWith(java.lang.String)
     */
    public URI newWith(String spec) {
        if (spec != null) {
            // The new instance's base is this instance's resolved URL, so specs chained through
            // newWith resolve one after another.
            return new URIonURL(getURL(),spec);
        } else {
            return this;
        }
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ive.util.uri.URI#getURL()
     */
    public URL getURL() {
        if (ref != null) {
            try {
                // This is standard relative resolution: a base ending in /a/b.html with ref c.png
                // gives /a/c.png. A ref that cannot be parsed falls back to the bare base URL.
                return new URL(urlReference, ref);
            } catch (MalformedURLException e) {
                return urlReference;
            }
        } else {
            return urlReference;
        }
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ive.util.uri.URI#hashCode()
     */
    public int hashCode() {
        // Uses the resolved URL, as equals does.
        int hashCode = getURL().hashCode();
        return hashCode;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ive.util.uri.URI#getFile()
     */
    public String getFile() {
        // The result is the whole resolved URL string, not only its path.
        return getURL().toString();
    }
    
    public URL getURLReference() {
        return urlReference;
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.util.uri.URI#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        // Requiring the exact same class keeps equality symmetric when subclasses are involved.
        if (getClass() != o.getClass()) {
            return false;
        }
        
        // java.net.URL.equals may resolve host names, so this comparison can trigger network
        // lookups.
        return getURL().equals(((URIonURL)o).getURL());
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ive.util.uri.URI#isURLRef()
     */
    public boolean isURLRef() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.util.uri.URI#getURLAsString()
     */
    protected String getURLAsString() {
        return getURL().toString();
    }

}
