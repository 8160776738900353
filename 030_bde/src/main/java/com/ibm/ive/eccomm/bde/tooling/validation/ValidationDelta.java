/*
 * Gathers, per project and per resolved bundle, bit flags for the validations that must run again
 * after workspace changes. The log methods turn events into markBundle calls: bundlepath entries
 * added or removed, bundle files added, changed or removed, classpath changes, class and native
 * file changes, and scope changes. markBundle ORs the flags into a BundleDelta, which is created
 * on demand under its project's ProjectDelta. Consumers walk getProjectEntries and then each
 * ProjectDelta's getBundleEntries. Bundle scopes are cached per instance, and FULL_BUILD_DELTA is
 * a shared instance that never reports itself empty.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundleNativeCodeClause;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.BundleScope;
import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;
import com.ibm.ive.eccomm.bde.tooling.IBundleElement;
import com.ibm.ive.eccomm.bde.tooling.IBundleFileConstants;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class ValidationDelta implements IBundleValidationConstants {
	
	/**
	 * Holds the flag sets for the bundles whose getResolvedProject is one project, keyed by
	 * IResolvedBundle.
	 */
	class ProjectDelta {
		
		class BundleDelta {
			/**
			 * Accumulated OR of every validation requested for the bundle; bits are only ever
			 * added.
			 */
			int fValidationFlags;
			
			public BundleDelta() {
				this(0);
			}
			
			private BundleDelta(int validation) {
				fValidationFlags = validation;
			}
			
			public void addValidation(int validation) {
				fValidationFlags |= validation;
			}
			
			public int getValidations() {
				return fValidationFlags;
			}			
		}	
	
		protected Hashtable fBundleDeltas = new Hashtable();
		
		/**
		 * Creates and stores an empty BundleDelta on first request, so it is only called when a
		 * flag is about to be added; reads go through getBundleValidations.
		 */
		BundleDelta getBundleDelta(IResolvedBundle bundle) {
			BundleDelta delta = (BundleDelta)fBundleDeltas.get(bundle);
			if (delta == null) {
				delta = new BundleDelta();
				fBundleDeltas.put(bundle, delta);
			}
			return delta;
		}
		
		/**
		 * Read-only lookup that answers 0 for an unseen bundle without adding an entry.
		 */
		int getBundleValidations(IResolvedBundle bundle) {
			BundleDelta delta = (BundleDelta)fBundleDeltas.get(bundle);
			return (delta == null) ?  0 : delta.getValidations();
		}
		
		/**
		 * Each entry's key is the IResolvedBundle and its value is the BundleDelta.
		 */
		public Iterator getBundleEntries() {
			return fBundleDeltas.entrySet().iterator();
		}
	}
	
	private Hashtable fProjectDeltas; // IProject --> ProjectDelta
	/**
	 * Filled by the first getBundleScope call for a bundle, and that scope is reused for the rest
	 * of this delta's life.
	 */
	private Hashtable fBundleScopes; // IResolvedBundle --> BundleScope
	
	/**
	 * isEmpty answers false for this instance whatever it holds.
	 */
	public static final ValidationDelta FULL_BUILD_DELTA = new ValidationDelta();	
	
	/**
	 * These masks are tested as groups: a bundle counts as covered only when every bit of the mask
	 * is already set, as in (validations & MASK) == MASK.
	 */
	private static final int CLASS_VALIDATION = 644;
	private static final int SCOPE_VALIDATION = 972;
	private static final int IMPACTED_BNDLDESC_VALIDATION = 17356;
	
	
	public ValidationDelta() {
		fProjectDeltas = new Hashtable();
		fBundleScopes = new Hashtable();
	}
	
	/**
	 * Two-level lookup keyed first by the bundle's resolved project, then by the bundle; it
	 * creates missing levels.
	 */
	ProjectDelta.BundleDelta getBundleDelta(IResolvedBundle bundle) {
		IProject project = bundle.getResolvedProject();
		ProjectDelta delta = (ProjectDelta) fProjectDeltas.get(project);
		if (delta == null) {
			delta = new ProjectDelta();
			fProjectDeltas.put(project, delta);
		}
		return delta.getBundleDelta(bundle);
	}
	
	/**
	 * The scope is computed once per bundle and cached, which saves recomputing it for each
	 * changed file in the loops below.
	 */
	BundleScope getBundleScope(IResolvedBundle bundle) {
		BundleScope scope = (BundleScope) fBundleScopes.get(bundle);
		if (scope == null) {
			scope = bundle.getBundleScope();
			fBundleScopes.put(bundle, scope);
		}
		return scope;
	}
	
	int getBundleValidations(IResolvedBundle bundle) {
		IProject project = bundle.getResolvedProject();
		ProjectDelta delta = (ProjectDelta) fProjectDeltas.get(project);
		return (delta == null) ?  0 : delta.getBundleValidations(bundle);
	}
			
	/**
	 * Pending flags for the removed project are dropped first. Every source bundle is then marked
	 * for name validation, and package and service dependents are marked only if the project's
	 * visible bundles exported packages or services.
	 */
	public void logRemovedProject(IProject project, VisibleBundles vb) {
		fProjectDeltas.remove(project);
		
		markAllBundles(VALIDATE_BUNDLE_NAME);
											
		if (vb.exportsPackages(false)) {
			markReferencingBundles(project, VALIDATE_IMPORT_PACKAGES);
		}
		
		if (vb.exportsServices(false))	{
			markAllBundles(VALIDATE_IMPORT_SERVICES);			
		} 
		
	}
	
	public void logAddedBundle(IBundlepathEntry bundlepath) {
		logBundleChange(bundlepath, true);
	}

	public void logRemovedBundle(IBundlepathEntry bundlepath) {
		logBundleChange(bundlepath, false);
	}
		
	/**
	 * Library and source entries mark every bundle for name checks, then fan out to package
	 * importers and service importers according to the bundle's manifest exports. A project entry
	 * marks only the referencing project, and only if the referenced project exports packages. Any
	 * other entry type does nothing.
	 */
	void logBundleChange(IBundlepathEntry bundlepath, boolean wasAdded) {
		switch (bundlepath.getType()) {
			
			case IBundlepathEntry.BPE_LIBRARY:
			case IBundlepathEntry.BPE_SOURCE:
			
				IResolvedBundle bundle = bundlepath.getResolvedBundle();
				markAllBundles(VALIDATE_BUNDLE_NAME);
				// Only a newly added source entry gets FULL_VALIDATION; removals and library
				// entries trigger just the dependent checks.
				if (wasAdded && (bundlepath.getType() == IBundlepathEntry.BPE_SOURCE)) {
						markBundle(bundle, FULL_VALIDATION);						
				}
				
				BundleManifest bm = bundle.getBundleManifest();
				if (bm.getExportPkgs().length > 0) {
					IProject project = bundlepath.getContainingProject();
					// The changed bundle itself is exempt, and bundles in projects that require
					// this project get the same import-package check.
					markBundlesExcept(project, bundle, VALIDATE_IMPORT_PACKAGES);
					markReferencingBundles(project, VALIDATE_IMPORT_PACKAGES);							
				}
				if (bm.getExportSvcs().length > 0) {
					markAllBundles(VALIDATE_IMPORT_SERVICES);
				}
				
				break;
			case IBundlepathEntry.BPE_PROJECT:
				IProject referencedProject = bundlepath.getResolvedProject();
				VisibleBundles vb = BundleModelManager.getBundleModelManager().getVisibleBundles(referencedProject);
				if (vb != null && vb.exportsPackages(false)) {
					IProject referencingProject = bundlepath.getContainingProject();
					markBundles(referencingProject, VALIDATE_IMPORT_PACKAGES);
				}
				break;
		}
	}
		
	/**
	 * The file's own whole-file flag is set first; a manifest then fans out to name, package and
	 * service dependents, and a bundle description also adds the scope mask.
	 */
	protected void logAddedBundleFile(IFile file, int type, IResolvedBundle bundle) {
		markBundleFile(bundle, type);
		
		if (type == IBundleFileConstants.MANIFEST) {								
			BundleManifest bm = bundle.getBundleManifest();
			markAllBundles(VALIDATE_BUNDLE_NAME);
									
			if (bm.getExportPkgs().length > 0) {
				IProject project = bundle.getResolvedProject();
				markBundlesExcept(project, bundle, VALIDATE_IMPORT_PACKAGES);
				markReferencingBundles(project, VALIDATE_IMPORT_PACKAGES);							
			}
			
			if (bm.getExportSvcs().length > 0) {
				markAllBundles(VALIDATE_IMPORT_SERVICES);
			}				
			return;
		}
		
		if (type == IBundleFileConstants.BUNDLE_DESCRIPTION) {
			markBundle(bundle, ValidationDelta.SCOPE_VALIDATION);
			return;
		}		
	}	

	/**
	 * For a manifest, only the flags returned by diffing the new manifest against the previous one
	 * are set, and fan-out follows those bits. For example, if the diff yields only
	 * VALIDATE_EXPORT_SERVICES, this bundle gets that flag and every source bundle gets
	 * VALIDATE_IMPORT_SERVICES.
	 */
	protected void logChangedBundleFile(IFile file, int type, IResolvedBundle bundle, IBundleElement previous) {
		if (type == IBundleFileConstants.MANIFEST) {								
			BundleManifest current = bundle.getBundleManifest();
			int validations = BundleManifest.getDeltaValidations(current, (BundleManifest) previous);
			
			markBundle(bundle, validations);
									
			if ((validations & VALIDATE_BUNDLE_NAME) == VALIDATE_BUNDLE_NAME) {
				markAllBundles(VALIDATE_BUNDLE_NAME);
			}
			
			if ((validations & VALIDATE_EXPORT_PACKAGES) == VALIDATE_EXPORT_PACKAGES) {
				IProject project = bundle.getResolvedProject();
				markBundlesExcept(project, bundle, VALIDATE_IMPORT_PACKAGES);
				markReferencingBundles(project, VALIDATE_IMPORT_PACKAGES);							
			}
			
			if ((validations & VALIDATE_EXPORT_SERVICES) == VALIDATE_EXPORT_SERVICES) {	
				markAllBundles(VALIDATE_IMPORT_SERVICES);
			}	
			return;
		}
		
		// Reached for every type except the manifest, so a changed manifest never gets
		// VALIDATE_ENTIRE_MANIFEST from here.
		markBundleFile(bundle, type);
			
		if (type == IBundleFileConstants.BUNDLE_DESCRIPTION) {
			markBundle(bundle, ValidationDelta.SCOPE_VALIDATION);
			return;
		}		
	}
	
	/**
	 * Unlike logAddedBundleFile, no whole-file flag is set for the removed file itself; only
	 * dependents and the scope mask are marked.
	 */
	protected void logRemovedBundleFile(IFile file, int type, IResolvedBundle bundle) {
		if (type == IBundleFileConstants.MANIFEST) {								
			BundleManifest bm = bundle.getBundleManifest();
			markAllBundles(VALIDATE_BUNDLE_NAME);
									
			if (bm.getExportPkgs().length > 0) {
				IProject project = bundle.getResolvedProject();
				markBundlesExcept(project, bundle, VALIDATE_IMPORT_PACKAGES);
				markReferencingBundles(project, VALIDATE_IMPORT_PACKAGES);							
			}
			
			if (bm.getExportSvcs().length > 0) {
				markAllBundles(VALIDATE_IMPORT_SERVICES);
			}				
			return;
		}
		
		if (type == IBundleFileConstants.BUNDLE_DESCRIPTION) {
			markBundle(bundle, ValidationDelta.SCOPE_VALIDATION);
			return;
		}		
	}
		
	/**
	 * Every source bundle visible in the project gets the bundle-description mask.
	 */
	protected void logClasspathChanged(IProject project) {
		markBundles(project, ValidationDelta.IMPACTED_BNDLDESC_VALIDATION);
	}
	
	/**
	 * Builds the class name from the Java element, then checks each source bundle whose flags do
	 * not already hold the whole CLASS_VALIDATION mask. A match with the Bundle-Activator marks
	 * the activator check. A bundle whose scope encloses the element gets package-reference
	 * checks, plus the export-service check when a service name matches.
	 */
	protected void logClassFileDelta(IFile sourceFile, IResourceDelta resourceDelta) {
		IJavaElement je = JavaCore.create(sourceFile);
		if (je == null)
			return;
					
		String fragmentName = je.getParent().getElementName();
			
		String className = je.getElementName();
		
		// Only the text after the last dot is removed, so "Foo.java" in package "a.b" gives
		// "a.b.Foo"; in the default package the empty fragment name leaves just "Foo".
		int index = className.lastIndexOf('.');
		if (index != -1) {
			className = className.substring(0, index);
		}
					
		String fullyQualifiedName;
		if (fragmentName.length() > 0) {
			fullyQualifiedName = fragmentName + "." + className;
		} else {
			fullyQualifiedName = className;
		}
		
		IResolvedBundle[] bundles = getAllSourceBundles();
		
		for (int i = 0; i < bundles.length; i++) {
			int validations = getBundleValidations(bundles[i]);
			
			if ((validations & ValidationDelta.CLASS_VALIDATION) == ValidationDelta.CLASS_VALIDATION) {
				continue;
			}
			
			BundleManifest bm = bundles[i].getBundleManifest();
			
			String activator = bm.getManifestItemValue("Bundle-Activator");
			if (fullyQualifiedName.equals(activator)) {
				markBundle(bundles[i], VALIDATE_BUNDLE_ACTIVATOR);
			}
			
			if (getBundleScope(bundles[i]).encloses(je)) {
			
				BundleServiceId[] svcIds = bm.getExportSvcs();
				
				for (int j = 0; j < svcIds.length; j++) {	
					if (fullyQualifiedName.equals(svcIds[j].getFullSvcIdName())) {				
						markBundle(bundles[i], VALIDATE_EXPORT_SERVICES);
						break;
					}
				}
				markBundle(bundles[i], VALIDATE_PACKAGE_IMPORT_REFERENCES);
			}
		}
			
	}
	
	/**
	 * Same checks for a class known only by project and name; a bundle counts as in scope when the
	 * project's path is among its scope's enclosing projects and jars.
	 */
	protected void logClassFileDelta(IProject project, String fullyQualifiedName, IResourceDelta resourceDelta) {
		IResolvedBundle[] bundles = getAllSourceBundles();
		IPath projectPath = project.getFullPath();
		
		for (int i = 0; i < bundles.length; i++) {
			int validations = getBundleValidations(bundles[i]);
			
			if ((validations & ValidationDelta.CLASS_VALIDATION) == ValidationDelta.CLASS_VALIDATION) {
				continue;
			}
			
			BundleManifest bm = bundles[i].getBundleManifest();
			
			String activator = bm.getManifestItemValue("Bundle-Activator");
			BundleServiceId[] svcIds = bm.getExportSvcs();
			BundlePackageId[] pkgIds = bm.getImportPkgs();
	
			// A bundle with no activator, no exported services and no imported packages cannot be
			// affected, so it is skipped.
			if (((activator == null) || (activator.length() == 0))
				&& (svcIds.length == 0) && (pkgIds.length == 0)) {
					continue;
			}
			
			if (fullyQualifiedName.equals(activator)) {
				markBundle(bundles[i], VALIDATE_BUNDLE_ACTIVATOR);
			}
			
			IPath[] enclosingProjects = getBundleScope(bundles[i]).enclosingProjectsAndJars();
			if (ArrayUtil.contains(enclosingProjects, projectPath)) {
											
				for (int j = 0; j < svcIds.length; j++) {	
					if (fullyQualifiedName.equals(svcIds[j].getFullSvcIdName())) {				
						markBundle(bundles[i], VALIDATE_EXPORT_SERVICES);
						break;
					}
				}
				markBundle(bundles[i], VALIDATE_PACKAGE_IMPORT_REFERENCES);
			}
		}
	}	
	
	/**
	 * A bundle is marked when its scope encloses the file and some native code clause lists
	 * exactly the file's full path string. The break leaves only the inner loop, but marking again
	 * changes nothing because flags are ORed.
	 */
	protected void logNativeFileDelta(IFile file, IResourceDelta resourceDelta) {
		String filepath = file.getFullPath().toString();
		
		IResolvedBundle[] bundles = getAllSourceBundles();
		
		for (int i = 0; i < bundles.length; i++) {
			int validations = getBundleValidations(bundles[i]);
			
			if ((validations & VALIDATE_NATIVE_CODE_CLAUSES) == VALIDATE_NATIVE_CODE_CLAUSES) {
				continue;
			}
			
			BundleManifest bm = bundles[i].getBundleManifest();
			
			BundleNativeCodeClause[] ncc = bm.getNativeCodeClauses();
			
			if (ncc.length != 0 && bundles[i].getBundleScope().encloses(filepath)) {
				for (int j = 0; j < ncc.length; j++) {
					String[] nccPaths = ncc[j].getPaths();
					for (int k = 0; k < nccPaths.length; k++) {
					 	if (filepath.equals(nccPaths[k])) {
					 		markBundle(bundles[i], VALIDATE_NATIVE_CODE_CLAUSES);
					 		break;
					 	}
					}
				}
			}
		}
	}	
	
	protected void logScopeDelta( IResource resource, IResourceDelta resourceDelta)	{
		// A content change cannot move a resource in or out of a bundle description, so only other
		// kinds such as additions and removals are examined.
		if (resourceDelta.getKind() == IResourceDelta.CHANGED) {
			return;
		}

		IPath path = resource.getFullPath();
		IResolvedBundle[] bundles = getAllSourceBundles();
		
		for (int i = 0; i < bundles.length; i++) {
			int validations = getBundleValidations(bundles[i]);
			
			if ((validations & ValidationDelta.IMPACTED_BNDLDESC_VALIDATION) == ValidationDelta.IMPACTED_BNDLDESC_VALIDATION) {
				continue;
			}
			
			if (bundles[i].getBundleDescription().encloses(path)) {
				markBundle(bundles[i], ValidationDelta.IMPACTED_BNDLDESC_VALIDATION);
			}
		}
	}
	
	/**
	 * Any markBundle call adds an entry, even with flag 0 (for example an unknown file type in
	 * markBundleFile), so a non-empty delta may still hold only zero flags.
	 */
	public boolean isEmpty() {
		if (this == FULL_BUILD_DELTA) return false;
		return fProjectDeltas.isEmpty();
	}
	
	public Iterator getProjectEntries() {
		return fProjectDeltas.entrySet().iterator();
	}	
	
	/**
	 * Returns the bundle projects whose Java project lists this project's name as required.
	 * Projects with no Java project, or whose required names throw JavaModelException, are left
	 * out.
	 */
	List getReferencingProjects(IProject project) {		
		 List list = new ArrayList();
		
		String projectName = project.getName();
		IProject[] projects = BundleModelManager.getBundleModelManager().getBundleProjects();
		
		for (int i = 0; i < projects.length; i++) {
		
			IJavaProject jp = JavaModelInterface.getJavaModelInterface().getJavaProject(projects[i]);
			
			if (jp != null) {
				try {
					String[] names = jp.getRequiredProjectNames();
					if (ArrayUtil.contains(names, projectName)) {
						list.add(projects[i]);	
					}							
				} catch (JavaModelException e) {}
			} 
		}
	
		return list;
	}

	/**
	 * Only source bundles are ever marked through this list; library bundles are never touched by
	 * the loops that use it.
	 */
	IResolvedBundle[] getAllSourceBundles() {
		return BundleModelManager.getBundleModelManager().getResolvedBundles(IBundlepathEntry.BPE_SOURCE);
	}	

	/**
	 * Marks the source bundles visible in each project that requires the given one.
	 */
	void markReferencingBundles(IProject project, int validation) {
		List projects = getReferencingProjects(project);

		Iterator it = projects.iterator();
		while (it.hasNext()) {
			IProject p = (IProject) it.next();
			VisibleBundles vb = BundleModelManager.getBundleModelManager().getVisibleBundles(p);
			if (vb != null) {
				IResolvedBundle[] bundles = vb.getResolvedBundles(IBundlepathEntry.BPE_SOURCE);
				for (int i = 0; i < bundles.length; i++) {
					markBundle(bundles[i], validation);
				}
			}
		}	
	}
	
	void markBundles(IProject project, int validation) {
		markBundlesExcept(project, null, validation);
	}
	
	/**
	 * The exempt bundle is matched by identity; null exempts none, which is how markBundles marks
	 * every source bundle in the project.
	 */
	void markBundlesExcept(IProject project, IResolvedBundle exemptBundle, int validation) {
		VisibleBundles vb =  BundleModelManager.getBundleModelManager().getVisibleBundles(project);
		if (vb != null) {
			IResolvedBundle[] bundles = vb.getResolvedBundles(IBundlepathEntry.BPE_SOURCE);
			for (int i = 0; i < bundles.length; i++) {
				if (bundles[i] != exemptBundle)
					markBundle(bundles[i], validation);
			}					
		}			
	}	
	
	void markAllBundles(int validation) {
		IResolvedBundle[] bundles = getAllSourceBundles();
		for (int i = 0; i < bundles.length; i++) {
			markBundle(bundles[i], validation);
		}
	}			
	
	
	/**
	 * Maps the file type to its whole-file flag; unknown types map to 0, which still creates an
	 * entry for the bundle.
	 */
	void markBundleFile(IResolvedBundle bundle, int type) {
		int validation = 0;
		switch (type) {
			case IBundleFileConstants.MANIFEST:
				validation = VALIDATE_ENTIRE_MANIFEST;
				break;
			case IBundleFileConstants.IVE_ATTRS:
				validation = VALIDATE_ENTIRE_IVEATTRS;
				break;
			case IBundleFileConstants.IVE_RES:
				validation = VALIDATE_ENTIRE_IVERES;
				break;
			case IBundleFileConstants.BUNDLE_DESCRIPTION:
				validation = VALIDATE_ENTIRE_BNDLDESC;
				break;
			default:
				validation = 0;
				break;
		}	
		markBundle(bundle, validation);				
	}
	
	/**
	 * Every mark passes through here, so flags from repeated events simply accumulate.
	 */
	void markBundle(IResolvedBundle bundle, int validation) {
		ProjectDelta.BundleDelta delta = getBundleDelta(bundle);
		delta.addValidation(validation);
	}	
}
