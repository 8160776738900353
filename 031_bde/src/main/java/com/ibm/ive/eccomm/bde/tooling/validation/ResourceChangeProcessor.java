package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.tooling.BundleAttributes;
import com.ibm.ive.eccomm.bde.tooling.BundleDescription;
import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelEvent;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundleResourceDefinition;
import com.ibm.ive.eccomm.bde.tooling.IBundleElement;
import com.ibm.ive.eccomm.bde.tooling.IBundleFileConstants;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.tooling.SourceBundle;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;

/**
 * Implementation of IResourceChangeListener that iterates a resource delta and updates caches.
 * During this iteration validation markers are kept track of in a ValidationDelta object. Once the iteration
 * is complete it calls validate.
 */
public class ResourceChangeProcessor implements IResourceChangeListener, IResourceDeltaVisitor {

	/**
	 * Created fresh for each event by the build methods and reset to null once the event is
	 * handled, so it is only valid while resourceChanged is running.
	 */
	protected ValidationDelta fValidationDelta;
	protected BundleValidator fBundleValidator = new BundleValidator();

	private static boolean DEBUG_VALIDATION;
	private static final String OPTION_DEBUG_TOOLING = "com.ibm.ive.eccomm.bde/tooling/debug"; //$NON-NLS-1$
	private static final String OPTION_DEBUG_VALIDATION = "com.ibm.ive.eccomm.bde/tooling/debug/validation"; //$NON-NLS-1$

	// debug output is on if the plugin is debugging or either debug option is "true"
	static {
		// Computed once when the class loads, so later changes to the debug options have no effect
		// until the class is reloaded.
		DEBUG_VALIDATION = false;
		boolean inDebug = CDSPlugin.getDefault().isDebugging();
		if (!inDebug) {
			String value = Platform.getDebugOption(OPTION_DEBUG_TOOLING);
			inDebug = value == null ? false : value.equalsIgnoreCase("true"); //$NON-NLS-1$
		}
		if (!inDebug) {
			String value = Platform.getDebugOption(OPTION_DEBUG_VALIDATION);
			inDebug = value == null ? false : value.equalsIgnoreCase("true"); //$NON-NLS-1$
		}
		DEBUG_VALIDATION = inDebug;
	}
	
	/**
	 * Resource Change Manager notification
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		
		IResourceDelta delta = null;
		if (event != null)
			delta = event.getDelta();
			
		// No monitor is created here, so both build paths run with a null progress monitor.
		IProgressMonitor monitor = null;

		// A missing event or delta means there is nothing to diff against, so the whole model is
		// rebuilt.
		if (delta == null) {
			fullBuild(monitor);
		} else {
			incrementalBuild(delta, monitor);
		}

		// did anything happen?
		if (! fValidationDelta.isEmpty()) {
			// yup, so process the validation requests
			BundleValidator.validate(fValidationDelta);
		}

		// Released after each event so the next event cannot log into a stale delta; any visitor
		// call outside resourceChanged would now see null.
		fValidationDelta = null;
	}
	
	/**
	 * Full build.  Throw away everything, with dismay!
	 */
	void fullBuild(IProgressMonitor monitor)
	{
		if (DEBUG_VALIDATION) System.out.println("Running *FULL* Build");
		long start = System.currentTimeMillis();

		// full build, recache all
		try {
			// On failure the error is only logged, and the full-build delta is still set below, so
			// validation runs over whatever was cached.
			BundleModelManager.recacheAll();
		} catch (BundleException ex) {
			CDSPlugin.logErrorStatus(
								CDSBundleCoreMessages.getString("ResourceChangeProcessor.Full_build_failed"), //$NON-NLS-1$
								ex.getStatus());
		}

		if (DEBUG_VALIDATION) {
			long end = System.currentTimeMillis();
			System.out.println("time= " + (end - start) + "ms"); //$NON-NLS-2$ //$NON-NLS-1$
		}

		// issue "full" validation delta.  At the end everything must be validated.
		fValidationDelta = ValidationDelta.FULL_BUILD_DELTA;
	}
	
