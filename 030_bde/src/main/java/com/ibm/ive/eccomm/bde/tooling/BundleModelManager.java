package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.tooling.validation.ValidationDelta;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;

/**
 * Manages the bundlepath entries of the workspace. Produces events when bundles are added and removed from
 * projects.
 */
public class BundleModelManager {

	/**
	 * Created lazily by getBundleModelManager, recacheAll or recacheProject, and set back to null
	 * by restoreFromFile. The null checks are not synchronized, so two threads arriving together
	 * could each build an instance.
	 */
	protected static BundleModelManager fgBundleModelManager;

	protected Hashtable fLibraryBundles    = new Hashtable();
	protected BundleModelFactory   fBundleModelFactory   = new BundleModelFactory();
	protected ArrayList            fBundleModelListeners = new ArrayList();

	// maps projects to their cached visible bundles.
	protected Hashtable fVisibleBundles = new Hashtable();

	private static boolean DEBUG_MODELMANAGER = false;

	private static final String OPTION_DEBUG_TOOLING = 		"com.ibm.ive.eccomm.bde/tooling/debug";
	private static final String OPTION_DEBUG_MODELMANAGER =	"com.ibm.ive.eccomm.bde/tooling/debug/modelmanager";
	
	static {
		    // Tracing is enabled by the plug-in debug flag, or by either tooling debug option
		    // being "true" in any case. The setting is read once, when the class loads.
		    boolean inDebug = CDSPlugin.getDefault().isDebugging();
			if (!inDebug) {
				String value = Platform.getDebugOption(OPTION_DEBUG_TOOLING);
				inDebug = value == null ? false : value.equalsIgnoreCase("true");  //$NON-NLS-1$/*nonNLS*/
			}	
			if (!inDebug) {
				String value = Platform.getDebugOption(OPTION_DEBUG_MODELMANAGER);
				inDebug = value == null ? false : value.equalsIgnoreCase("true");  //$NON-NLS-1$/*nonNLS*/
			}	
			DEBUG_MODELMANAGER = inDebug;
	}

	public Hashtable getLibrayBundles() {
		return fLibraryBundles;
	}
	

			
	/**
	 * Returns the singleton instance, creating and initializing it on first use.
	 */
	public static BundleModelManager getBundleModelManager() {
		if (fgBundleModelManager == null) {
			fgBundleModelManager = new BundleModelManager();
			fgBundleModelManager.initializeAllCaches();
		}
		return fgBundleModelManager;
	}

	/**
	 * Force a recaching of the JavaModel.
	 */
	public static void recacheAll() throws BundleException {
		if (fgBundleModelManager == null) {
			fgBundleModelManager = new BundleModelManager();
			fgBundleModelManager.initializeAllCaches();
		} else 
			fgBundleModelManager.reinitializeAllCaches();
	}

	/**
	 * Force a recaching of the given project.
	 */
	public static void recacheProject(IProject project) throws BundleException {
		if (fgBundleModelManager == null) {
			fgBundleModelManager = new BundleModelManager();
			fgBundleModelManager.initializeAllCaches();
		} else {
			fgBundleModelManager.uncacheProject(project, null);
			fgBundleModelManager.cacheProject(project, null);
		}
	}


	/**
	 * Persisting the bundlepath caches is not supported; does nothing.
	 */
	public static void saveToFile(File f) {
	}


	/**
	 * Discards the current model manager. It will be re-initialized when next referenced.
	 */
	public static void restoreFromFile(File f) 
	{
		fgBundleModelManager = null;
	}

	JavaModelInterface getJavaModelInterface() {
		return JavaModelInterface.getJavaModelInterface();
	}

