/*
 * Checks one bundle's manifest against the workspace and records each problem as an error, warning
 * or info marker on the manifest file. validate(bundle, mask) stores the bundle, its scope and its
 * manifest resource in fields. It then clears markers for the sections selected by the mask and
 * runs only the checks whose bits are set. The activator and bundle-name results are cached lazily
 * across calls and are reset only by prepareToValidate, which validate does not call itself, so
 * callers must call it before each run. The package-import reference check can queue automatic
 * fixes on the display thread when the project's auto-manage property is true.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleAttributesValues;
import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundleNativeCodeClause;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.BundleScope;
import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.tooling.Version;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
import com.ibm.ive.eccomm.bde.ui.tooling.resolutions.MissingPackageImportResolution;
import com.ibm.ive.eccomm.bde.ui.tooling.resolutions.UnreferencedPackageImportResolution;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Validates bundle manifests.
 */
public class ManifestValidator implements IBundleValidationConstants {

	//
	// Shared Bundle Data
	//
	protected IResolvedBundle fBundle;
	/**
	 * Decides whether types and packages belong to the bundle being validated; validate assigns it
	 * before any check runs.
	 */
	protected BundleScope fBundleScope;
	/**
	 * The manifest resource that every marker is attached to; it is assigned only when the
	 * manifest storage is an existing workspace resource.
	 */
	protected IResource fManifestFile;
	/**
	 * Lazy cache of the concrete BundleActivator implementors for the bundle's project; null means
	 * it has not been computed since the last prepareToValidate.
	 */
	protected IType[] fBundleActivators;
	/**
	 * Lazy cache of every Bundle-Name value in the workspace, duplicates included; null means it
	 * has not been computed yet.
	 */
	protected List fBundleNames;
	
	/**
	 * Clears the cached activators and bundle names before a validation run.
	 */
	protected void prepareToValidate() {
		// Without this reset, a later run would reuse activators computed for an earlier bundle's
		// project and bundle names from before the workspace changed.
		fBundleActivators = null;
		fBundleNames = null;
	}

	
	/**
	 * Get all of the Bundle names in the workspace.
	 */
	List getBundleNames() {
		// Duplicates are kept on purpose: validateBundleName detects a shared name by comparing
		// indexOf with lastIndexOf, so the list must hold one entry per bundle, including the
		// bundle being validated.
		if (fBundleNames == null) {
			fBundleNames = new ArrayList();
			IResolvedBundle[] bundles = getBundleModelManager().getAllResolvedBundles(); 
			for (int i = 0; i < bundles.length; ++i) {
				// Bundles whose manifest has no Bundle-Name are left out, so they can never take
				// part in a not-unique warning.
				String name = bundles[i].getBundleManifest().getManifestItemValue("Bundle-Name");
				if (name != null) 
					fBundleNames.add(name);
			}	
		}
		return fBundleNames;
	}
	
	/**
	 * Get all of the activators that apply to this bundle.
	 * Use these when checking to see if Bundle-Activator should be specified in the manifest.
	 */
	IType[] getAllActivators() {
		if (fBundleActivators == null) {
			// If the BundleActivator interface is not on the project's full search path, the cache
			// becomes an empty array rather than null, so the lookup is not repeated before the
			// next prepareToValidate.
			IType activatorInterface = getJavaModelInterface().findTypeOnClasspath("org.osgi.framework.BundleActivator", fBundle.getResolvedProject(), JavaModelInterface.SEARCHPATH_FULL);
			List list = new ArrayList();			
			if (activatorInterface != null) {
				IType[] activators = getJavaModelInterface().getImplementorsOf(activatorInterface, fBundle.getResolvedProject(), JavaModelInterface.SEARCHPATH_FULL);
				for (int i = 0; i < activators.length; ++i) {
					boolean isAbstract;
					try {
						// A type whose flags cannot be read is treated as abstract, so it never
						// counts as an activator.
						isAbstract = (activators[i].getFlags() & Flags.AccAbstract) == Flags.AccAbstract;
					} 
					catch (JavaModelException e) { isAbstract = true; }
					if (!isAbstract) // don't include abstract activators
						list.add(activators[i]);
				}
			}
			// The array is sized from the filtered list, so it holds only concrete implementors,
			// in the order getImplementorsOf returned them.
			fBundleActivators = new IType[list.size()];
			list.toArray(fBundleActivators);
		}
		return fBundleActivators;
	}
	
	/**
	 * Get each activator class which is within the bundle's scope
	 * or in an imported package.
	 * If there is no Bundle-Activator in the manifest,
	 * and any of these exists then a warning should be
	 * placed on Bundle-Activator in the manifest.
	 */
	IType[] getInScopeActivators() {
		BundleManifest bm = fBundle.getBundleManifest();
		IType[] types = getAllActivators();
		ArrayList list = new ArrayList();
		for (int i = 0; i < types.length; ++i) {
			// An activator counts if the bundle scope encloses it, or if its package name is
			// listed in this manifest's Import-Package; for example, a class in package a.b from
			// another bundle counts only when a.b is imported.
			if (fBundleScope.encloses(types[i]) || bm.includesImportPkgName(types[i].getPackageFragment().getElementName()))
				list.add(types[i]);
		}
		IType[] results = new IType[list.size()];
		list.toArray(results);
		return results;
	}

	/**
	 * Queried afresh on each call; none of the helpers below cache the visible-bundle data.
	 */
	VisibleBundles getVisibleBundles(IProject project) {
		return getBundleModelManager().getVisibleBundles(project);
	}
	
	/**
	 * Get the set of package names that the project sees.
	 */
	String[] getExportedPackageNames(IProject project) {
	    // Import validation and service-export validation both test membership in this array with
	    // ArrayUtil.contains.
	    return getVisibleBundles(project).getExportedPackageNames(null);
	}

	/**
	 * Get the set of package version that the project sees.
	 */
	String[] getExportedPackageVersions(IProject project, String pkgName) {
		// Returns the version strings under which visible bundles export pkgName;
		// isValidImportPackageVersion compares each one against the import's version.
		return getVisibleBundles(project).getExportedPackageVersions(pkgName, null);
	}

	/**
	 * Get the set of service ids that the project sees.
	 */
	String[] getExportedServiceNames(IProject project) {
		// Holds full service id names, which validateImportedService compares with
		// BundleServiceId.getFullSvcIdName.
		return getVisibleBundles(project).getExportedServiceNames(null);
	}