	/**
	 * incremental build
	 */
	void incrementalBuild(IResourceDelta delta, IProgressMonitor monitor)
	{
		if (DEBUG_VALIDATION) System.out.println("Running *INCREMENTAL* Build");

		// Must exist before delta.accept, because visit logs into it for every resource.
		fValidationDelta = new ValidationDelta();

		long start = System.currentTimeMillis();
		try {
			// A BundleException raised inside visit arrives here wrapped in a CoreException, which
			// aborts the rest of the traversal but keeps what was already logged.
			delta.accept(this);
		} catch (CoreException ex) {
			CDSPlugin.logErrorStatus(
				CDSBundleCoreMessages.getString("ResourceChangeProcessor.Incremental_build_failed"), 
			 	ex.getStatus());
		}

		if (DEBUG_VALIDATION) {
			long end = System.currentTimeMillis();
			System.out.println("time= " + (end - start) + "ms"); //$NON-NLS-2$ //$NON-NLS-1$
		}
	}
	
	/*
	 * @see IResourceDeltaVisitor.visit
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {

		IResource resource = delta.getResource();
		if (resource == null)
			return true;

		try {
			// Every resource is logged before dispatch, including ones whose children are then
			// skipped.
			fValidationDelta.logScopeDelta(resource, delta);
			switch (resource.getType()) {
				case IResource.FILE:
					// todo -- could be device, metaInf, etc
					return processFile((IFile)resource, delta);
				case IResource.FOLDER:
					// todo -- need to consider folder copies
					return processFolder((IFolder)resource, delta);
				case IResource.PROJECT:
					return processProject((IProject)resource, delta);
	
				default:
					break;
			}
		} catch (BundleException ex) {
			// Wrapped because the visitor interface may only throw CoreException.
			throw new CoreException(ex.getStatus());
		}

		return true;
	}
	
	/**
	 * Navigate into the project if necessary.
	 */ 
	boolean processProject(IProject project, IResourceDelta delta) throws BundleException {
		int kind = delta.getKind();
		switch (kind) {
			case IResourceDelta.ADDED:
				//TODO: if source bundle -- validate. For now, not worrying about it
				
				// project was added to the workspace -- cache it without visiting the children
				cacheProject(project);
				// Returning false stops the visitor from descending; cacheProject handles the
				// whole project in one step.
				return false;
			case IResourceDelta.REMOVED:
				// project was deleted
				uncacheProject(project);
				return false;
			case IResourceDelta.CHANGED:
				//TODO This is a little hacky.  The opening/closing of a project needs to be move out of project close/open
				int flags = delta.getFlags();
				// An OPEN flag means the project was opened or closed; isOpen tells which, and the
				// children are not visited either way.
				if ((flags & IResourceDelta.OPEN) != 0) {
					if (project.isOpen()) {
						cacheProject(project);
					} else {
						// project has been closed, uncache.
						uncacheProject(project);
					}
					return false;
				}
				// other flags would cause project to validate
				beginProject(project);
				return true;
			default:
				return false;	
		}
	}
	
	/**
	 * Navigate into folders unless a bundle path location was added or removed.
	 */ 
	boolean processFolder(IFolder folder, IResourceDelta delta) throws BundleException {
		int kind = delta.getKind();
		switch (kind) {
			case IResourceDelta.ADDED:
				// if folder is ADDED then a possible bundle path location has been added that is now visible
				IClasspathEntry cpe = getBundleClasspathEntry(folder);
				// A META-INF folder sitting directly on a classpath entry marks a new bundle
				// location; caching it covers the children.
				if (cpe != null) {
					cacheClasspathEntry(folder.getProject(), cpe);
					return false;
				} else 
					return true;
			case IResourceDelta.REMOVED:
				// if folder is REMOVED then a possible bundle path location has been removed thus invalidating 
				// any connected bundles.
				IBundlepathEntry bpe = getBundleModelManager().getBundlepathEntryForMetaInf(folder);
				if (bpe != null) {
					uncacheClasspathEntry(folder.getProject(), bpe.getClasspathEntry());
					return false;
				} else
					return true;
			case IResourceDelta.CHANGED:
				//TODO -- validate whenever moved/copied is this correct?
				return true; // visit children so that newly added bundle path entries are caught above
			default:
				return false;
		}
	}
	
