package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jdt.core.IClasspathEntry;

public class BundlepathEntry extends PlatformObject implements IBundlepathEntry {

	// entry type: 1 = library, 2 = project, 4 = source
	int fType;
	
	// the project containing this bundle target.  This is NOT the same as
	// fClasspathEntry.getPath()
	IProject fContainingProject;	
	IClasspathEntry fClasspathEntry;
	IResolvedBundle fBundle;

	private BundlepathEntry(){
	}

	/**
	 * create a source bundlepath entry.  A source bundlepath entry is
	 * a container project + the source classpath entry.
	 * 
	 * @param containingProject the container for this classpath entry.
	 * @param classpathEntry the source classpath entry
	 * @param bundle a resolved bundle associated with the classpath entry.
	 *
	 * @return an initialized bundlepath entry object.
	 */	
	public static BundlepathEntry createSourceEntry(
		IProject containingProject,
		IClasspathEntry classpathEntry,
		IResolvedBundle bundle){
		
		//^Precondition: containingProject != null && classpathEntry != null
		
		BundlepathEntry newSourceEntry = new BundlepathEntry();
		newSourceEntry.fContainingProject = containingProject;
		newSourceEntry.fClasspathEntry = classpathEntry;
		newSourceEntry.fBundle = bundle;
		// Type 4 marks a source entry.
		newSourceEntry.fType = BPE_SOURCE;
		return newSourceEntry;
	}

	/**
	 * create a library bundlepath entry.  A library bundlepath entry is
	 * a container project + the library classpath entry.
	 *
	 * @param containingProject the container for this classpath entry.
	 * @param classpathEntry target of the new library
	 * @param bundle a resolved bundle associated with the classpath entry.
	 * 
	 * @return an initialized bundlepath entry object.
	 */			
	public static BundlepathEntry createLibraryEntry(
		IProject containingProject,
		IClasspathEntry classpathEntry,
		IResolvedBundle bundle){
		
		//^Precondition: containingProject != null && classpathEntry != null
		
		BundlepathEntry newLibraryEntry = new BundlepathEntry();
		newLibraryEntry.fContainingProject = containingProject;
		newLibraryEntry.fClasspathEntry = classpathEntry;
		newLibraryEntry.fBundle = bundle;
		// Type 1 marks a library entry.
		newLibraryEntry.fType = BPE_LIBRARY;
		return newLibraryEntry;
	}
	
	/**
	 * Create a bundlepath entry for a project.
	 * 
	 * A project bundlepath entry is a container project + the classpath entry
	 * of the project dependency. It has no resolved bundle; the resolved
	 * project is taken from the classpath entry's path.
	 * 
	 * @param containingProject
	 *            the container for this classpath entry
	 * @param classpathEntry
	 *            corresponding entry for the project dependency
	 * @return an initialized bundlepath entry
	 */				
	public static BundlepathEntry createProjectEntry(IProject containingProject, IClasspathEntry classpathEntry) {
		//^Precondition: containingProject != null && classpathEntry != null
		BundlepathEntry newProjectEntry = new BundlepathEntry();
		newProjectEntry.fContainingProject = containingProject;
		newProjectEntry.fClasspathEntry = classpathEntry;
		// Project entries never carry a resolved bundle; getResolvedBundle returns null for type 2
		// anyway.
		newProjectEntry.fBundle = null;
		// Type 2 marks a project entry, which changes how the resolved project and bundle are
		// reported.
		newProjectEntry.fType = BPE_PROJECT;
		return newProjectEntry;
	}	
	
	/*
	 * @see Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object instanceof IBundlepathEntry) {		
			IBundlepathEntry entry= (IBundlepathEntry) object;
			// Compares through the interface getters, so an entry can equal any other
			// IBundlepathEntry implementation with the same classpath entry, project and type.
			return getClasspathEntry().equals(entry.getClasspathEntry()) 
				&& getContainingProject().equals(entry.getContainingProject())
				&& getType() == entry.getType();
		}
		return false;
	}
	
	/*
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// Bits from the three parts overlap, so distinct entries may collide; equal entries still
		// hash alike because equals compares the same three values.
		return fClasspathEntry.hashCode() << 16 | fContainingProject.hashCode() << 8 | fType;
	}
	
	public int getType() {
		return fType;
	}
		
	public IProject getContainingProject() {
		return fContainingProject;
	}
	
	public IProject getResolvedProject(){
		// For project entries, the classpath entry path names the target project.
		if(fType == BPE_PROJECT){
			// A project entry's classpath path names the target project, unlike the containing
			// project kept in the other entry types.
			return CDSPlugin.getProject(fClasspathEntry.getPath().toString());
		} else {
			return fContainingProject;
		}
	}
	public IClasspathEntry getClasspathEntry() {
		return fClasspathEntry;
	}

	public IResolvedBundle getResolvedBundle(){
		// Project entries have no resolved bundle.
		if(fType == BPE_PROJECT){
			return null;
		} else {
			return fBundle;
		}
	}
}
