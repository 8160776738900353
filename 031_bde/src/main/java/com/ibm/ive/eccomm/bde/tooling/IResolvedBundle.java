package com.ibm.ive.eccomm.bde.tooling;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IStorage;
import org.eclipse.jdt.core.IClasspathEntry;

/**
 * This interface represents a bundle that has been resolved to a
 * particular location on the project classpath.
 */
public interface IResolvedBundle {
	/**
	 * A bundle resolved to a location on a project classpath, with access to its descriptive
	 * files.
	 */
	public IProject getResolvedProject();
	public IClasspathEntry getClasspathEntry();
	public IContainer getSourceFolder();
	public IFolder getMetaInfFolder();
	
	public int getType();
	public boolean isSystemBundle();
	public BundleScope getBundleScope();
	
	// gets the bundle jar stream.
	public InputStream getJarStream() throws IOException;
 
	// ===== Methods to retrieve the bundle info and its storage
		
	public BundleManifest getBundleManifest();
	/**
	 * Each descriptive file is paired with the storage it was read from, so the parsed content and
	 * its source can both be reached.
	 */
	public IStorage getManifestStorage();
	public BundleAttributes getBundleAttributes();
	public IStorage getAttributesStorage();
	public BundleResourceDefinition getBundleResourceDefinition();
	public IStorage getResourceDefinitionStorage();
	public BundleDescription getBundleDescription();
	public IStorage getBundleDescriptionStorage();
}