	IProject getProject() {
	    return fBundle.getResolvedProject();
	}

	IContainer getSourceFolder() {
		// A classpath path with one segment names a project root; for example, /proj yields
		// project proj, while /proj/src yields the folder src inside proj.
		IPath path = fBundle.getClasspathEntry().getPath();
		if (path.segmentCount() > 1) {
			return CDSPlugin.getFolder(path);
		} else {
			return CDSPlugin.getProject(path.segment(0));
		}
	}
	/**
	 * Perform the validations being asked by the Bundle Validator.
	 * The validations mask tells us which items need to be checked.
	 */
	protected void validate(IResolvedBundle bundle, int validations) {
		// Fields are assigned before the early returns, so fBundle and fBundleScope point at this
		// bundle even when its manifest is skipped.
		fBundle = bundle;
		fBundleScope = bundle.getBundleScope();
		BundleManifest bm = bundle.getBundleManifest();
		IStorage storage = bundle.getManifestStorage();
		// Without a parsed manifest, or when the manifest is not a workspace resource, nothing is
		// validated and no existing markers are removed.
		if (bm == null || !(storage instanceof IResource))
			return;
			
		if (BundleValidator.DEBUG_VALIDATION) 
			System.out.println("\t\tvalidating: " + storage.getName());
					
		fManifestFile = (IResource) storage;
		// A manifest resource that no longer exists gets neither marker removal nor checks.
		if (!fManifestFile.exists())
			return;
				
		// Stale markers must be removed before the checks run; deleting them afterward would also
		// remove the markers this run has just created.
		deleteManifestMarkers(fManifestFile, validations);

		// Each bit of the mask is tested on its own, so a mask combining several constants runs
		// each selected check in this fixed order; timings are printed only when DEBUG_VALIDATION
		// is on.
		if ((validations & VALIDATE_BUNDLE_NAME) == VALIDATE_BUNDLE_NAME) {
			long start = System.currentTimeMillis();
			validateBundleName(bm.getManifestItemValue("Bundle-Name"));
			if (BundleValidator.DEBUG_VALIDATION) {
				long end = System.currentTimeMillis();
				System.out.println("\t\t\tvalidating bundle name: " + (end-start) + "ms");
			}
		}
		if ((validations & VALIDATE_BUNDLE_VERSION) == VALIDATE_BUNDLE_VERSION) {
			long start = System.currentTimeMillis();
			validateBundleVersion(bm.getManifestItemValue("Bundle-Version"));
			if (BundleValidator.DEBUG_VALIDATION) {
				long end = System.currentTimeMillis();
				System.out.println("\t\t\tvalidating bundle version: " + (end-start) + "ms");
			}
		}
		if ((validations & VALIDATE_BUNDLE_ACTIVATOR) == VALIDATE_BUNDLE_ACTIVATOR) {
			long start = System.currentTimeMillis();
			validateBundleActivator(bm.getManifestItemValue("Bundle-Activator"));
			if (BundleValidator.DEBUG_VALIDATION) {
				long end = System.currentTimeMillis();
				System.out.println("\t\t\tvalidating bundle activator: " + (end-start) + "ms");
			}
		}
		if ((validations & VALIDATE_BUNDLE_CLASSPATH) == VALIDATE_BUNDLE_CLASSPATH) {
			long start = System.currentTimeMillis();
			validateBundleClasspath(bm.getManifestItemValue("Bundle-ClassPath"));
			if (BundleValidator.DEBUG_VALIDATION) {
				long end = System.currentTimeMillis();
				System.out.println("\t\t\tvalidating bundle classpath: " + (end-start) + "ms");
			}
		}
		if ((validations & VALIDATE_EXPORT_PACKAGES) == VALIDATE_EXPORT_PACKAGES) {
			long start = System.currentTimeMillis();
			// getExportPkgs returns an Object array, and each element is cast to BundlePackageId
			// before it is validated.
			Object[] o = bm.getExportPkgs();				
			for (int i = 0; i < o.length; ++i)
				validateExportedPackage((BundlePackageId) o[i]);
			if (BundleValidator.DEBUG_VALIDATION) {
				long end = System.currentTimeMillis();
				System.out.println("\t\t\tvalidating exported packages(" + o.length + "): " + (end-start) + "ms");
			}
		}
		if ((validations & VALIDATE_EXPORT_SERVICES) == VALIDATE_EXPORT_SERVICES) {
			long start = System.currentTimeMillis();
			 BundleServiceId[] bundleServiceIds = bm.getExportSvcs();			 	
			for (int i = 0; i < bundleServiceIds.length; ++i)
				validateExportedService(bundleServiceIds[i]);
			if (BundleValidator.DEBUG_VALIDATION) {
				long end = System.currentTimeMillis();
				System.out.println("\t\t\tvalidating exported services(" + bundleServiceIds.length + "): " 
						+ (end-start) + "ms, for " + bundleServiceIds.length + " serviceIds");
			}
		}
		if ((validations & VALIDATE_IMPORT_PACKAGES) == VALIDATE_IMPORT_PACKAGES) {
			long start = System.currentTimeMillis();
			Object[] o = bm.getImportPkgs();				
			for (int i = 0; i < o.length; ++i)
				validateImportedPackage((BundlePackageId) o[i]);
			if (BundleValidator.DEBUG_VALIDATION) {
				long end = System.currentTimeMillis();
				System.out.println("\t\t\tvalidating imported packages(" + o.length + "): " + (end-start) + "ms");
			}
		}
		if ((validations & VALIDATE_PACKAGE_IMPORT_REFERENCES) == VALIDATE_PACKAGE_IMPORT_REFERENCES) {
			long start = System.currentTimeMillis();
			Object[] o = bm.getImportPkgs();				
			// Reports imports that no code uses and packages that code uses without importing;
			// this is separate from the per-import existence and version checks above.
			validatePackageImportReferences(o);
			if (BundleValidator.DEBUG_VALIDATION) {
				long end = System.currentTimeMillis();
				System.out.println("\t\t\tvalidating missing imported packages: " + (end-start) + "ms");
			}
		}
		if ((validations & VALIDATE_IMPORT_SERVICES) == VALIDATE_IMPORT_SERVICES) {
			long start = System.currentTimeMillis();
			 BundleServiceId[] bundleServiceIds = bm.getImportSvcs();
			 int bundleServiceIdsLength = bundleServiceIds.length;			 	
			for (int i = 0; i < bundleServiceIdsLength; ++i)
				validateImportedService(bundleServiceIds[i]);
			if (BundleValidator.DEBUG_VALIDATION) {
				long end = System.currentTimeMillis();
				System.out.println("\t\t\tvalidating imported services(" + bundleServiceIdsLength + "): " + (end-start) + "ms");
			}
		}
		if ((validations & VALIDATE_NATIVE_CODE_CLAUSES) == VALIDATE_NATIVE_CODE_CLAUSES) {
			long start = System.currentTimeMillis();
			BundleNativeCodeClause[] bundleNativeCodeClauses = bm.getNativeCodeClauses();	
			int clauseCount = bundleNativeCodeClauses.length;
			// Non-Java exported files are gathered only when at least one clause exists, and the
			// same array is shared by every clause.
			if (clauseCount > 0) {
				IFile[] exportedFiles = getNonJavaResources();
				for (int i = 0; i < clauseCount; ++i)
					validateNativeCodeClause(bundleNativeCodeClauses[i], exportedFiles);
			}
			if (BundleValidator.DEBUG_VALIDATION) {
				long end = System.currentTimeMillis();
				System.out.println("\t\t\tvalidating native code clauses(" + clauseCount + "): " + (end-start) + "ms");
			}
		}
	}
	
