package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This class represents a library build.
 *
 */
class LibraryBuild extends LibraryRealization {
	
	/**
	 * Empty placeholder build with blank names, no library elements and an empty file path.
	 */
	LibraryBuild() {
		this("","","","","",new ArrayList(0),new Path(""));
	}
	
	LibraryBuild(String os,
					 String proc,
					 String libName,
					 String implId,
					 String descr,
					 List libElements,
					 IPath xmlFile) {
		
		super(os,proc,libName,implId,descr,libElements,
			 xmlFile);
	
	}

	/**
	 * A build names no required libraries, so this is always a fresh empty list.
	 */
	public List getRequiredLibraryNames() {
		return new ArrayList(); 
	}

	/**
	 * A build is never offered as the default realization.
	 */
	public boolean canBeDefault() {
		return false;
	}
	
	public boolean isBuild() {
	    return true;
	}
		
	/**
	 * Library builds do not depend on anything, so they are always valid.
	 */
	public boolean hasAllDependencies(ILibraryCategory[] availableLibs) {
	    return true;
	}



}
