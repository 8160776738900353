package com.ibm.ive.j9.runtimeinfo;

/**
 * A requirement that classes of a library have to be available
 * on the classpath.
 */


public interface ILibraryDependency {

	/**
	 * Test if this dependency is satisfied, using a given set of other libraries.
	 * @param availableLibs the libraries against which to test the dependency
	 * @return the dependency that is the source of the unsatisfiability if any, and NULL
	 * otherwise.
	 */
	ILibraryDependency findMissingDependency(LibraryList availableLibs);

}