	/**
	 * Delete the manifest problem markers for this manifest file.
	 */
	void deleteManifestMarkers(IResource resource, int validations) {
		// The mask includes VALIDATE_ENTIRE_MANIFEST only when every bit of that constant is set;
		// in that case all bundle markers go at once, and otherwise only the sections being
		// revalidated are cleared.
		if ((validations & VALIDATE_ENTIRE_MANIFEST) == VALIDATE_ENTIRE_MANIFEST) 
			BundleValidator.deleteAllBundleMarkers(resource);
		else {
			try {
				// Only bundleProblem markers on the manifest resource itself are examined, because
				// DEPTH_ZERO excludes any children.
				IMarker[] markers = resource.findMarkers("com.ibm.ive.eccomm.bde.bundleProblem", true, IResource.DEPTH_ZERO);
				List toDelete = new ArrayList();		
				for (int i = 0; i < markers.length; ++i) {
					// Markers with no sectionId attribute read as UNRECOGNIZED_SECTION, fall to
					// the default case and are kept.
					int sectionId = markers[i].getAttribute("sectionId", IBundleModelMarker.UNRECOGNIZED_SECTION);
					switch (sectionId) {
					
						case IBundleModelMarker.MANIFEST_EXPORTED_PACKAGES:
							if ((validations & VALIDATE_EXPORT_PACKAGES) == VALIDATE_EXPORT_PACKAGES) 
								toDelete.add(markers[i]);
							break;
						
						case IBundleModelMarker.MANIFEST_EXPORTED_SERVICES:
							if ((validations & VALIDATE_EXPORT_SERVICES) == VALIDATE_EXPORT_SERVICES)
								toDelete.add(markers[i]);
							break;
					
						case IBundleModelMarker.MANIFEST_IMPORTED_PACKAGES:
							if ((validations & VALIDATE_IMPORT_PACKAGES) == VALIDATE_IMPORT_PACKAGES)
								toDelete.add(markers[i]);
							break;
					
						case IBundleModelMarker.MANIFEST_IMPORTED_SERVICES:
							if ((validations & VALIDATE_IMPORT_SERVICES) == VALIDATE_IMPORT_SERVICES) 
								toDelete.add(markers[i]);
							break;
					
						case IBundleModelMarker.BUNDLE_MANIFEST_ITEMS:
							// Manifest-item markers share one section, so keyId decides which
							// check owns them; for example, a run that validates only the version
							// removes Bundle-Version markers and leaves Bundle-Name markers. A
							// missing keyId reads as an empty string and matches no branch.
							String keyId = markers[i].getAttribute("keyId", "");
							if (keyId.equals("Bundle-Name") && (validations & VALIDATE_BUNDLE_NAME) == VALIDATE_BUNDLE_NAME) 
								toDelete.add(markers[i]);
							else if (keyId.equals("Bundle-Version") && (validations & VALIDATE_BUNDLE_VERSION) == VALIDATE_BUNDLE_VERSION) 
								toDelete.add(markers[i]);
							else if (keyId.equals("Bundle-Activator") && (validations & VALIDATE_BUNDLE_ACTIVATOR) == VALIDATE_BUNDLE_ACTIVATOR) 
								toDelete.add(markers[i]);
							else if (keyId.equals("Bundle-ClassPath") && (validations & VALIDATE_BUNDLE_CLASSPATH) == VALIDATE_BUNDLE_CLASSPATH) 
								toDelete.add(markers[i]);
							break;
					
						case IBundleModelMarker.MANIFEST_NATIVE_CODE_CLAUSES:
							if ((validations & VALIDATE_NATIVE_CODE_CLAUSES) == VALIDATE_NATIVE_CODE_CLAUSES) 
								toDelete.add(markers[i]);
							break;

						case IBundleModelMarker.MANIFEST_PACKAGE_IMPORT_REFERENCES:
							if ((validations & VALIDATE_PACKAGE_IMPORT_REFERENCES) == VALIDATE_PACKAGE_IMPORT_REFERENCES) 
								toDelete.add(markers[i]);
							break;
							
						default:
							break;
					}
				}
				// Deletion happens as one batch after the scan, so the marker array is not changed
				// while it is being read.
				BundleValidator.deleteBundleMarkers(toDelete);
			}	
			catch (CoreException ex) {
				// If finding markers or reading their attributes fails, nothing is deleted and the
				// exception goes to the shared handler.
				BundleValidator.handleCoreException(ex);
			}
		}
	}
	
	/**
	 * Get the BundlePkgId in the array with the given package name.
	 */
	BundlePackageId getBundlePkgIdNamed(Object[] o, String pkgName) {
		// Returns the first element whose package name equals pkgName exactly, or null when none
		// matches; every element must be a BundlePackageId, or the cast throws.
		for (int i = 0; i < o.length; ++i) {
			BundlePackageId pkgId = (BundlePackageId) o[i];
			if (pkgId.getPkgName().equals(pkgName))
				return pkgId;
		}
		return null;
	}
	
