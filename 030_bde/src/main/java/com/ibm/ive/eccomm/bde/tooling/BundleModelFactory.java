/*
 * Turns an Eclipse Java classpath entry of a project into a bundle path entry. Source folders and
 * libraries become bundles built from the bundle files the model manager finds for that entry,
 * project references are wrapped directly, and variable, container or other kinds give null. Each
 * bundle file is routed by its type to a setter, and an entry is made only once a manifest has
 * been set. Manifests read from libraries are cached in the manager's shared table under the jar
 * path along with the jar's modification time, so an unchanged jar reuses a clone instead of a
 * reread.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;

/**
 * This implements a factory to convert
 * IClassPathEntry's into a IBundlepathEntry
 */
public class BundleModelFactory {
	public IBundlepathEntry createBundle(IProject project, IClasspathEntry classpath) {
		classpath.getEntryKind();
		switch(classpath.getEntryKind()) {
			case IClasspathEntry.CPE_SOURCE :
				return createSourceBundle(project, classpath);
			case IClasspathEntry.CPE_LIBRARY :
				return createJarBundle(project, classpath);
			case IClasspathEntry.CPE_PROJECT :
				return createProjectReferenceBundle(project, classpath);	
			case IClasspathEntry.CPE_VARIABLE :
			case IClasspathEntry.CPE_CONTAINER :
			default:
				return null;			
		}	
	}
	
	IBundlepathEntry createSourceBundle(IProject project, IClasspathEntry classpath) {
		IStorage[] storage = BundleModelManager.getBundleModelManager().getBundleFiles(project, classpath);
		// An entry with no bundle files is not a bundle, so null is returned.
		if(storage.length > 0) {
		 	IPath path = classpath.getPath();
		    IContainer sourceFolder;
			// A one-segment path such as "/proj" is the project itself; a longer one such as
			// "/proj/src" names a folder inside it.
			if (path.segmentCount() > 1) {	
				// a folder specified
				sourceFolder = CDSPlugin.getFolder(path);
			} else {
				sourceFolder = project;
			}
			SourceBundle bundle = new SourceBundle(sourceFolder, classpath);
			boolean success = processStorage(bundle, storage);
			if(success)
				return BundlepathEntry.createSourceEntry(project, classpath, bundle);
		}	
		return null;
	}
	IBundlepathEntry createJarBundle(IProject project, IClasspathEntry classpath) {
		IStorage[] storage = BundleModelManager.getBundleModelManager().getBundleFiles(project, classpath);
		if(storage.length > 0) {
			LibraryBundle bundle = new LibraryBundle(project, classpath);
			boolean success = processLibraryStorage(bundle, storage);
			if(success)
				return BundlepathEntry.createLibraryEntry(project, classpath, bundle);
		}
		return null;
	}
	IBundlepathEntry createProjectReferenceBundle(IProject project, IClasspathEntry classpath) {		
		return BundlepathEntry.createProjectEntry(project, classpath);
	}
	/**
	 * Reads each storage in order, so a later file of the same type calls its setter again.
	 * Unknown types are ignored, and a manifest that parses to null leaves any earlier one in
	 * place.
	 */
	boolean processStorage(LibraryBundle bundle, IStorage[] storage) {
		for(int i = 0; i < storage.length; i++) {	
			int type = BundleModelManager.getBundleModelManager().getBundleFileType(storage[i]);
			switch(type) {
				// System bundle files and manifest files are both parsed as the bundle manifest.
				case IBundleFileConstants.SYSTEM_BUNDLE :
				case IBundleFileConstants.MANIFEST :
					BundleManifest bm = BundleManifest.fromStorage(bundle, storage[i]);
					if(bm != null)
						bundle.setManifest(bm, storage[i]);
					break;
				case IBundleFileConstants.IVE_ATTRS :
					bundle.setAttributes(BundleAttributes.fromStorage(storage[i]), storage[i]);
					break;
				case IBundleFileConstants.BUNDLE_DESCRIPTION :
					bundle.setBundleDescription(BundleDescription.fromStorage(bundle, storage[i]), storage[i]);	
					break;
				case IBundleFileConstants.IVE_RES :
					bundle.setResourceDefinition(BundleResourceDefinition.fromStorage(storage[i]), storage[i]);	
					break;
				default:
			}	
		}	
		// Success depends only on a manifest having been set; attributes or a description alone
		// are not enough.
		return (bundle.getBundleManifest() != null) ? true : false;
	}

	/*
	 * This method is to handle if the bundle is comming from a jar file.  It will get the jar file and see if it has already been processed.  If it has, then it will use the data already processed.
	 * Otherwise, get the bundle manifest from the storage and set it into a vector then into the library bundle table
	 */
	boolean processLibraryStorage(LibraryBundle bundle, IStorage[] storage) {
			
		// Only manifest and system bundle files are read for a library; every other type is
		// skipped.
		for(int i = 0; i < storage.length; i++) {	
			int type = BundleModelManager.getBundleModelManager().getBundleFileType(storage[i]);
			switch(type) {
				case IBundleFileConstants.SYSTEM_BUNDLE :
				case IBundleFileConstants.MANIFEST :
					// we need to use the jar file, so check to see if it is in the library bundle table
					Hashtable libraryBundles = BundleModelManager.getBundleModelManager().getLibrayBundles();
					// The cache key is the classpath path string, for example "/proj/lib/a.jar".
					// The file is the workspace member's local location when it has one; otherwise
					// the path is read as a file system path.
					String key = bundle.getClasspathEntry().getPath().toString();	
					IResource jarres = ResourcesPlugin.getWorkspace().getRoot().findMember(bundle.getClasspathEntry().getPath());
					File jarfile = (jarres != null && jarres.getLocation() != null) ? jarres.getLocation().toFile() : new File(key);
					// File.lastModified gives 0 for a missing file, so a missing jar is still
					// cached, with time 0.
					Long modifiedtime = new Long(jarfile.lastModified());
					// Each cached Vector holds two slots: the Long modification time at index 0
					// and the parsed manifest, possibly null, at index 1.
					Vector vec = (Vector) libraryBundles.get(key);
					BundleManifest bm = null;
					if (vec != null)	
					{
						Long jartime = (Long) vec.elementAt(0);
						// A matching time means the jar is unchanged. The cached manifest is
						// cloned, and the clone rather than the cached one gets this bundle. A
						// cached null manifest is not reread while the time still matches.
						if(jartime.compareTo(modifiedtime) == 0)
						{
							BundleManifest masterbm= (BundleManifest) vec.elementAt(1);
							if(masterbm != null)
							{
								bm = (BundleManifest) masterbm.clone();
								bm.setBundle(bundle);
							}					
						}
						else
						{
							// A changed time rereads the manifest and overwrites both slots of the
							// existing Vector; the put stores that same Vector again.
							bm = BundleManifest.fromStorage(bundle, storage[i]);
							vec.setElementAt(modifiedtime,0);
							vec.setElementAt(bm,1);
							libraryBundles.put(key, vec);
						}
					}
					else
					{
						// First sight of this jar: the time and the parsed manifest are cached,
						// even when parsing gives null.
						vec = new Vector(2);
						bm = BundleManifest.fromStorage(bundle, storage[i]);
						vec.add(modifiedtime);
						vec.add(bm);
						libraryBundles.put(key, vec);
					}
					if(bm != null)
						bundle.setManifest(bm, storage[i]);
					break;
		
				default:
			}	
		}	
				
		return (bundle.getBundleManifest() != null) ? true : false;
	} 
}