	/**
	 * Gets all Resolved Bundles for all projects.
	 * @return all Bundles from all Bundlepaths
	 */
	public IResolvedBundle[] getAllResolvedBundles(){
		// 5: all bundle types (jar and source bundles)
		return getResolvedBundles(5);
	}
	
	
	/**
	 * Gets all Bundles for all projects based on the given filter.
	 * @param bundleTypes The bundle type filter.
	 * @return all bundles from all Bundlepaths
	 */
	public IResolvedBundle[] getResolvedBundles(int bundleTypes) {
		List       list   = new ArrayList();
		// The results are concatenated in the Hashtable's enumeration order, so the order across
		// projects is not stable.
		Enumeration  bundles = fVisibleBundles.elements();
		while (bundles.hasMoreElements()) {
			VisibleBundles vb = (VisibleBundles) bundles.nextElement();
			ArrayUtil.addAll(vb.getResolvedBundles(bundleTypes), list);
		}
		
		IResolvedBundle[] result = new IResolvedBundle[list.size()];
		list.toArray(result);
		return result;
	}
	
	
	/**
	 * Gets all projects containing bundles
	 * @return project list
	 */
	public IProject[] getBundleProjects() {
		Set set = fVisibleBundles.keySet();
		IProject[] projects    = new IProject[set.size()];
		set.toArray(projects);
		return projects;
	}
	

	/**
	 * Returns true if the given project contains bundlepaths
	 */
	public boolean isBundleProject(IProject project) {
		return fVisibleBundles.containsKey(project);
	}

	
	/**
	 * Returns true if the given container is a bundlepath entry of its project.
	 */
	public boolean isBundlepathContainer(IContainer container) {
		VisibleBundles vb = getVisibleBundles(container.getProject());
		if ( vb != null )
			return vb.includesBundle(container);
		return false;
	}
	
	
	/**
	 * Returns the bundlepath entry of the given resolved bundle, or null if its project is not cached.
	 */
	public IBundlepathEntry getBundlepathEntry(IResolvedBundle bundle) {
		
		VisibleBundles vb = getVisibleBundles(bundle.getResolvedProject());
		if ( vb != null ) return vb.getBundlepathEntry(bundle.getClasspathEntry());
		return null;
	}
	

	/**
	 * Returns the ( source folder) bundlepath entry associated with the given META_INF IFolder. Merely
	 * returns the parent of the META_INF folder after testing if
	 * the given folder os a META_INF.
	 * @param folder META_INF folder
	 * @return IBundlepathEntry or null (if not a META_INF or if not in a bundle).
	 */
	public IBundlepathEntry getBundlepathEntryForMetaInf(IFolder folder) {
		// The name comparison is exact and case-sensitive, so "meta-inf" is not recognized.
		// lastSegment() is null for the root path, which would throw here.
		if (folder.getFullPath().lastSegment().equals("META-INF"))
			return getBundlepathEntryForSourceFolder(folder.getParent());
		return null;
	}
	
	
	/**
	 * Given a source folder, return the ( source folder) bundlepath entry.
	 */
	public IBundlepathEntry getBundlepathEntryForSourceFolder(IContainer container) {
		VisibleBundles vb = getVisibleBundles(container.getProject());
		if ( vb != null ) return vb.getBundlepathEntry(container);
		return null;
	}

		
	/**
	 * Given a storage (IFile or IJarEntry) return the ResolvedBundle.
	 */
	public IResolvedBundle getResolvedBundle(IStorage storage) {
		if (storage instanceof IFile)
			return getResolvedBundle((IFile) storage);
		if (storage instanceof IJarEntryStorage)
			return getResolvedBundle((IJarEntryStorage) storage);
		
		return null;
	}
	
	
	IResolvedBundle getResolvedBundle(IFile file) {
		// the source folder is the grandparent of the file
		IContainer folder    = file.getParent().getParent();
		if (folder != null) {
			VisibleBundles vb = getVisibleBundles(file.getProject());
			if ( vb != null ) {
				// 4: source bundles
				IResolvedBundle[] bundles = vb.getResolvedBundles(IBundlepathEntry.BPE_SOURCE);
				for (int i = 0; i < bundles.length; i++) {
					// Only source bundles are searched here, because jar bundles have no workspace
					// source folder to compare against.
					if (bundles[i].getSourceFolder().equals(folder)) {
						return bundles[i];
					}
				} 
				return null;
			}
		}
		return null;
	}