	/**
	 * Get the BundleSvcId in the array with the given service name.
	 */
	BundleServiceId getBundleSvcIdNamed(Object[] o, String svcName) {
		// Returns the first element whose service name equals svcName exactly, or null when none
		// matches.
		for (int i = 0; i < o.length; ++i) {
			BundleServiceId svcId = (BundleServiceId) o[i];
			if (svcId.getSvcName().equals(svcName))
				return svcId;
		}
		return null;
	}
	
	/**
	 * Return the bundle's exported files that are not managed by the Java model.
	 */
	IFile[] getNonJavaResources() {
		List list = new ArrayList();
		// Files for which JavaCore.create yields no Java element are kept; these are the
		// candidates that native-code paths are matched against.
		IFile[] files = fBundle.getBundleDescription().getResolvedExportList();
		for (int i = 0; i < files.length; ++i) {
			if (JavaCore.create(files[i]) == null)
				list.add(files[i]);
		}		
		IFile[] result = new IFile[list.size()];
		list.toArray(result);
		return result;
	}
	
	//
	// Bundle name
	//
	void validateBundleName(String bundleName) {
		// A missing or whitespace-only name is an error; only a non-blank name goes on to the
		// uniqueness check.
		if (bundleName == null || bundleName.trim().length() == 0) {
			createManifestItemMarker(
				IBundleModelMarker.CODE_Bundle_name_missing,
				CDSBundleCoreMessages.getString("ManifestValidator.error.Bundle_name_missing"),
				"Bundle-Name");
		}
		else {
			List names = getBundleNames();
			// With workspace names [A, B, A], indexOf("A") is 0 and lastIndexOf("A") is 2, so a
			// bundle named A gets the not-unique warning.
			if (names.indexOf(bundleName) != names.lastIndexOf(bundleName)) {
				BundleValidator.createWarningMarker(
					fManifestFile,
					IBundleModelMarker.CODE_Bundle_name_not_unique,
					CDSBundleCoreMessages.getString("ManifestValidator.warning.Bundle_name_not_unique"),
					IBundleModelMarker.BUNDLE_MANIFEST_ITEMS,
						"Bundle-Name",
					null,
					IBundleModelMarker.ASPECT_VALUE);
			}
		}
	}
	
	//
	// Bundle Version
	//
	void validateBundleVersion(String bundleVersion) {
		if (bundleVersion == null || bundleVersion.trim().length() == 0) {
			createManifestItemMarker(
				IBundleModelMarker.CODE_Bundle_version_missing,
				CDSBundleCoreMessages.getString("ManifestValidator.error.Bundle_version_missing"),
				"Bundle-Version");
		}	
		else {
			VersionValidator vv = new VersionValidator(3);
			// isValid returns null when the version is acceptable; otherwise it returns the
			// message text, and getProblemCode supplies the matching marker code.
			String problemText = vv.isValid(bundleVersion);
			if (problemText != null)
				createManifestItemMarker(
					vv.getProblemCode(),
					problemText,
					"Bundle-Version");
		}
	}

	//
	// Activator
	//
	void validateBundleActivator(String activator) {
		// When an activator is named, the checks run in order (exists, is a class, is not
		// abstract, implements BundleActivator) and only the first failure is reported; when none
		// is named, the else branch warns if usable activators exist.
		if (activator != null && activator.trim().length() != 0) {
			IType type = getJavaModelInterface().findTypeOnClasspath(activator, getProject(), JavaModelInterface.SEARCHPATH_FULL);
				if (type == null || !((IJavaElement)type).exists())
					createManifestItemMarker(
						IBundleModelMarker.CODE_Activator_does_not_exist,
						CDSBundleCoreMessages.getFormattedString(
							"ManifestValidator.error.Does_not_exist", activator),
						"Bundle-Activator");
				else {
					boolean isClass;
					try { isClass = type.isClass(); } 
					catch (JavaModelException e) { isClass = false; }
					if (!isClass)
						createManifestItemMarker(
							IBundleModelMarker.CODE_Activator_not_a_class,
							CDSBundleCoreMessages.getFormattedString(
								"ManifestValidator.error.Not_a_class", activator),
							"Bundle-Activator");
					else { 
						boolean isAbstract;
						try { isAbstract = (type.getFlags() & Flags.AccAbstract) == Flags.AccAbstract; }
						catch (JavaModelException e) { isAbstract = false; }
						if (isAbstract)
							createManifestItemMarker(
								IBundleModelMarker.CODE_Activator_is_abstract,
								CDSBundleCoreMessages.getFormattedString(
									"ManifestValidator.error.Is_abstract", activator),
								"Bundle-Activator");
						else if (!doesImplement(type, "org.osgi.framework.BundleActivator")) {
							createManifestItemMarker(
								IBundleModelMarker.CODE_Activator_not_implementor,
								CDSBundleCoreMessages.getFormattedString(
									"ManifestValidator.error.Activator_not_implementor", activator),
								"Bundle-Activator");
						}
					}
				}
		}
		else {
			// Only activators that the bundle scope encloses or that come from an imported package
			// trigger the warning; activators elsewhere on the classpath are ignored.
			IType[] activators = getInScopeActivators();  
			boolean haveActivators = activators.length > 0;
			if (haveActivators) {
				BundleValidator.createWarningMarker(
					fManifestFile,
					IBundleModelMarker.CODE_Activators_exist,
					CDSBundleCoreMessages.getString("ManifestValidator.warning.Activators_exist"),
					IBundleModelMarker.BUNDLE_MANIFEST_ITEMS,
						"Bundle-Activator",
					null,
					IBundleModelMarker.ASPECT_VALUE);
			}	
		}
	}

	// Check whether the type implements the named interface anywhere in its hierarchy.
	boolean doesImplement(IType type, String interfaceName) {
		try {
			IJavaProject jp = getJavaProject(getProject());
			// The hierarchy is built in the context of the bundle's Java project, and
			// getAllSuperInterfaces includes interfaces reached through superclasses and
			// super-interfaces.
			ITypeHierarchy th = type.newTypeHierarchy(jp, null);
			IType[] interfaces = th.getAllSuperInterfaces(type);
			int length = interfaces.length;
			for (int i = 0; i < length; ++i) {
				// Names are compared as fully qualified names, so a different interface with the
				// simple name BundleActivator does not match.
				if (interfaceName.equals(interfaces[i].getFullyQualifiedName()))
					return true;
			}
			return false;
		}
		catch (JavaModelException e) {}
		// A JavaModelException also yields false, so the caller then reports the activator as a
		// non-implementor.
		return false;
	}

