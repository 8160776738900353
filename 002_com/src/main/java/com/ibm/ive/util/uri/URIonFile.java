/*
 * Resolves a reference against a local file or directory and opens it as a stream. getCFile joins
 * the ref to the root when the root is a directory, and otherwise to the root's parent. Streams,
 * equality, getFile and the URL text all derive from it. newWith makes the resolved file the new
 * root, so chained specs resolve relative to the previous result.
 */
package com.ibm.ive.util.uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class URIonFile extends URI {

	private File rootDirectory;

public URIonFile(File aFile, String aRef) {
	rootDirectory = aFile;
	setReference(aRef);
	setLocalRef(aRef);
}

/**
 * Leaves ref and localRef null, so getCFile returns the root itself.
 */
public URIonFile(File aFile) {
	rootDirectory = aFile;
}
/**
 * Open the specified file.
 */
public InputStream openStream() {
	try {
		return new FileInputStream(getCFile());
	} catch (IOException e) {
		// A missing or unreadable file yields null rather than an exception, so callers must check
		// the result.
		return null;
	}
}

public URI newWith(String spec) {

	if (spec != null)
		return new URIonFile(getCFile(), spec);
	else
		return this;

}
protected File getCFile() {

	String tempParent;
	// An empty ref, as an anchor alone leaves it, names the root itself.
	if (getRef() != null && getRef().length() != 0) {
		if (rootDirectory.isDirectory()) {
			return new File(rootDirectory, getRef());
		} else {
			tempParent = rootDirectory.getParent();
			// A root with no parent resolves the ref against the current directory.
			if (tempParent == null)
				return new File(getRef());
			else
				return new File(new File(tempParent), getRef());
		}
	} else
		return rootDirectory;
}

public int hashCode() {
	int hash = rootDirectory.hashCode();
	if (ref != null)
		hash ^= ref.hashCode();
	return hash;
}

public String getFile() {
	return getCFile().toString();
}

public File getRootDirectory() {
	return rootDirectory;
}
public boolean equals(Object another) {

	if (another == null)
		return false;
	else if (this == another)
		return true;
	else if (getClass() != another.getClass())
		return false;

	return getCFile().equals(((URIonFile) another).getCFile());
}
protected String getURLAsString() {

	String cFile = getCFile().toString();

	return "file://" + cFile.replace(File.separatorChar, '/');
}
}
