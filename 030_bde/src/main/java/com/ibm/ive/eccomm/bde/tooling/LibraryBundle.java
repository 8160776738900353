/*
 * Holds one bundle found through a classpath entry inside a source folder. The folder and entry
 * fix its identity for equality and hashing. The manifest, attributes, resource definition and
 * description are set later, each with the storage it was read from. Getters return the last value
 * set, or null if none was set, except the description, which gets a default on first request. The
 * bundle scope and jar stream are built from this bundle and its classpath entry.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.util.Assert;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;

public class LibraryBundle implements IResolvedBundle {
	
	protected IContainer fSourceFolder;
	protected IClasspathEntry fClasspathEntry;
	
	protected BundleManifest fBundleManifest;
	protected IStorage fManifestStorage;
	protected BundleAttributes fBundleAttributes;
	protected IStorage fAttributesStorage;
	protected BundleResourceDefinition fBundleResourceDefinition;
	protected IStorage fResourceDefinitionStorage;
	protected BundleDescription fBundleDescription;
	protected IStorage fBundleDescriptionStorage;

	
	LibraryBundle(IContainer sourceFolder, IClasspathEntry classpathEntry) {
		fSourceFolder = sourceFolder;
		fClasspathEntry = classpathEntry;
	}
	
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		// Any IResolvedBundle can compare equal, not just a LibraryBundle, when its source folder
		// and classpath entry are equal. Both fields must be non-null, or this throws
		// NullPointerException.
		if (object instanceof IResolvedBundle) {
			IResolvedBundle otherBundle = (IResolvedBundle)object;
			return (this.getSourceFolder().equals(otherBundle.getSourceFolder())
				 && this.getClasspathEntry().equals(otherBundle.getClasspathEntry()));
		}
		return false;
	}
	
	public int hashCode() {
		// Uses the same two fields as equals, so equal LibraryBundles hash alike. For example,
		// folder hash 3 and entry hash 5 give 3*17+5 = 56.
		return fSourceFolder.hashCode() * 17 + fClasspathEntry.hashCode();
	}
	
	/*
	 * Sets the bundle's manifest.
	 */
	public void setManifest(BundleManifest bm, IStorage storage) {
		// The manifest must already name this bundle as its owner before it is stored here.
		Assert.isTrue(bm.getBundle() == this);
		fBundleManifest = bm;
		fManifestStorage = storage;
	}
	
	public void setAttributes(BundleAttributes ba, IStorage storage) {
		fBundleAttributes = ba;
		fAttributesStorage = storage;
	}
	
	public void setResourceDefinition(BundleResourceDefinition brd, IStorage storage) {
		fBundleResourceDefinition = brd;
		fResourceDefinitionStorage = storage;
	}
	
	public void setBundleDescription(BundleDescription bd, IStorage storage) {
		fBundleDescription = bd;
		fBundleDescriptionStorage = storage;
	}
	
	/*
	 * @see IResolvedBundle#getType()
	 */
	public int getType() {
		return IBundlepathEntry.BPE_LIBRARY;
	}
	

	/*
	 * Returns the project that contains the bundle.
	 */
	public IProject getResolvedProject() {
		return fSourceFolder.getProject();
	}
	
	/*
	 * Return the location of the bundle as an IClassPathEntry.  The location may be an
	 * archive or a container resource.
	 */
	public  IClasspathEntry getClasspathEntry() {
		return fClasspathEntry;
	}
	
	/*
	 * @see IResolvedBundle#getSourceFolder()
	 */
	public IContainer getSourceFolder() {
		return fSourceFolder;
	}
	
	/*
	 * Returns the bundle's META-INF folder, or null if it does not exist.
	 */
	public IFolder getMetaInfFolder() {
		// getFolder only makes a handle, so exists() is what decides the null result.
		IFolder folder = fSourceFolder.getFolder(new Path("META-INF"));
		if (folder.exists()) {
			return folder;
		}
		return null; 	
	}
	
	public boolean isSystemBundle() {
		if (fManifestStorage != null) {
			// A system bundle is known only by its manifest storage's file name, so this is false
			// until setManifest is called.
			return fManifestStorage.getName().equals("SYSTEMBUNDLE.MF");
		}
		return false;
	}

	/*
	 * @see IResolvedBundle#getBundleScope()
	 */
	public BundleScope getBundleScope() {
		return new BundleScope(this);
	}
	
	/*
	 * @see IResolvedBundle#getJarStream()
	 */
	public InputStream getJarStream() throws IOException {
		// The entry path is opened as a file-system path. Each call opens a new stream that the
		// caller must close.
		return new FileInputStream(fClasspathEntry.getPath().toString());
	}
	
	/*
	 * @see IResolvedBundle#getBundleManifest()
	 */
	public BundleManifest getBundleManifest() {
		return fBundleManifest;
	}
	
	public IStorage getManifestStorage() {
		return fManifestStorage;
	}
	
	public BundleAttributes getBundleAttributes() {
		return fBundleAttributes;
	}
	
	public IStorage getAttributesStorage() {
		return fAttributesStorage;
	}
	
	public BundleResourceDefinition getBundleResourceDefinition() {
		return fBundleResourceDefinition;
	}
	
	public IStorage getResourceDefinitionStorage() {
		return fResourceDefinitionStorage;
	}
	
	public BundleDescription getBundleDescription() {
		if (fBundleDescription == null) {
			// A default is built once and cached, so later calls return that same object. The
			// description storage stays null in this case.
			fBundleDescription = BundleDescription.getDefaultDescription(this);
		}
		return fBundleDescription;
	}
	
	public IStorage getBundleDescriptionStorage() {
		return fBundleDescriptionStorage;
	}
}