	public IJavaProject getJavaProject(IProject project) {
		return JavaCore.create(project);
	}

	//
	// Class Path
	//
	void validateBundleClasspath(String bundleClasspath) {
		// Entries are split on commas and trimmed; for example, ". , lib/a.jar" becomes [".",
		// "lib/a.jar"]. A missing header leaves the list empty, so no classpath warning is raised.
		List paths = new ArrayList();				
		if (bundleClasspath != null) {
			StringTokenizer tokenizer = new StringTokenizer(bundleClasspath, ",");
			while (tokenizer.hasMoreTokens()) 
				paths.add(tokenizer.nextToken().trim());			
		}

		// If the path has entries but doesn't include ".", put a warning on the manifest.
		if (!paths.remove(".") && paths.size() > 0)
			BundleValidator.createWarningMarker(
				fManifestFile,
				IBundleModelMarker.CODE_Bundle_classpath_missing_dot,
				CDSBundleCoreMessages.getString("ManifestValidator.warning.Bundle_classpath_missing_dot"),
				IBundleModelMarker.BUNDLE_MANIFEST_ITEMS,
					"Bundle-ClassPath",
				null,
				IBundleModelMarker.ASPECT_VALUE);
		
		// Once "." is removed, each remaining entry must be matched by a workspace classpath root;
		// every match removes that entry from the list.
		IJavaProject jp = getJavaModelInterface().getJavaProject(getProject());		
		IClasspathEntry[] entries = getJavaModelInterface().getClasspathEntries(getProject(), JavaModelInterface.SEARCHPATH_EXTERNAL);	
		
		for (int i = 0; i < entries.length; ++i) {
			IPackageFragmentRoot[] roots = jp.findPackageFragmentRoots(entries[i]);
			for (int j = 0; j < roots.length; ++j) {
				// Only roots inside the workspace are compared; roots outside it neither satisfy
				// nor trigger anything.
				if (!roots[j].isExternal()) {
					// The first segment, the project name, is dropped, so /proj/lib/a.jar becomes
					// lib/a.jar and must equal a manifest entry exactly.
					String jarPath = roots[j].getPath().removeFirstSegments(1).toString();
					// remove takes out only one occurrence, so if lib/a.jar is listed twice one
					// copy stays behind and is later reported as unresolved.
					boolean found = paths.remove(jarPath);
					// A workspace jar on the project classpath that Bundle-ClassPath omits gets
					// one warning per jar.
					if (!found)
						BundleValidator.createWarningMarker(
							fManifestFile,
							IBundleModelMarker.CODE_Bundle_classpath_missing_jar, 
							CDSBundleCoreMessages.getFormattedString("ManifestValidator.warning.Bundle_classpath_missing_jar",
								jarPath),
							IBundleModelMarker.BUNDLE_MANIFEST_ITEMS, "Bundle-ClassPath",
							null,
							IBundleModelMarker.ASPECT_VALUE);	
				}			
			}
		}
		Iterator it = paths.iterator();
		// Only the first leftover entry gets an error marker, even when several entries could not
		// be resolved.
		if (it.hasNext()) {
			// This is an entry in the bundle-classpath and it couldn't be resolved.
			String path = (String) it.next();
			createManifestItemMarker(
				IBundleModelMarker.CODE_Bundle_classpath_entry_unresolved,
				CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Bundle_classpath_entry_unresolved", path),
				"Bundle-ClassPath");
		}	
	}
	
	//
	// Utility Methods
	//

	// Create an IMarker on the keyId item in the MANIFEST.MF.
	void createManifestItemMarker(int problemCode, String problemText, String keyId) {
		// Errors go into the BUNDLE_MANIFEST_ITEMS section under keyId, which is how
		// deleteManifestMarkers later picks them out for removal.
		BundleValidator.createErrorMarker(
			fManifestFile, 
			problemCode,
			problemText,  
			IBundleModelMarker.BUNDLE_MANIFEST_ITEMS, keyId, 
			null, 
			IBundleModelMarker.ASPECT_VALUE);  
	}

	//
	// Exported packages
	//
	void validateExportedPackage(BundlePackageId pkgId) {
		// The checks run in order (the package exists, it is not the default package, the bundle
		// scope encloses it), and only the first failure is reported.
		IPackageFragment frag = pkgId.getPkg();
		if (frag == null || !frag.exists()) {
			// Export errors are placed per package in section MANIFEST_EXPORTED_PACKAGES, keyed by the package name so
			// deleteManifestMarkers can clear them by section.
			BundleValidator.createErrorMarker(
				fManifestFile,
				IBundleModelMarker.CODE_Exported_package_does_not_exist,
				CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Does_not_exist", pkgId.getPkgName()),
				IBundleModelMarker.MANIFEST_EXPORTED_PACKAGES, pkgId.getPkgName(),
				null,
				IBundleModelMarker.ASPECT_PACKAGE);
		}
		else if (frag.isDefaultPackage()) {
			BundleValidator.createErrorMarker(
				fManifestFile,
				IBundleModelMarker.CODE_Default_package_can_not_be_exported,
				CDSBundleCoreMessages.getString("ManifestValidator.error.Default_package_can_not_be_exported"),
				IBundleModelMarker.MANIFEST_EXPORTED_PACKAGES, pkgId.getPkgName(),
				null,
				IBundleModelMarker.ASPECT_PACKAGE);
		}
		else if (!(fBundleScope.encloses(frag))) {
			BundleValidator.createErrorMarker(
				fManifestFile,
				IBundleModelMarker.CODE_Exported_package_not_owned,
				CDSBundleCoreMessages.getString("ManifestValidator.error.Exported_package_not_owned"),
				IBundleModelMarker.MANIFEST_EXPORTED_PACKAGES, pkgId.getPkgName(),
				null,
				IBundleModelMarker.ASPECT_PACKAGE);	
		}
	}	