	/**
	 * Stop processing at a file, it it is a bundle file then validate for uniqueness.
	 */ 
	boolean processFile(IFile file, IResourceDelta delta) throws BundleException {
		// A change that only touches markers is skipped, otherwise writing validation markers
		// would trigger validation again.
		if (changeRequiresValidation(delta)) {
			int type = getBundleFileType(file);
			// A type of 0 means the model manager did not recognise this as a bundle file.
			if (type == 0){
				processNonBundleFile(file, delta);
			} else {
				processBundleFile(file, type, delta);
			}
		}
		// Files have no children, so the visitor never descends past them.
		return false;
	}
	
	
	/**
	 * returns true if the delta indicates that a validation request
	 * is required. changes that only affect markers are ignored.
	 */
	boolean changeRequiresValidation(IResourceDelta delta) {
		if (delta.getKind() == IResourceDelta.CHANGED) {
			// Compared for equality, so only a delta whose flags are exactly MARKERS is skipped;
			// MARKERS combined with CONTENT is still processed.
			if (delta.getFlags() == IResourceDelta.MARKERS) {
				return false;
			}
		}
		return true;
	}
	/**
	 * results in an event being sent to the listeners of the model manager
	 *
	 */
	void processBundleFile(IFile file, int type, IResourceDelta delta) throws BundleException {
		// Copies of bundle files in the output folder must not replace the source copies in the
		// cache.
		if (inOutputOnlyLocation(file))
			return;
			
		IResolvedBundle bundle = getBundleModelManager().getResolvedBundle(file);
		if (bundle == null) {
			/*
			 * TODO: If a new bundle is added to a bundle path, this needs to be checked for validation
			 *	 the meta-inf folder most varification be added, or just first bundle file in each bundlepath folder?
			 */
			if (type == IBundleFileConstants.MANIFEST && (delta.getKind() == IResourceDelta.ADDED || delta.getKind() == IResourceDelta.CHANGED)) {
				IClasspathEntry cpe = getClasspathFor(file);
				if (cpe != null) {
					cacheClasspathEntry(file.getProject(), cpe);
				}
			}
			//TODO add code from Build to determine if the bundle file is for a non-bundle classpath entry and mark it up!
			return;
		}
		
		//TODO: need to handle device bundle files here
		
		//TODO: accept/reject event of file should determine wether validation occured, this is only here to caputure the markers.
		switch (delta.getKind()) {
			case IResourceDelta.ADDED:
				// marker will be picked up by validation delta
				if (bundle.getType() == IBundlepathEntry.BPE_SOURCE) {
					SourceBundle sb = (SourceBundle)bundle;
					switch(type) {
						case IBundleFileConstants.MANIFEST:
							sb.setManifest(BundleManifest.fromStorage(sb, file), file);
							break;
						case IBundleFileConstants.IVE_ATTRS:
							sb.setAttributes(BundleAttributes.fromStorage(file), file);
							break;
						case IBundleFileConstants.IVE_RES:
							sb.setResourceDefinition(BundleResourceDefinition.fromStorage(file), file);
							break;
						case IBundleFileConstants.BUNDLE_DESCRIPTION:
							sb.setBundleDescription(BundleDescription.fromStorage(sb, file), file);
							break;
					}
					fireBundleModelEvent(new BundleModelEvent(file, BundleModelEvent.ADDED));
					fValidationDelta.logAddedBundleFile(file, type, sb);
				}
				 	break;
			case IResourceDelta.REMOVED:
				switch (type) {
					case IBundleFileConstants.MANIFEST:
						// Removing the manifest removes the whole bundle location; the other
						// bundle files only clear their own slot on the bundle.
						uncacheClasspathEntry(file.getProject(), bundle.getClasspathEntry());
						break;
					case IBundleFileConstants.IVE_ATTRS:
					case IBundleFileConstants.IVE_RES:
					case IBundleFileConstants.BUNDLE_DESCRIPTION:
						if (bundle.getType() == IBundlepathEntry.BPE_SOURCE) {
							SourceBundle sb = (SourceBundle)bundle;
							if (type == IBundleFileConstants.IVE_ATTRS)
								sb.setAttributes(null, null);
							else if (type == IBundleFileConstants.IVE_RES)
								sb.setResourceDefinition(null, null);
							else if (type == IBundleFileConstants.BUNDLE_DESCRIPTION)
								sb.setBundleDescription(null, null);
							fireBundleModelEvent(new BundleModelEvent(file, BundleModelEvent.REMOVED));
							fValidationDelta.logRemovedBundleFile(file, type, sb);
						}
					}
					break;
			case IResourceDelta.CHANGED:
				// ignore sync and touch
				if ((delta.getFlags() & IResourceDelta.CONTENT) != 0) {
					if (bundle.getType() == IBundlepathEntry.BPE_SOURCE) {
						SourceBundle sb = (SourceBundle)bundle;
						IBundleElement previous = null;
						switch(type) {
							case IBundleFileConstants.MANIFEST:
								previous = sb.getBundleManifest();
								BundleManifest newManifest = BundleManifest.fromStorage(sb, file);
								// A manifest that cannot be parsed is treated like a removed one:
								// the entry is uncached and no change event is fired.
								if (newManifest == null) {
									uncacheClasspathEntry(file.getProject(), bundle.getClasspathEntry());
									return;
								}
								// recache so that connected bundles are properly updated validated
								VisibleBundles vb = getVisibleBundles(file.getProject());
								// Must run before setManifest, while the old manifest is still
								// available to pass as the previous value.
								vb.recacheManifest(newManifest, (BundleManifest)previous);
								sb.setManifest(newManifest, file);
								break;
							case IBundleFileConstants.IVE_ATTRS:
								previous = sb.getBundleAttributes();
								sb.setAttributes(BundleAttributes.fromStorage(file), file);
								break;
							case IBundleFileConstants.IVE_RES:
								previous =  sb.getBundleResourceDefinition();
								sb.setResourceDefinition(BundleResourceDefinition.fromStorage(file), file);
								break;
							case IBundleFileConstants.BUNDLE_DESCRIPTION:
								previous = sb.getBundleDescription();
								sb.setBundleDescription(BundleDescription.fromStorage(sb, file), file);
								break;
						}
						fireBundleModelEvent(new BundleModelEvent(file, BundleModelEvent.CHANGED, 201));
						fValidationDelta.logChangedBundleFile(file, type, sb, previous);
					}
				}
			}
	}
	
