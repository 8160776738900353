/*
 * Lets a holder of library dependencies take them one at a time.
 */
package com.ibm.ive.j9.runtimeinfo;

public interface ILibraryDependencyContainer {
	
	public void addDependency(ILibraryDependency dependency); 
	
}