	//
	// Exported services
	//
	void validateExportedService(BundleServiceId svcId) {
		// First check if the service interface exists.
		IType type = svcId.getSvc();
		// A null or non-existent interface is reported and ends the check, because the later steps
		// need its package fragment.
		if (type == null || !((IJavaElement)type).exists()) {
			BundleValidator.createErrorMarker(
				fManifestFile,
				IBundleModelMarker.CODE_Exported_service_does_not_exist,
				CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Does_not_exist", svcId.getSvcName()),
				IBundleModelMarker.MANIFEST_EXPORTED_SERVICES, svcId.getSvcName(),
				null,
				IBundleModelMarker.ASPECT_TYPE);
			return;
		}
		// The service interface's package is the default package.
		IPackageFragment pkgFragment = type.getPackageFragment();	
				
		// A service interface in the default package is reported, and the implementor search is
		// skipped.
		if (pkgFragment.isDefaultPackage()) {
			BundleValidator.createErrorMarker(
				fManifestFile,
				IBundleModelMarker.CODE_Exported_service_in_default_package,
				CDSBundleCoreMessages.getString("ManifestValidator.error.Service_in_default_package"),
				IBundleModelMarker.MANIFEST_EXPORTED_SERVICES, svcId.getSvcName(),
				null,
				IBundleModelMarker.ASPECT_TYPE);
			return;
		}
		// No usable implementor in the bundle scope or in an imported package.
		if (!isValidExportServiceInterface(type)) {
			BundleValidator.createErrorMarker(
				fManifestFile,
				IBundleModelMarker.CODE_Exported_service_not_implemented,
				CDSBundleCoreMessages.getFormattedString(
					"ManifestValidator.error.Exported_service_not_implemented", svcId.getSvcName()),
				IBundleModelMarker.MANIFEST_EXPORTED_SERVICES, svcId.getSvcName(),
				null,
				IBundleModelMarker.ASPECT_TYPE);
		}
	}

	/**
	 * An implementor is accepted when it is concrete and outside the default package, and either
	 * the bundle scope encloses it or it lives in a bundle project whose package is both exported
	 * by a visible bundle and imported by this manifest.
	 */
	boolean isValidExportServiceInterface(IType serviceInterface) {
		IProject project = getProject();
		IType[] classes = getJavaModelInterface().getImplementorsOf(serviceInterface, project, JavaModelInterface.SEARCHPATH_FULL);
		
		for (int i = 0; i < classes.length; ++i) {
			IType cls = classes[i];
			if (isValidExportServiceClass(cls)) {
				if (fBundleScope.encloses(cls))
					return true;
				// For implementors outside the scope, only those from bundle projects are
				// considered; a plain Java project's class never qualifies.
				if (getBundleModelManager().isBundleProject(cls.getJavaProject().getProject())) {
					String pkgName = cls.getPackageFragment().getElementName();
					// getExportedPackageNames is queried again for each candidate class, because
					// nothing caches its result.
					if (ArrayUtil.contains(getExportedPackageNames(project), pkgName) &&
						fBundle.getBundleManifest().includesImportPkgName(pkgName))
						return true;
				}
			}
		}
		return false;
	}	

	// A service class is usable if it is outside the default package and not abstract.
	boolean isValidExportServiceClass(IType serviceClass) {
		// If the service class is a member of the default package, it can't be accessed.
		if (serviceClass.getPackageFragment().isDefaultPackage())
			return false;
		// Unreadable flags make the class unusable, so it cannot satisfy an exported service.
		try {
			int flags = serviceClass.getFlags();
			return !Flags.isAbstract(flags);
		}
		catch (JavaModelException e) {}
		return false;
	}
	
	//
	// Imported packages
	//
	void validateImportedPackage(BundlePackageId pkgId) {
		String pkgName = pkgId.getPkgName();

		// Trying to import your own package.	
		IPackageFragment pkgFrag = pkgId.getPkg();
		// Importing one of the bundle's own packages is allowed only when the manifest also
		// exports it; otherwise the warning ends the check. An own package that is also exported
		// goes on to the checks below.
		if (pkgFrag != null && fBundleScope.encloses(pkgFrag)) {
			BundleManifest bm = fBundle.getBundleManifest();
			if (!bm.includesExportPkgName(pkgName)) {
				BundleValidator.createWarningMarker(
					fManifestFile,
					IBundleModelMarker.CODE_Imported_own_package,
					CDSBundleCoreMessages.getFormattedString("ManifestValidator.warning.Imported_own_package", pkgName),
					IBundleModelMarker.MANIFEST_IMPORTED_PACKAGES, pkgName,
					null,
					IBundleModelMarker.ASPECT_PACKAGE);
				return;
			}
		}

		// Check to see if the PkgId is exported by anybody. If not display error.
		if (!ArrayUtil.contains(getExportedPackageNames(getProject()), pkgName)) {
			// A package that no visible bundle exports is an error, and the version check is
			// skipped.
			BundleValidator.createErrorMarker(
				fManifestFile,
				IBundleModelMarker.CODE_Imported_package_not_exported,
				CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Not_exported", pkgName),
				IBundleModelMarker.MANIFEST_IMPORTED_PACKAGES, pkgName,
				null,
				IBundleModelMarker.ASPECT_PACKAGE);
			return;
		} 
		
		// Check to see if any of the exported versions are compatible.
		else if (!isValidImportPackageVersion(pkgId)) {
			// The package is exported somewhere, but no exported version satisfies the import's
			// version, so the error is placed on the version aspect.
			BundleValidator.createErrorMarker(
				fManifestFile,
				IBundleModelMarker.CODE_Imported_package_version_invalid,
				CDSBundleCoreMessages.getString("ManifestValidator.error.Imported_package_version_invalid"),
				IBundleModelMarker.MANIFEST_IMPORTED_PACKAGES, pkgName,
				null,
				IBundleModelMarker.ASPECT_VERSION);
			return;
		}
	}

	boolean isValidImportPackageVersion(BundlePackageId pkgId) {
		// An import with no version accepts any exported version.
		if (pkgId.getVersion() == null)
			return true;
		Version importVersion = new Version(pkgId.getVersion());
		String[] versions = getExportedPackageVersions(getProject(), pkgId.getPkgName());
		for (int i = 0; i < versions.length; ++i) {
			// One acceptable exported version is enough; the result is false only when
			// equalOrEarlierThan rejects every exported version string, including when there are
			// none.
			if (importVersion.equalOrEarlierThan(versions[i]))
				return true;
		}
		return false;
	}
	