	/**
	 * Don't recache any file in the output folder if it is a bundle file.
	 */
	boolean inOutputOnlyLocation(IFile file)
	{
		// A null output location, or one with a single segment (the project root itself), would
		// cover every file in the project, so nothing is treated as output-only.
		if (fOutputLocation == null || fOutputLocation.segmentCount() <= 1)
			return false;
		else
			return fOutputLocation.isPrefixOf(file.getFullPath());
	}
	
	/*
	 * visitor method to handle a non-bundle file
	 */ 
	void processNonBundleFile(IFile file, IResourceDelta delta) throws BundleException {
		/*
		 * TODO: add and remove of files in classpath path entries should cause the respective files and entries
		 *	to be validated.
		 */ 
		// classpath file
		if (file.getName().equals(".classpath")) { //$NON-NLS-1$
			switch (delta.getKind()) {
				case IResourceDelta.ADDED:
					// newly created
					classpathAdded(file);
					break;
				case IResourceDelta.REMOVED:
					// removed, project is gone.
					classpathRemoved(file);
					break;
				case IResourceDelta.CHANGED:
					if ((delta.getFlags() & IResourceDelta.CONTENT) != 0) {
						// contents of file changed
						classpathChanged(file);
					}
			}
			return;
		} else if (file.getName().endsWith(".class")) { //$NON-NLS-1$
			/*
			 * NOTE: addition or removal of a class file on the jar classpath does not directly affect
			 * validation.  Class files in the output location are still logged to the validation delta.
			 */
			
			if (fOutputLocation != null && fOutputLocation.isPrefixOf(file.getFullPath())) {
				/*
				 * A class file in the output directory, can't determine the end class file from here
				 * so just go off the path and bank on the fully qualified class file name filtering
				 * out by the time it gets inside of visit.
				 */ 
				IPath fullyQualifiedPath = file.getFullPath().removeFirstSegments(fOutputLocation.segmentCount());
				fullyQualifiedPath = fullyQualifiedPath.removeFileExtension();
				
				// TODO: Do this in own method
				// we need to find the source file that corresponds to the classfile.
				IFile sourceFile = null;
				IPath sourcePath = fullyQualifiedPath.addFileExtension("java"); //$NON-NLS-1$
				// The first classpath root that contains a matching .java file wins, so a
				// duplicate in a later root is not used.
				for (int i = 0; i < fClasspath.length; ++i) {
					IFile candidate = CDSPlugin.getFile(fClasspath[i].getPath().append(sourcePath));
					if (candidate.exists()) {
						sourceFile = candidate;
						break;
					}
				}
				
				if (sourceFile != null) {
					fValidationDelta.logClassFileDelta(sourceFile, delta);
					return;
				} else {
					// With no source found, the class is logged by dotted name, for example a/B
					// becomes a.B.
					String fullyQualifiedName = fullyQualifiedPath.toString().replace('/', '.');
					fValidationDelta.logClassFileDelta(file.getProject(), fullyQualifiedName, delta);
				}
			}
		} else {
			/*
			 * determine if we need to validate this resource
			 */
			switch (delta.getKind()) {
				case IResourceDelta.ADDED:
				case IResourceDelta.REMOVED:
					// Other files are only logged when they are added or removed; content changes
					// are ignored.
					fValidationDelta.logNativeFileDelta(file, delta);
					break;
			}

		}		
		
	}

	
	//
	// CLASSPATH METHODS

