package com.ibm.ive.util.uri;

import java.io.InputStream;

public class URIonClass extends URI {

	private Class classReference;

public URIonClass(Class aClass, String aRef) {

	classReference = aClass;
	// The ref loses its anchor here, while the local ref keeps the whole string including any '#'.
	setReference(aRef);
	setLocalRef(aRef);
}

public InputStream openStream() {
	return classReference.getResourceAsStream(ref);
}

public URI newWith(String spec) {
	URIonClass newURI;

	if (spec != null) {
		newURI = new URIonClass(classReference,
			removeRelativeReferences(getFileWith(spec)));
		// Overrides the local ref set by the constructor, so it keeps the unresolved spec rather
		// than the resolved path.
		newURI.setLocalRef(spec);
		return newURI;
	} else
		return this;
}

protected String getFileWith(String spec) {
	int index;
	boolean isDirectAnchor;

	if ((ref == null) || (ref.length() == 0))
		return spec;
	if ((spec == null) || (spec.length() == 0))
		return ref;

	isDirectAnchor = (spec.charAt(0) == '#');
	// A spec starting with '#' keeps the current path, so ref "dir/a.html" with spec "#top" gives
	// "dir/a.html#top".
	if (isDirectAnchor)
		return ref + spec;
			// we have a full path since ':' is after the protocol
			// such as http:xxxx
	index = spec.indexOf(':');
	if (index != -1)
		return spec;
	// Relative specs replace the last path segment: ref "dir/a.html" with spec "b.html" gives
	// "dir/b.html".
	index = ref.lastIndexOf('/');
	if (index != -1)
		return ref.substring(0, index + 1) + spec;
	else
		return spec;
}

protected String removeRelativeReferences(String file) {
	int dirIndex;
		// adds a mandatory '/' in front of filename
	if (!file.startsWith("/"))
		file = '/' + file;

		// Resolve the "." components in the path
	while ((dirIndex = file.indexOf("/./")) >= 0)
			// Replace "/./" with "/"
		file = file.substring(0, dirIndex + 1) + file.substring(dirIndex + 3);
	// Only the trailing '.' is dropped, so "/x/." becomes "/x/".
	if (file.endsWith("/."))	// Replace trailing "/." with "/"
		file = file.substring(0, file.length() - 1);
			// Resolve the ".." components in the path
	while ((dirIndex = file.indexOf("/../")) >= 0)
		if (dirIndex != 0) {
				// Strip everything between this "/../" and the previous "/".
			file = file.substring(0, file.lastIndexOf('/', dirIndex - 1)) + file.substring(dirIndex + 3);
		} else {	// Replace "/../" at the beginning with "/"
			// A leading "/../" cannot climb above the root, so "/../a" becomes "/a".
			file = file.substring(dirIndex + 3);
		}		
	if (file.endsWith("/..") && (file.length() > 3)) {	// Replace trailing "/.." with the parent directory

		// Cuts back to the '/' before the last segment, so "/a/b/.." becomes "/a/".
		file = file.substring(0, file.lastIndexOf('/', file.length() - 4) + 1);
	}	// Remove the first "/"

	// The leading '/' added above is removed, so "./x" returns "x".
	return file.substring(1);
}

public int hashCode() {
	int hash = classReference.hashCode();
	if (ref != null)
		hash ^= ref.hashCode();
	return hash;
}

public Class getClassReference() {
	return classReference;
}

public boolean equals(Object another) {
	if (!super.equals(another))
		return false;

	// Class objects are compared by identity, so the same class name from different loaders is not
	// equal.
	if (classReference == ((URIonClass) another).getClassReference())
		return true;
	return false;
}

/**
 * Tells if this URI is on a Class.
 */
public boolean isClassRef() {
	return true;
}

/**
 *  This returns the class URI.
 *  The URI syntax is : "class://" + class name + "/" + path
 */
protected String getURLAsString() {
	return "class://" + classReference.getName() + "/" + getRef();
}

}