	/**
	 * Runs later on the display thread and applies the resolution that matches the marker's
	 * problem code; it deletes the marker whether or not a resolution ran.
	 */
	private static class ImportPackagesFixerRunnable implements Runnable {
		public String pkgName;
		public IMarker marker;
		
		public ImportPackagesFixerRunnable(String pkgName, IMarker marker) {
			this.pkgName = pkgName;
			this.marker = marker;
		}

		public void run() {
			// The problem code is read when the task runs, not when it was queued; codes other
			// than the two handled here apply no resolution.
			switch (marker.getAttribute("problemCode", IBundleModelMarker.UNRECOGNIZED_PROBLEM_CODE)) {
				case IBundleModelMarker.CODE_Imported_package_not_referenced:
					new UnreferencedPackageImportResolution(pkgName).run(marker);
					break;
				case IBundleModelMarker.CODE_Referenced_package_not_imported:
					new MissingPackageImportResolution(pkgName).run(marker);
					break;
			}
			try {
				// A failure to delete the marker is ignored, so the task never throws.
				marker.delete();
			}
			catch (CoreException e) { }
		}
	}

	void validatePackageImportReferences(Object[] importedPackages) {
		boolean autoManageImportPackagesFlag;
		try {
			// The persistent property is stored as a string; a missing property gives
			// Boolean.valueOf(null), which is false, and only "true" in any letter case enables
			// auto-fixing.
			autoManageImportPackagesFlag = Boolean.valueOf((getProject().getPersistentProperty(CDSPlugin.AUTO_MANAGE_IMPORT_PACKAGES))).booleanValue();
		} catch (CoreException e) {
			autoManageImportPackagesFlag = false;
		}
		BundleManifest bm = fBundle.getBundleManifest();

		// The collection is changed below: entries are removed as imports satisfy them, and
		// whatever is left is reported as missing.
		Collection requiredImports = getJavaModelInterface().getRequiredPackageImportNames(fBundleScope, bm);
		
		// remove our own packages from the required list
		IPackageFragment[] pkgs = fBundleScope.getPackageFragments();
		for (int i = 0; i < pkgs.length; ++i) {
			// The bundle's own packages never need importing, so they are removed before any
			// comparison.
			requiredImports.remove(pkgs[i].getElementName());
		}

		// do the imports which exist actually beyond the ones we need?
		BundlePackageId[] importedPkgs = bm.getImportPkgs(); 
		for (int i = 0; i < importedPkgs.length; ++i) {	
			IPackageFragment pkgFrag = importedPkgs[i].getPkg();
			// Imports of the bundle's own packages are skipped here, since validateImportedPackage
			// already handles them.
			if (pkgFrag == null || !fBundleScope.encloses(pkgFrag)) {
				String pkgName = importedPkgs[i].getPkgName();
				// remove runs first, so a needed import is always taken out of the required set;
				// an unneeded import is warned about only when the manifest does not also export
				// it.
				if (!requiredImports.remove(pkgName) && !bm.includesExportPkgName(pkgName)) {
					IMarker marker = BundleValidator.createWarningMarker(
						fManifestFile,
						IBundleModelMarker.CODE_Imported_package_not_referenced,
						CDSBundleCoreMessages.getString("ManifestValidator.warning.Imported_package_not_referenced"),
						IBundleModelMarker.MANIFEST_PACKAGE_IMPORT_REFERENCES, pkgName,
						null,
						IBundleModelMarker.ASPECT_PACKAGE);					
					// A fix is queued only when auto-management is on and a marker was returned,
					// since the task needs that marker.
					if (autoManageImportPackagesFlag && marker != null)
						CDSPlugin.getDisplay().asyncExec(new ImportPackagesFixerRunnable(pkgName, marker));
				} 			
			}
		}
		
		// do we have missing imports?
		for (Iterator iterator = requiredImports.iterator(); iterator.hasNext(); ) {
			// Each remaining name is referenced by code in the scope but missing from
			// Import-Package, and gets one error marker.
			String importName = (String) iterator.next();
			IMarker marker = BundleValidator.createErrorMarker(
					fManifestFile,
					IBundleModelMarker.CODE_Referenced_package_not_imported,
					CDSBundleCoreMessages.getString("ManifestValidator.error.Referenced_package_not_imported"),
					IBundleModelMarker.MANIFEST_PACKAGE_IMPORT_REFERENCES, importName,
					null,
					IBundleModelMarker.ASPECT_PACKAGE);
			if (autoManageImportPackagesFlag && marker != null)
				CDSPlugin.getDisplay().asyncExec(new ImportPackagesFixerRunnable(importName, marker));
		}
	}			

	//
	// Imported services
	//
	void validateImportedService(BundleServiceId svcId) {
		String svcFullName = svcId.getFullSvcIdName();
		// The full service id is compared with the visible exported names, but the marker is only
		// informational and is keyed by the short service name.
		if (!ArrayUtil.contains(getExportedServiceNames(getProject()), svcFullName)) {
			BundleValidator.createInfoMarker(
				fManifestFile,
				IBundleModelMarker.CODE_Imported_service_not_exported,
				CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Not_exported", svcId.getSvcName()),
				IBundleModelMarker.MANIFEST_IMPORTED_SERVICES, svcId.getSvcName(),
				null,
				IBundleModelMarker.ASPECT_TYPE);
			return;
		} 
	}	

	//
	// Native Code Clauses
	//
	void validateNativeCodeClause(BundleNativeCodeClause ncc, IFile[] exportedFiles) {		
		// The four checks run independently, so one clause can collect several markers, all keyed
		// by the clause's marker id.
		validateNCCProcessors(ncc);
		validateNCCOSNames(ncc);
		validateNCCLanguages(ncc);
		validateNativePaths(ncc, exportedFiles);	
	}
	
