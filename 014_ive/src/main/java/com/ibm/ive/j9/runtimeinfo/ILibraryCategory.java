/*
 * Defines a library category placed in a tree with a parent, children and path lookup, which can
 * be marked as a specification and holds realizations. getRealization picks one realization, using
 * a filter to accept candidates and a sorter to rank them.
 */
package com.ibm.ive.j9.runtimeinfo;

import java.util.List;

import org.eclipse.core.runtime.IPath;

public interface ILibraryCategory {

	String getName();

	String getVersionId();

	void setVersionId(String versionId);

	String getId();
	
	ILibraryCategory[] getChildren();

	ILibraryCategory lookupPath(IPath lookup);
	
	void addChild(ILibraryCategory newChild);       	        

	void addRealization(ILibraryRealization realization);

	ILibraryCategory getSpecification();
	
	void setName(String name);

	void setDescription(String description);

	String getVendorName();

	void parentChanged(ILibraryCategory newParent);

	ILibraryCategory getParent();
	
	String getHelpContextId();

	IPath getLibPath();

	/**
	 * Implementations decide how the filter and the sorter's isBetter combine to give the chosen
	 * realization.
	 */
	ILibraryRealization getRealization(IRealizationFilter filter, IRealizationSorter sorter);

	String getDescription();

	boolean isSpecification();

	void setSpecification(boolean newValue);

	boolean canAppearOnClasspath();
	
	boolean conflictsWith(ILibraryCategory other);	

	/**
	 * Resolve the conflict where two libraries declared the same library.
	 * 
	 * @param newLib new library to replace this one by
	 */
	void resolveDuplicateDeclaration(ILibraryCategory newLib);

	boolean isImplementedBy(ILibraryCategory lib);

	void addSuperset(ILibraryCategory superset);

	List getRealizations();

}