	private IClasspathEntry[] fClasspath;
	private IPath fOutputLocation;
	
	/*
	 * Cache the project information
	 */
	void beginProject(IProject project) {
		// Only classpath entries of kind SEARCHPATH_SOURCE are kept here, while the classpath methods below ask
		// for kind SEARCHPATH_FULL.
		fClasspath = getJavaModelInterface().getClasspathEntries(project, JavaModelInterface.SEARCHPATH_SOURCE);
		fOutputLocation = getJavaModelInterface().getOutputLocation(project);
	}
	
	/*
	 * Get the classpath entry at the container, null if not a classpath entry.
	 */
	IClasspathEntry getClasspathAt(IContainer container) {
		IPath containerPath = container.getFullPath();
		// Only an exact path match counts, so a folder nested below an entry returns null.
		for (int i=0; i< fClasspath.length; ++i) {
			if (containerPath.equals(fClasspath[i].getPath()))
				return fClasspath[i];
		}
		return null;
	}
	
	/*
	 * Return the classpath entry a file is in, null if the file is not in a
	 * classpath entry.
	 */
	IClasspathEntry getClasspathFor(IFile file) {
		IPath filePath = file.getFullPath();
		for (int i=0; i< fClasspath.length; ++i) {
			// Prefix match, so the first entry whose path contains the file is returned.
			if (fClasspath[i].getPath().isPrefixOf(filePath))
				return fClasspath[i];
		}
		return null;
	}
	