	void validateNCCProcessors(BundleNativeCodeClause ncc) {		
		// Listing no processor is an error; each listed value that is neither a known processor
		// type nor an extra alias gets its own warning, carrying the value as an extra attribute.
		String[] processors = ncc.getEnvironmentParameter("processor");
		if (processors.length == 0) {
			BundleValidator.createErrorMarker(
				fManifestFile,
				IBundleModelMarker.CODE_No_ncc_processors,
				CDSBundleCoreMessages.getString("ManifestValidator.error.No_ncc_processors"),
				IBundleModelMarker.MANIFEST_NATIVE_CODE_CLAUSES, ncc.getMarkerId(),
				null,
				IBundleModelMarker.ASPECT_NCC_PROCESSOR);
		} else {
			for (int i = 0; i < processors.length; ++i) {
				if (!ArrayUtil.contains(BundleAttributesValues.PROCESSOR_TYPES, processors[i]) &&
					!ArrayUtil.contains(BundleAttributesValues.ADDITIONAL_PROCESSOR_ALIASES, processors[i])) {
					BundleValidator.createWarningMarker(
						fManifestFile,
						IBundleModelMarker.CODE_Processor_unrecognized,
						CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.Processor_unrecognized", processors[i]),
						IBundleModelMarker.MANIFEST_NATIVE_CODE_CLAUSES, ncc.getMarkerId(),
						processors[i],
						IBundleModelMarker.ASPECT_NCC_PROCESSOR);
				}
			}
		}
	}
	
	void validateNCCOSNames(BundleNativeCodeClause ncc) {		
		// Osname follows the same rule as processor: none listed is an error, and each
		// unrecognized name is a warning.
		String[] osNames = ncc.getEnvironmentParameter("osname");
		if (osNames.length == 0) {
			BundleValidator.createErrorMarker(
				fManifestFile,
				IBundleModelMarker.CODE_No_ncc_osnames,
				CDSBundleCoreMessages.getString("ManifestValidator.error.No_ncc_osnames"),
				IBundleModelMarker.MANIFEST_NATIVE_CODE_CLAUSES, ncc.getMarkerId(),
				null,
				IBundleModelMarker.ASPECT_NCC_OSNAME);
		} else {
			for (int i = 0; i < osNames.length; ++i) {
				if (!ArrayUtil.contains(BundleAttributesValues.OS_TYPES, osNames[i]) &&
					!ArrayUtil.contains(BundleAttributesValues.ADDITIONAL_OS_ALIASES, osNames[i])) {
					BundleValidator.createWarningMarker(
						fManifestFile,
						IBundleModelMarker.CODE_OS_unrecognized,
						CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.OS_unrecognized", osNames[i]),
						IBundleModelMarker.MANIFEST_NATIVE_CODE_CLAUSES, ncc.getMarkerId(),
						osNames[i],
						IBundleModelMarker.ASPECT_NCC_OSNAME);
				}
			}
		}
	}
	
	void validateNCCLanguages(BundleNativeCodeClause ncc) {		
		// Languages are optional, so an empty list adds no marker; each listed value must match
		// the second column of the LANGUAGES table, ignoring case.
		String[] languages = ncc.getEnvironmentParameter("language");
		for (int i = 0; i < languages.length; ++i) {
			boolean found = false;
			for (int j = 0; j < BundleAttributesValues.LANGUAGES.length; ++j) {
				if (BundleAttributesValues.LANGUAGES[j][1].equalsIgnoreCase(languages[i])) {
					found = true;
					break;
				}
			}
			if (!found) {
				BundleValidator.createWarningMarker(
					fManifestFile,
					IBundleModelMarker.CODE_Language_unrecognized,
					CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.Language_unrecognized", languages[i]),
					IBundleModelMarker.MANIFEST_NATIVE_CODE_CLAUSES, ncc.getMarkerId(),
					languages[i],
					IBundleModelMarker.ASPECT_NCC_LANGUAGE);
			}
		}
	}
	
	void validateNativePaths(BundleNativeCodeClause ncc, IFile[] exportedFiles) {		
		String[] paths = ncc.getPaths(); 
		// A clause with no native paths is an error, and file matching is skipped.
		if (paths.length == 0) {
			BundleValidator.createErrorMarker(
				fManifestFile,
				IBundleModelMarker.CODE_No_native_paths,
				CDSBundleCoreMessages.getString("ManifestValidator.error.No_native_paths"),
				IBundleModelMarker.MANIFEST_NATIVE_CODE_CLAUSES, ncc.getMarkerId(),
				null,
				IBundleModelMarker.ASPECT_NCC_NATIVE_PATHS);
			return;
		}

		JavaModelInterface jmi = JavaModelInterface.getJavaModelInterface();
		for (int i = 0; i < exportedFiles.length; ++i) {
			// A path counts as resolved when an exported file's full path ends with it and that
			// file's jar output path equals it exactly; for example, /proj/lib/x.so matches
			// lib/x.so only if getJarOutputPath also returns lib/x.so.
			String pathString = exportedFiles[i].getFullPath().toString();
			for (int j = 0; j < paths.length; ++j) {
				// A path is resolved when an exported file ends with it and the file's jar output path equals it.
				if (paths[j] != null && pathString.endsWith(paths[j])) {
					IPath jarPath = jmi.getJarOutputPath(exportedFiles[i]);
					if (jarPath.toString().equals(paths[j])) {
						// Resolved entries are set to null so that later files skip them, and the
						// break lets each file resolve at most one entry.
						paths[j] = null;	
						break;
					}
				}					
			}		
		}

		// Now, the unprocessed path entries are in the manifest but not in the bundle-scope.			
		for (int i = 0; i < paths.length; ++i) {
			// Every entry still non-null matched no exported file and gets its own error, with the
			// path stored as an extra attribute.
			if (paths[i] != null) {
				BundleValidator.createErrorMarker(
					fManifestFile,
					IBundleModelMarker.CODE_Native_path_not_in_scope,
					CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Native_path_not_in_scope", paths[i]),
					IBundleModelMarker.MANIFEST_NATIVE_CODE_CLAUSES, ncc.getMarkerId(),
					paths[i],
					IBundleModelMarker.ASPECT_NCC_NATIVE_PATHS);	
			}
		}				
	}

	/**
	 * Protected, so a subclass can return a different manager.
	 */
	protected BundleModelManager getBundleModelManager() {
		return BundleModelManager.getBundleModelManager();
	}
	
	/**
	 * Protected, so a subclass can return a different Java model interface; validateNativePaths
	 * calls the static accessor directly and does not use this method.
	 */
	protected JavaModelInterface getJavaModelInterface() {
		return JavaModelInterface.getJavaModelInterface();
	}
}
