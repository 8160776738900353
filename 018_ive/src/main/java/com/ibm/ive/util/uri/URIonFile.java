package com.ibm.ive.util.uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *	Implements a basic file referencing system for the fragment descriptions
 *
 */
public class URIonFile extends URI {

	/**
	 *	the directory (or file) that references are resolved against
	 */
	private File rootDirectory;
	
	/**
	 *	Constructor with parameters
	 *
	 *	@param rootDirectory 		The root File
	 *	@param ref 				The reference
	 */
	public URIonFile(File rootDirectory, String ref) {
		this.rootDirectory = rootDirectory;
		setReference(ref);
		setLocalRef(ref);
	}

	/**
	 *	Constructor with parameters
	 *
	 *	@param rootDirectory 		The root File
	 */
	public URIonFile(File rootDirectory) {
		this.rootDirectory = rootDirectory;
	}

	/**
	 *	Opens the input stream to the file
	 *
	 *	@return InputStream, null if not found
	 */
	public InputStream openStream(String ref) {
		try {
			return new FileInputStream(getCFile(ref));
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 *	return a value equal to the parameter.
	 * @param ref java.lang.String
	 * @return URI
	 */
	public URI newWith(String ref) {
		if (ref != null) {
			// The new URI is rooted at this URI's file, so the new ref is resolved against its
			// parent directory when that file is not a directory.
			return new URIonFile(getCFile(getRef()), ref);
		} else {
			return this;
		}
	}
	
	/**
	 *	returns the file found with the specified reference 
	 * @param ref java.lang.String
	 * @return File
	 */
	protected File getCFile(String ref) {
		// An empty ref, as an anchor alone leaves it, names the root itself.
		if (ref != null && ref.length() != 0) {
			// When the root is a file rather than a directory, refs resolve against its parent
			// directory. A root with no parent resolves the ref against the current directory.
			if (rootDirectory.isDirectory()) {
				return new File(rootDirectory, ref);
			} else {
				String tempParent;
				if ((tempParent = rootDirectory.getParent()) == null) {
					return new File(ref);
				}
				return new File(new File(tempParent), ref);
			}
		} else {
			return rootDirectory;
		}
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */	
	public int hashCode() {
		int cval = rootDirectory.hashCode();
		String ref = getRef();
		return (ref == null) ? cval : cval ^ ref.hashCode();
	}

	/**
	 * Returns the path of the referenced file.
	 */
	public String getFile() {
		return getCFile(getRef()).toString();
	}

	/**
	 * Returns the rootDirectory.
	 * @return File
	 */
	public File getRootDirectory() {
		return rootDirectory;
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
		URIonFile e = (URIonFile) o;
		// Equality compares the resolved files, so different root and ref pairs that point to the
		// same path are equal, even though hashCode may differ for them.
		return (getCFile(getRef()).equals(e.getCFile(e.getRef())));
	}

	/**
	 * @see com.ibm.ive.util.uri.URI#getURLAsString()
	 */
	public String getURLAsString() {
		String cFile = getCFile(getRef()).toString();
		// Platform separators are converted so the string is URL-like on every platform.
		cFile = cFile.replace(File.separatorChar, '/');
		return new StringBuffer("file://").append(cFile).toString();
	}

}
