package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.util.paths.RelPath;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This is a concrete class for a library element whose path starts with a variable name.
 * It inherits from LibraryElement and defines a way to calculate the RelPath
 */
public class VariableLibraryElement extends LibraryElement {
	
	public VariableLibraryElement() {
			// Creates an element with empty paths and an empty map name.
			this(new Path(""),  new Path(""), new Path(""), "");
	}
	
	public VariableLibraryElement(IPath javaPath, IPath sourcePath, IPath mapPath, String mapName ) {
		super (javaPath, sourcePath, mapPath, mapName);
	}
	
	/**
	 * Calculate the RelPath. The first segment is the variable, the rest is relative to it.
	 * @param path is the path of the operating system file
	 * @return the RelPath
	 */
	protected RelPath getRelPath(IPath path) {
		// For example "MYVAR/lib/a.jar" gives variable "MYVAR" and relative path "lib/a.jar"; an
		// empty path leaves segment(0) null.
		return new RelPath("var", path.segment(0), path.removeFirstSegments(1));
	}
}