	IResolvedBundle getResolvedBundle(IJarEntryStorage storage) {
		IPath jarPath = storage.getJarPath();
		VisibleBundles vb = getVisibleBundles(storage.getProject());
		if ( vb != null ) {
			// 1: jar bundles
			IResolvedBundle[] bundles = vb.getResolvedBundles(IBundlepathEntry.BPE_LIBRARY);
			for (int i = 0; i < bundles.length; i++) {
				// A jar entry is matched by its jar's classpath path; the first matching bundle
				// wins.
				if (bundles[i].getClasspathEntry().getPath().equals(jarPath)) {
					return bundles[i];
				}
			} 
			return null;
		}
		return null;
	}

	/**
	 * Given a project, provide the ordered list of manifest (META-INF) folders.
	 */
	public IFolder[] getManifestFolders(IProject project) {
		VisibleBundles vb = getVisibleBundles(project);
		if ( vb != null ) {
			IResolvedBundle[] bundles = vb.getResolvedBundles(5);
			IFolder[]         mf = new IFolder[bundles.length];
			for (int i = 0; i < bundles.length; i++) {
				// Returns a handle for every bundle, whether or not the META-INF folder exists.
				// The order follows VisibleBundles.
				mf[i] = bundles[i].getSourceFolder().getFolder(new Path("META-INF"));
			}
			return mf;
		}
		return new IFolder[0];
	}

	/**
	 * Given a bundle, provide the list of defined META-INF files of the specified types. Bit-OR types to get combinations.
	 */
	public IStorage[] getMetaInfFiles(IResolvedBundle bundle, int types) {
		// get precalculated META-INF files

		IStorage[] storage = JavaModelInterface.getJavaModelInterface().getMetaInfFiles(bundle.getResolvedProject(), bundle.getClasspathEntry());

		// cull by type
		List list = new ArrayList();
		for (int i=0; i<storage.length; i++) {
			int type = getBundleFileType(storage[i]);
			// The types are bit flags, so for example types = 3 keeps system manifests (1) and
			// manifests (2). An unrecognized file has type 64 and is kept only if that bit is set.
			if ((type & types) > 0) {
				list.add(storage[i]);
			}
		}
		storage = new IStorage[list.size()];
		list.toArray(storage);
		return storage;
		
	}
	

	/**
	 * Given a project and a classpath entry, return the list of bundle defined files contained
	 * in its META-INF directory.<p>
	 * 
	 * Simply looks for files matching the known bundle file names. The criteria for a file
	 * to be included is that its name matches. Files with duplicate names <em>are allowed</em>.<p>
	 * 
	 * While it is allowed to have multiple manifest files, only the last one found is selected,
	 * and a system bundle manifest takes precedence over a plain manifest.
	 */
	IStorage[] getBundleFiles(IProject project, IClasspathEntry root) {
		// The order of the result is the non-manifest files in their found order, then at most one
		// manifest, appended last.
		List list = new ArrayList();

		IStorage     systemManifest = null;
		IStorage     manifest = null;

		IStorage[] storage = getJavaModelInterface().getMetaInfFiles(project, root);
		for (int i=0; i<storage.length; i++) {
			String name = storage[i].getName();
			
			/* save pointers to system bundle and manifest separately
			   take the most recent manifest (in case there are duplicates)  */
			if ("SYSTEMBUNDLE.MF".equals(name)) {
				systemManifest = storage[i];
			}
			if ("MANIFEST.MF".equals(name)) {
				manifest = storage[i];
			}
				
			// These comparisons are exact. Permission files and other names are not collected,
			// even though getBundleFileType classifies them.
			if ("IVEATTRS.XML".equals(name))         list.add(storage[i]);
			if ("IVERES.XML".equals(name))          list.add(storage[i]);
			if (name.endsWith(".bndldesc"))	list.add(storage[i]);
		}
		// if a system manifest exists, use it. Otherwise, a bundle may not declare a system manifest but
		// still have a plain manifest.
		if (systemManifest != null)     list.add(systemManifest);   
		else if ( manifest != null )	list.add(manifest);
		
		storage = new IStorage[list.size()];
		list.toArray(storage);

		return storage;
	}



	
	/**
	 * Given a storage, return its bundle file type bit as determined by its name:<ul>
	 * <li>1 system bundle manifest	<li>2 manifest
	 * <li>4 external attribute file	<li>8 resource file
	 * <li>16 bundle descriptor	<li>32 permission file
	 * <li>64 any other file
	 * </ul>
	 */
	public int getBundleFileType( IStorage storage ) {
		String name = storage.getName();
		// MANIFEST.MF is tested first, but a name cannot equal both manifest names, so the order
		// does not change the result. Other names are tested by suffix, so "xpermission.info" also
		// gets 32.
		if (name.equals("MANIFEST.MF")) return IBundleFileConstants.MANIFEST;
		if (name.equals("IVEATTRS.XML")) return IBundleFileConstants.IVE_ATTRS;
		if (name.equals("IVERES.XML")) return IBundleFileConstants.IVE_RES;
		if (name.equals("SYSTEMBUNDLE.MF")) return IBundleFileConstants.SYSTEM_BUNDLE;
		if (name.endsWith(".bndldesc")) return IBundleFileConstants.BUNDLE_DESCRIPTION;
		if (name.endsWith("permission.info"))  return IBundleFileConstants.PERMISSION_INFO;
		return IBundleFileConstants.UNKNOWN;
	}


