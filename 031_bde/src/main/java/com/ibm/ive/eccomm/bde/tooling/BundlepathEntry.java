/*
 * Represents one entry of a bundle path: a classpath entry within a project, tagged as a source,
 * library or project entry. Instances come only from the three static factories, which fill the
 * package-visible fields. getResolvedProject and getResolvedBundle branch on the type: a project
 * entry resolves to the project named by its classpath entry's path and carries no bundle.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jdt.core.IClasspathEntry;

public class BundlepathEntry extends PlatformObject implements IBundlepathEntry {
	int fType;
	IProject fContainingProject;
	IClasspathEntry fClasspathEntry;
	IResolvedBundle fBundle;
	
	/**
	 * Private, so instances are built only through the factories, each of which sets every field.
	 */
	private BundlepathEntry() {
	}
	
	public static BundlepathEntry createSourceEntry(IProject project, IClasspathEntry classpath, IResolvedBundle bundle) {
		BundlepathEntry bpe = new BundlepathEntry();
		bpe.fContainingProject = project;
		bpe.fClasspathEntry = classpath;
		bpe.fBundle = bundle;
		bpe.fType = BPE_SOURCE;	
		return bpe;
	}
	public static BundlepathEntry createLibraryEntry(IProject project, IClasspathEntry classpath, IResolvedBundle bundle) {
		BundlepathEntry bpe = new BundlepathEntry();
		bpe.fContainingProject = project;
		bpe.fClasspathEntry = classpath;
		bpe.fBundle = bundle;
		bpe.fType = BPE_LIBRARY;	
		return bpe;
	}
	public static BundlepathEntry createProjectEntry(IProject project, IClasspathEntry classpath) {
		BundlepathEntry bpe = new BundlepathEntry();
		bpe.fContainingProject = project;
		bpe.fClasspathEntry = classpath;
		bpe.fBundle = null;
		bpe.fType = BPE_PROJECT;	
		return bpe;
	}

	/**
	 * Entries that differ only in bundle are equal, since the bundle is not compared. This entry's
	 * classpath entry and containing project must be non-null.
	 */
	public boolean equals(Object object) {

		if (this == object)
			return true;

		if (object instanceof IBundlepathEntry) {
			IBundlepathEntry otherEntry = (IBundlepathEntry) object;
			return
				 getClasspathEntry().equals(otherEntry.getClasspathEntry()) &&
				 getContainingProject().equals(otherEntry.getContainingProject()) &&
				 getType() == otherEntry.getType();
		}
		return false;
	}
	public int hashCode() {
		// The shifted hashes are ORed, so their bits can overlap. The type lands in the low bits,
		// e.g. BPE_SOURCE (4) sets bit 2.
		return fClasspathEntry.hashCode() << 16 | fContainingProject.hashCode() << 8 | fType;
	}
	public int getType() {
		return fType;
	}
	public IProject getContainingProject() {
		return fContainingProject;
	}
	public IProject getResolvedProject() {
		if(fType == BPE_PROJECT) {
			// The path of the classpath entry, as a string, names the referenced project for
			// CDSPlugin.getProject.
			return(CDSPlugin.getProject(fClasspathEntry.getPath().toString()));
		} else {
			return(fContainingProject);
		}
	}
	public IClasspathEntry getClasspathEntry() {
		return fClasspathEntry;
	}
	public IResolvedBundle getResolvedBundle() {
		// Project entries answer null here whatever fBundle holds.
		if(fType == BPE_PROJECT) {
			return null;
		} else {
			return fBundle;
		}
	}
}
