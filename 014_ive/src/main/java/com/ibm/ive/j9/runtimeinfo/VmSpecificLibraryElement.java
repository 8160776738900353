package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.util.paths.RelPath;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This is a concrete class for a library element whose path is relative to the VM.
 * It inherits from LibraryElement and defines a way to calculate the RelPath
 */
public class VmSpecificLibraryElement extends LibraryElement {

	public VmSpecificLibraryElement() {
			// Creates an element with empty paths and an empty map name.
			this(new Path(""),  new Path(""), new Path(""), "");
	}
	
	public VmSpecificLibraryElement(IPath javaPath, IPath sourcePath, IPath mapPath, String mapName ) {
		super (javaPath, sourcePath, mapPath, mapName);
	}
	
	/**
	 * Calculate the RelPath. The whole path is taken relative to "ive".
	 * @param path is the path of the operating system file
	 * @return the RelPath
	 */
	protected RelPath getRelPath(IPath path) {
		// Anchored at "ive" with an empty variable name, so the whole path is used unchanged as
		// the relative part.
		return new RelPath("ive", "", path);
	}
}