	/**
	 * Returns the VisibleBundles object for the specified project, or null if the project is not cached.
	 */
	public VisibleBundles getVisibleBundles(IProject project) {
		return (VisibleBundles) fVisibleBundles.get(project);
	}




	/**
	 * Clears the caches and caches every Java project of the workspace.
	 */
	void initializeAllCaches() {
		// Clearing first makes this a full rebuild. No removal events are fired for the discarded
		// projects; reinitializeAllCaches uncaches projects beforehand when listeners need to be
		// told.
		clearAllCaches();

		long start = System.currentTimeMillis();

		IJavaProject[] ijp = getJavaModelInterface().getJavaProjects();
		for (int i = 0; i < ijp.length; i++) {
			cacheProject(ijp[i].getProject(), null);
		}
		if (DEBUG_MODELMANAGER) {
			long end = System.currentTimeMillis();
			System.out.println("BundleModelManager: cache initialization: "+(end-start)+"ms");  //$NON-NLS-1$/*nonNLS*/ //$NON-NLS-2$/*nonNLS*/
		}
	}




	/**
	 * reinitialize caches.
	 */
	void reinitializeAllCaches() throws BundleException {
		// uncache every cached project
		Enumeration projects = fVisibleBundles.keys();
		// Iterating keys() while uncacheProject removes entries relies on Hashtable's
		// enumerations, which do not fail fast the way iterators do.
		while (projects.hasMoreElements()) {
			IProject project = (IProject) projects.nextElement();
			uncacheProject(project, null);
		}

		// This calls through the static field, not this instance; the two are the same only while
		// this instance is the singleton.
		fgBundleModelManager.initializeAllCaches();
	}

	/**
	 * Clear all caches.
	 */
	void clearAllCaches() {
		fVisibleBundles.clear();
		fLibraryBundles.clear();
	
	}

	/**
	 * Cache the given project
	 */
	public void cacheProject(IProject project, ValidationDelta delta) {
		
		// ignore closed project
		if (!project.isOpen())
			return;
		
		if (DEBUG_MODELMANAGER) {
			System.out.println("caching project: "+project);/*nonNLS*/
		}
		
		IClasspathEntry[] cpe = getJavaModelInterface().getClasspathEntries(project, JavaModelInterface.SEARCHPATH_FULL);
		for (int i = 0; i < cpe.length; i++) {
			cacheClasspathEntry(project, cpe[i], delta);
		}
	}



