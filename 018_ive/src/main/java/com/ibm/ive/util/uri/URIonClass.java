package com.ibm.ive.util.uri;

import java.io.InputStream;

/**
 *	Implements an URI that references a class loader. This form of file allows
 *	one to access files in the same directory as the class reference.
 *
 */
public class URIonClass extends URI {

	/**
	 *	contains the class reference to search through.
	 */
	private Class classReference;

	/**
	 *	Constructor with parameters
	 *
	 *	@param 	classReference	The class reference
	 *	@param 	ref				The reference
	 */
	public URIonClass(Class classReference, String ref) {
		this.classReference = classReference;
		setReference(ref);
		setLocalRef(ref);
	}

	/**
	 *	Implements the basic openStream method so that this can work inside of
	 *	fragment descriptions.
	 *
	 *	@param 		ref 		The file to read
	 *	@return		java.io.InputStream	the resulting InputStream
	 */
	public InputStream openStream(String ref) {
		return classReference.getResourceAsStream(ref);
	}

	/**
	 *	return a value equal to the parameter.  This method is overridden by
	 *	the implementer in order to change the actual reference of this URI
	 *
	 *	@param 		ref 	The reference to set
	 *
	 *	@return		URIonClass	the new URIonClass reference
	 */
	public URI newWith(String ref) {
		if (ref != null) {
			// The new ref is resolved against this one and then normalised; localRef keeps the ref
			// exactly as it was given.
			URI result = new URIonClass(this.classReference, removeRelativeReferences(getFileWith(ref)));
			result.setLocalRef(ref);
			return result;
		} else {
			return this;
		}
	}

	/**
	 *	Returns this URI's file with a different reference 
	 *
	 *	@param 		ref 	The reference to set
	 *
	 *	@return		String	the new reference.
	 */
	protected String getFileWith(String ref) {
		if ((getRef() == null) || (getRef().length() == 0)) {
			return ref;
		} else if ((ref == null) || (ref.length() == 0)) {
			return getRef();
		}

		// An anchor-only ref is appended to the whole current ref, for example "dir/a.xml" with
		// "#top" gives "dir/a.xml#top".
		boolean isDirectAnchor = ref.charAt(0) == '#';
		if (isDirectAnchor) {
			return getRef() + ref;
		}

		// Any colon is treated as absolute and the ref is returned unchanged.
		int index = ref.indexOf(':');
		if (index != -1) {
			return ref;
		}

		index = getRef().lastIndexOf('/');

		// The ref replaces the last segment, for example "dir/a.xml" with "b.xml" gives
		// "dir/b.xml".
		return (index != -1) ? getRef().substring(0, index +1) + ref : ref;
	}

	/**
	 * Resolves the "." and ".." segments of the given path and returns it
	 * without a leading slash.
	 */
	protected String removeRelativeReferences(String localFileWithRelativeReferences) {
		String fullLocalFile;
		if (localFileWithRelativeReferences.startsWith("/")) {
			fullLocalFile = localFileWithRelativeReferences;
		} else {
			// A leading slash is added so every segment, including the first, is found by the
			// "/x/" patterns below; it is stripped again on return.
			fullLocalFile = new StringBuffer(String.valueOf('/')).append(localFileWithRelativeReferences).toString();
		}
		int index;
		while ((index = fullLocalFile.indexOf("/./")) >= 0) {
			fullLocalFile = new StringBuffer(fullLocalFile.substring(0, index +1)).append(fullLocalFile.substring(index + 3)).toString();
		}
		if (fullLocalFile.endsWith("/.")) {
			fullLocalFile = fullLocalFile.substring(0, fullLocalFile.length() -1);
		}
		// Each "/../" drops the segment before it, for example "/a/b/../c" gives "/a/c". At index
		// 0 there is no parent segment, so the ".." is simply dropped.
		while ((index = fullLocalFile.indexOf("/../")) >= 0) {
			if (index != 0) {
				fullLocalFile = new StringBuffer(fullLocalFile.substring(0, fullLocalFile.lastIndexOf('/', index - 1)))
									.append(fullLocalFile.substring(index + 3)).toString();
			} else {
				fullLocalFile = fullLocalFile.substring(index + 3);
			}
		}
		// A trailing "/.." drops the last segment but keeps its slash, for example "/a/b/.." gives
		// "/a/".
		if (fullLocalFile.endsWith("/..") && fullLocalFile.length() > 3) {
			fullLocalFile = fullLocalFile.substring(0, fullLocalFile.lastIndexOf('/', fullLocalFile.length() - 4) + 1);
		}
		return fullLocalFile.substring(1);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */	
	public int hashCode() {
		int cval = classReference.hashCode();
		String ref = getRef();
		return (ref == null) ? cval : cval ^ ref.hashCode();
	}

	/**
	 * Returns the classReference.
	 * @return Class
	 */
	public Class getClassReference() {
		return classReference;
	}
	
	/**
	 * Equal when the references and the class references are the same.
	 */
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		if (classReference == ((URIonClass) obj).getClassReference()) {
			return true;
		}
		return false;
		
	}

	/**
	 * This URI is stored in the classpath.
	 */
	public boolean isClassRef() {
		return true;
	}

	/**
	 * @see com.ibm.ive.util.uri.URI#getURLAsString()
	 */
	public String getURLAsString() {
		String classRef = classReference.getName();
		String ref = getRef();
		StringBuffer buffer = new StringBuffer(classRef.length() + 9 + ref.length());
		buffer.append("class://");
		buffer.append(classRef);
		buffer.append('/');
		buffer.append(ref);
		return buffer.toString();
	}

}
