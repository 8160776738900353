/*
 * Wraps a required library path and reports it missing unless the shared runtime info resolves the
 * path and the given list holds that library.
 */
package com.ibm.ive.j9.runtimeinfo;

import org.eclipse.core.runtime.IPath;

public class SimpleDependency implements ILibraryDependency {
	private IPath libPath;

	public SimpleDependency(IPath newLibPath) {
		libPath = newLibPath;
	}

	public SimpleDependency(ILibraryCategory cat) {
		libPath = cat.getLibPath();
	}

	public ILibraryDependency findMissingDependency(LibraryList availableLibs) {
		ILibraryCategory requirement 
			= RuntimeInfoFactory.getRuntimeInfo().getLibraries().lookupPath(libPath);
		// An unregistered path also counts as missing.
		if (requirement == null) {
			return this;
		} 
		if (availableLibs.hasLib(requirement)) {
			return null;
		} else {
			return this;
		}
	}

	public IPath requiredLib() {
		return libPath;
	}

	public String toString() {
		return libPath.toString();
	}
}