	/**
	 * Cache the given classpath entry for the specified project.
	 */
	public void cacheClasspathEntry(IProject project, IClasspathEntry classpath, ValidationDelta delta) {
		
		// A null return means the entry is not a bundle, and it is then ignored. Calling this
		// twice for the same entry adds it again; duplicates are not checked here.
		IBundlepathEntry bpe = fBundleModelFactory.createBundle(project, classpath);
		if ( bpe != null) {
			if (DEBUG_MODELMANAGER) {
				System.out.println("caching classpath: "+classpath);/*nonNLS*/
			}
			VisibleBundles vb = (VisibleBundles) fVisibleBundles.get(project);
			// 100: bundle added event
			if (vb == null) {
				vb = new VisibleBundles();
				fVisibleBundles.put(project, vb);
				vb.addBundle(bpe);
				fireBundleModelEvent(new BundleModelEvent(project, BundleModelEvent.ADDED));
			} else {
				vb.addBundle(bpe);
				fireBundleModelEvent(new BundleModelEvent(bpe, BundleModelEvent.ADDED));
			}
			if (delta != null) 
				delta.logAddedBundle(bpe);
		}
	}
	

	/**
	 * Uncache the given project.
	 */
	public void uncacheProject(IProject project, ValidationDelta delta) {
		
		if (isBundleProject(project)) {
			if (DEBUG_MODELMANAGER) {
				System.out.println("uncaching project: "+project);/*nonNLS*/
			}
			// A single event with the project as its source is fired, not one event per bundle.
			// The removed bundles are handed to the delta.
			VisibleBundles bundles = (VisibleBundles) fVisibleBundles.remove(project);
			// 101: bundle removed event
			fireBundleModelEvent(new BundleModelEvent(project, BundleModelEvent.REMOVED));
			if (delta != null) 
				delta.logRemovedProject(project, bundles);
		}
	}


	/**
	 * Uncache the given classpath entry of the specified project. Uncaches the whole project
	 * if no other bundlepath entry remains.
	 */
	public void uncacheClasspathEntry(IProject project, IClasspathEntry classpath, ValidationDelta delta) {
		
		VisibleBundles vb = (VisibleBundles) fVisibleBundles.get(project);
		if ( vb != null && vb.includesBundle(classpath)) {
			// When this is the only entry left, the whole project is uncached, so the project
			// drops out of isBundleProject.
			if (vb.getBundlepathCountExcluding(classpath) == 0) {
				uncacheProject(project, delta); 
			} else {
				if (DEBUG_MODELMANAGER) {
					System.out.println("uncaching classpath: "+classpath);/*nonNLS*/
				}
				IBundlepathEntry bpe = vb.getBundlepathEntry(classpath);
				vb.removeBundle(bpe);
				fireBundleModelEvent(new BundleModelEvent(bpe, BundleModelEvent.REMOVED));
				if (delta != null) 
					delta.logRemovedBundle(bpe);
			}
		}
	}
	
	IContainer getSourceFolder(IClasspathEntry classpath) { 
		IPath path = classpath.getPath();
		// A single segment path names a project, and the project itself acts as the source folder.
		if (path.segmentCount() > 1) 
			return CDSPlugin.getFolder(path);
		return CDSPlugin.getProject(path.segment(0));
	}


	/**
	 * Listeners can register for changes to the bundlepath model. The event contains the resource
	 * name that was affected.
	 */
	public void addBundleModelListener(IBundleModelListener listener) {
		Assert.isNotNull(listener);
		if (!fBundleModelListeners.contains(listener)) {
			fBundleModelListeners.add(listener);
		}
	}

	/**
	 * Unregisters the given listener from receiving bundlepath model events.
	 */
	public void removeBundleModelListener(IBundleModelListener listener) {
		Assert.isNotNull(listener);
		fBundleModelListeners.remove(listener);
	}

	/**
	 * Alert registered listeners to a bundlepath model change.
	 */
	public void fireBundleModelEvent(BundleModelEvent bme) {
		
		if (fBundleModelListeners.size() > 0) {
			// The listeners are copied first so that a listener may add or remove listeners during
			// notification without breaking the iteration.
			List list = new ArrayList(fBundleModelListeners);
			Iterator e = list.iterator();
			while (e.hasNext()) {
				IBundleModelListener l = (IBundleModelListener)e.next();
				l.bundleModelChanged(bme);
			}
		}
	}

}