	/*
	 * return the bundle classpath entry the provided META-INF folder corresponds to,
	 * null if it is not a META-INF folder of a classpath entry.
	 */
	IClasspathEntry getBundleClasspathEntry(IFolder folder) {
		String folderName = folder.getName();
		if (folderName.equals("META-INF")) //$NON-NLS-1$
			return getClasspathAt(folder.getParent());
		else
			return null;
	}
	
	/**
	 * Project's classpath file has been added!  If valid bundles are found they will not already be in the cache,
	 * add them.
	 */
	void classpathAdded(IFile file) throws BundleException {
		IProject project = file.getProject();
		VisibleBundles vb = getVisibleBundles(project);
		// If the project has no cached bundles yet, the whole project is cached instead of diffing
		// entries.
		if (vb == null)
			cacheProject(project); // maybe project was opened.
		else {
			IClasspathEntry[] entries = getJavaModelInterface().getClasspathEntries(project, JavaModelInterface.SEARCHPATH_FULL);
			for (int i = 0; i < entries.length; ++i) {
				if (!vb.includesBundle(entries[i]))
					cacheClasspathEntry(project, entries[i]);
			}
			fValidationDelta.logClasspathChanged(project);
		}
	}
	
	/**
	 * Project's classpath file has been changed, required updating of proxies.  This
	 * means figuring out which bundle files got removed (deleted, replace from other project,
	 * or newly referencing a withclasspath that is otherwise the same).
	 */ 
	void classpathChanged(IFile file) throws BundleException {
		IProject project = file.getProject();
		VisibleBundles vb = getVisibleBundles(project);
		if (vb == null)
			cacheProject(project); // maybe project was opened.
		else {
			IClasspathEntry[] entries = getJavaModelInterface().getClasspathEntries(project, JavaModelInterface.SEARCHPATH_FULL);
			
			// verify non-removed bundle files
			IBundlepathEntry[] bundles = vb.getBundlepathEntries(IBundlepathEntry.BPE_ALL);
			// Removals come first, so an entry that was swapped out is uncached before the new set
			// is cached.
			for (int i = 0; i < bundles.length; ++i) {
				if (! ArrayUtil.contains(entries, bundles[i].getClasspathEntry())) 
					uncacheClasspathEntry(project, bundles[i].getClasspathEntry());
			}
			// verify non-added bundle files
			for (int i = 0; i < entries.length; ++i) {
				if (!vb.includesBundle(entries[i]))
					cacheClasspathEntry(project, entries[i]);
			}	
			fValidationDelta.logClasspathChanged(project);
		}
	}
	
	/**
	 * Project's classpath file has been deleted  (probably project has been deleted).  Remove
	 * all visible bundle information.
	 */
	void classpathRemoved(IFile file) throws BundleException {
		uncacheProject(file.getProject());
	}	

	protected BundleModelManager getBundleModelManager() {
		return BundleModelManager.getBundleModelManager();
	}

	protected JavaModelInterface getJavaModelInterface() {
		return JavaModelInterface.getJavaModelInterface();
	}

	protected void cacheProject(IProject project) throws BundleException {
		getBundleModelManager().cacheProject(project, fValidationDelta);
	}

	protected void cacheClasspathEntry(IProject project, IClasspathEntry classpath) throws BundleException {
		getBundleModelManager().cacheClasspathEntry(project, classpath, fValidationDelta);
	}

	protected void fireBundleModelEvent(BundleModelEvent bme) {
		getBundleModelManager().fireBundleModelEvent(bme);
	}

	protected int getBundleFileType(IFile file) {
		return getBundleModelManager().getBundleFileType(file);
	}

	protected VisibleBundles getVisibleBundles(IProject project) {
		return getBundleModelManager().getVisibleBundles(project);
	}

	protected void uncacheProject(IProject project) {
		getBundleModelManager().uncacheProject(project, fValidationDelta);
	}

	protected void uncacheClasspathEntry(IProject project, IClasspathEntry classpath) {
		getBundleModelManager().uncacheClasspathEntry(project, classpath, fValidationDelta);
	}

}
