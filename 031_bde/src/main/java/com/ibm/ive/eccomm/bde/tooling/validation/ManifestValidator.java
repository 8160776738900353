/*
 * Checks a bundle's manifest against the workspace Java model and the bundles visible to its
 * project, and records each problem as a marker on the manifest resource. validate stores the
 * bundle, its scope and the manifest resource in fields. It removes the old markers for the
 * selected checks, then runs each check whose bit is set in the validations mask. Every check
 * reads those fields, so validate must set them before any check runs. Workspace bundle names and
 * activator types are cached lazily in fields, and prepareToValidate clears them so that a new
 * pass recomputes them. Markers are created and removed through BundleValidator, and model lookups
 * go through the BundleModelManager and JavaModelInterface singletons.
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
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Holds state for one validation pass. The fields are filled by validate and the lazy getters,
 * then read by every check method.
 */
public class ManifestValidator implements IBundleValidationConstants {

  /**
   * Bundle under validation, assigned at the start of validate.
   */
  protected IResolvedBundle fBundle;
  /**
   * Scope used to decide whether a type or package belongs to this bundle.
   */
  protected BundleScope fBundleScope;
  /**
   * Manifest resource that receives every marker; it is assigned only when the manifest storage is
   * an existing workspace resource.
   */
  protected IResource fManifestFile;
  /**
   * Lazy cache for getAllActivators, where null means not yet computed. It is built from fBundle's
   * project, so it holds only for the bundle it was computed for.
   */
  protected IType[] fBundleActivators;
  /**
   * Lazy cache for getBundleNames, where null means not yet computed.
   */
  protected List fBundleNames;
  
  /**
   * Dispose of any cached fields
   */
  protected void prepareToValidate() {
    // Nulling both caches forces the next lookups to rebuild them from the current workspace
    // instead of returning results from an earlier pass.
    fBundleActivators = null;
    fBundleNames = null;
  }  
  
  /**
   * Return a list of String - bundle names in the workspace
   */
  List getBundleNames() {
    // Built once per pass by scanning every resolved bundle, this one included. A name that occurs
    // twice in the list therefore means two bundles share it. Bundles without a Bundle-Name header
    // are skipped.
    if (fBundleNames == null) {
      fBundleNames = new ArrayList();
      IResolvedBundle bundles[] = getBundleModelManager().getAllResolvedBundles();
      for (int i = 0; i < bundles.length; ++i) {
        String name = bundles[i].getBundleManifest().getManifestItemValue("Bundle-Name");
        if (name != null) {
          fBundleNames.add(name);
        }
      }
    }
    
    return fBundleNames;    
  }
  
  /**
   * Return a list of ITypes that are activators for bundles in the workspace
   */
  IType[] getAllActivators() {
    if (fBundleActivators == null) {
      // If BundleActivator cannot be found on the project's classpath, the cache becomes an empty
      // array rather than null, so the lookup is not repeated and every named activator later
      // fails the implementor check.
      IType activatorInterface = getJavaModelInterface().findTypeOnClasspath("org.osgi.framework.BundleActivator", fBundle.getResolvedProject(), IJavaElement.TYPE);
      List list = new ArrayList();
      
      if (activatorInterface != null) {
        IType activators[] = getJavaModelInterface().getImplementorsOf(activatorInterface, fBundle.getResolvedProject(), IJavaElement.TYPE);
      
        for (int i = 0; i < activators.length; ++i) {
          boolean isAbstract;
            try {
              // Abstract implementors are excluded. When the flags cannot be read, the type is
              // treated as abstract and is excluded as well.
              isAbstract = (((IMember) activators[i]).getFlags() & Flags.AccAbstract) == Flags.AccAbstract;
            } catch (JavaModelException ex) {
              isAbstract = true;
            }
            if (!isAbstract) {
              list.add(activators[i]);
            }
        }
      }
      fBundleActivators = new IType[list.size()];
      list.toArray(fBundleActivators);           
    }

    return fBundleActivators;
  }
  
  /**
   * Return a list of ITypes that are in scope for the current bundle
   */
  IType[] getInScopeActivators() {
    // Not cached: the filter is recomputed on each call from the cached full activator list.
    BundleManifest bm = fBundle.getBundleManifest();
    IType types[] = getAllActivators();
    ArrayList list = new ArrayList();
    
    for (int i = 0; i < types.length; ++i) {
      // An activator counts as in scope when its type lies inside this bundle's scope or its
      // package is named in this manifest's package imports. For example, an activator in package
      // a.b of another bundle qualifies only if the manifest imports a.b.
      if (fBundleScope.encloses(types[i]) || bm.includesImportPkgName(types[i].getPackageFragment().getElementName()))
        list.add(types[i]);
    }
    IType results[] = new IType[list.size()];
    list.toArray(results);
    return results;
  }
  
  /**
   * Delegates to the model manager without caching, so each helper below looks up the visible
   * bundles again.
   */
  VisibleBundles getVisibleBundles(IProject project) {
    return getBundleModelManager().getVisibleBundles(project);
  }

  String[] getExportedPackageNames(IProject project) {
    return getVisibleBundles(project).getExportedPackageNames(null);
  }
  
  String[] getExportedPackageVersions(IProject project, String pkgName) {
    return getVisibleBundles(project).getExportedPackageVersions(pkgName, null);
  }
  
  String[] getExportedServiceNames(IProject project) {
    return getVisibleBundles(project).getExportedServiceNames(null);
  }
  
  
  IProject getProject() {
    return fBundle.getResolvedProject();
  }

  /**
   * A classpath entry path with one segment names a project, so the project itself is the
   * container, while a longer path names a folder. For example, /proj gives project proj and
   * /proj/src gives that folder.
   */
  IContainer getSourceFolder() {
    IPath path = fBundle.getClasspathEntry().getPath();
    if (path.segmentCount() > 1)
      return CDSPlugin.getFolder(path);
    else
      return CDSPlugin.getProject(path.segment(0));
  }

  /**
   * validations is a bit mask, and each bit selects one check. The method returns without creating
   * any marker when the manifest is absent, is not a workspace resource, or no longer exists.
   */
  protected void validate(IResolvedBundle bundle, int validations) {
    fBundle = bundle;
    fBundleScope = bundle.getBundleScope();
 
    BundleManifest bm = bundle.getBundleManifest();
    IStorage storage = bundle.getManifestStorage();
    // Markers can only be attached to workspace resources, so a manifest held in any other storage
    // is not validated.
    if ((bm == null) || !(storage instanceof IResource))
      return;

    if (BundleValidator.DEBUG_VALIDATION)
      System.out.println("\t\tvalidating: "+ storage.getName());
    fManifestFile = (IResource) storage;
    if (!fManifestFile.exists()) {
      return;  // manifest was probably deleted
    }
    // Removes the old markers of exactly the selected checks before they run, so re-running a
    // check does not duplicate its markers. Markers of checks that were not selected are kept.
    deleteManifestMarkers(fManifestFile, validations);

    // Reused for the header values of each section in turn. The timing variables are printed only
    // when debug output is on.
    Object objects[];
    long start, end;
    
    // Each bit is tested on its own. For example, a mask of 0x5 runs only the bundle name and
    // activator checks.
    if ((validations & 0x1) == 0x1) {
      start = System.currentTimeMillis();
      validateBundleName(bm.getManifestItemValue("Bundle-Name"));
      if (BundleValidator.DEBUG_VALIDATION) {
        end = System.currentTimeMillis();
        System.out.println("\t\t\tvalidating bundle name: " + (end - start) + "ms");
      }
    }
    if ((validations & 0x2) == 0x2) {
      start = System.currentTimeMillis();
      validateBundleVersion(bm.getManifestItemValue("Bundle-Version"));
      if (BundleValidator.DEBUG_VALIDATION) {
        end = System.currentTimeMillis();
        System.out.println("\t\t\tvalidating bundle version: " + (end - start) + "ms");
      }
    }
    if ((validations & 0x4) == 0x4) {
      start = System.currentTimeMillis();
      validateBundleActivator(bm.getManifestItemValue("Bundle-Activator"));
      if (BundleValidator.DEBUG_VALIDATION) {
        end = System.currentTimeMillis();
        System.out.println("\t\t\tvalidating bundle activator: " + (end - start) + "ms");
      }
    }
    if ((validations & 0x8) == 0x8) {
      start = System.currentTimeMillis();
      validateBundleClasspath(bm.getManifestItemValue("Bundle-ClassPath"));
      if (BundleValidator.DEBUG_VALIDATION) {
        end = System.currentTimeMillis();
        System.out.println("\t\t\tvalidating bundle classpath: " + (end - start) + "ms");
      }
    }
    
    // Each exported package is checked separately, so every package can get its own marker.
    if ((validations & 0x40) == 0x40) {
      start = System.currentTimeMillis();
      objects = bm.getExportPkgs();
      for (int i = 0; i < objects.length; ++i) {
        validateExportedPackage((BundlePackageId) objects[i]);
      }
      if (BundleValidator.DEBUG_VALIDATION) {
        end = System.currentTimeMillis();
        System.out.println("\t\t\tvalidating exported packages("+objects.length+"): " + (end - start) + "ms");
      }
    }
    if ((validations & 0x80) == 0x80) {
      start = System.currentTimeMillis();
      objects = bm.getExportSvcs();
      for (int i = 0; i < objects.length; ++i) {
        validateExportedService((BundleServiceId) objects[i]);
      }
      if (BundleValidator.DEBUG_VALIDATION) {
        end = System.currentTimeMillis();
        System.out.println("\t\t\tvalidating exported services("+objects.length+"): " + (end - start) + "ms");
      }
    }
    
    if ((validations & 0x10) == 0x10) {
      start = System.currentTimeMillis();
      objects = bm.getImportPkgs();
      for (int i = 0; i < objects.length; ++i) {
        validateImportedPackage((BundlePackageId) objects[i]);
      }
      if (BundleValidator.DEBUG_VALIDATION) {
        end = System.currentTimeMillis();
        System.out.println("\t\t\tvalidating imported packages("+objects.length+"): " + (end - start) + "ms");
      }
    }
    // Compares the package imports with the packages the bundle's code references, in both
    // directions.
    if ((validations & 0x200) == 0x200) {
      start = System.currentTimeMillis();
      objects = bm.getImportPkgs();
      validatePackageImportReferences(objects);
      if (BundleValidator.DEBUG_VALIDATION) {
        end = System.currentTimeMillis();
        System.out.println("\t\t\tvalidating missing imported packages: " + (end - start) + "ms");
      }
    }

    if ((validations & 0x20) == 0x20) {
      start = System.currentTimeMillis();
      objects = bm.getImportSvcs();
      for (int i = 0; i < objects.length; ++i) {
        validateImportedService((BundleServiceId) objects[i]);
      }
      if (BundleValidator.DEBUG_VALIDATION) {
        end = System.currentTimeMillis();
        System.out.println("\t\t\tvalidating imported services("+objects.length+"): " + (end - start) + "ms");
      }
    }
    
    // The exported non-Java files are gathered once and shared by every native code clause.
    if ((validations & 0x100) == 0x100) {
      start = System.currentTimeMillis();
      objects = bm.getNativeCodeClauses();
      IFile exportedFiles[] = getNonJavaResources();
      for (int i = 0; i < objects.length; ++i) {
        validateNativeCodeClause((BundleNativeCodeClause) objects[i], exportedFiles);
      }
      if (BundleValidator.DEBUG_VALIDATION) {
        end = System.currentTimeMillis();
        System.out.println("\t\t\tvalidating native code clauses("+objects.length+"): " + (end - start) + "ms");
      }
    }
  }
  
  void deleteManifestMarkers(IResource manifest, int validations) {
    // 0x3ff has all ten bits that validate tests set, so every check is about to run and all
    // bundle markers on the manifest are removed at once instead of being filtered.
    if ((validations & 0x3ff) == 0x3ff) {
      BundleValidator.deleteAllBundleMarkers(manifest);
      return;
    }
    
    try {
      // Only bundleProblem markers, including subtypes, on the manifest resource itself are
      // considered, not on its children.
      IMarker markers[] = manifest.findMarkers("com.ibm.ive.eccomm.bde.bundleProblem", true, IResource.DEPTH_ZERO);
      List toDelete = new ArrayList();
      for (int i = 0; i < markers.length; ++i) {
        // sectionId is the section argument the creators below pass. For example, 4098 comes from
        // validateExportedPackage and is removed only when 0x40 is set. A marker without the
        // attribute reads as 0 and is never removed here.
        int sectionId = markers[i].getAttribute("sectionId", 0);
        switch (sectionId) {
          case 4098:
            if ((validations & 0x40) == 0x40)
              toDelete.add(markers[i]);
            break;
          case 4100:
            if ((validations & 0x80) == 0x80)
              toDelete.add(markers[i]);
            break;
          case 4104:
            if ((validations & 0x10) == 0x10)
              toDelete.add(markers[i]);
            break;
          case 4112:
            if ((validations & 0x20) == 0x20)
              toDelete.add(markers[i]);
            break;
          case 4160:
            if ((validations & 0x200) == 0x200)
              toDelete.add(markers[i]);
            break;
          case 4097:
            // Section 4097 is shared by the four manifest-header checks, so keyId, which holds the
            // header name, tells them apart.
            String keyId = markers[i].getAttribute("keyId", "");
            if (keyId.equals("Bundle-Name") && (validations & 0x1) == 0x1)
              toDelete.add(markers[i]);
            else if (keyId.equals("Bundle-Version") && (validations & 0x2) == 0x2)
              toDelete.add(markers[i]);
            else if (keyId.equals("Bundle-Activator") && (validations & 0x4) == 0x4)
              toDelete.add(markers[i]);
            else if (keyId.equals("Bundle-ClassPath") && (validations & 0x8) == 0x8)
              toDelete.add(markers[i]);
            break;
          case 4128:
            if ((validations & 0x100) == 0x100)
              toDelete.add(markers[i]);
            break;
        }
      }
      // Markers are collected during the scan and deleted together in one call afterwards.
      BundleValidator.deleteBundleMarkers(toDelete);
    } catch (CoreException ex) {
      // A failure while finding or deleting markers is passed to BundleValidator, and validation
      // then continues.
      BundleValidator.handleCoreException(ex);
    }
  }

  /**
   * Return the first BundlePackageId in the collection with the specified package name
   */
  BundlePackageId getBundlePkgIdNamed(Object objects[], String pkgName) {

    // Linear scan that returns the first match or null. Every element must be a BundlePackageId,
    // or the cast throws.
    for (int i = 0; i < objects.length; ++i) {
      BundlePackageId pkgId = (BundlePackageId) objects[i];
      if (pkgId.getPkgName().equals(pkgName))
        return pkgId;
    }
    return null;
  }
  
  /**
   * Return the first BundleServiceId in the collection with the specified service name
   */
  BundleServiceId getBundleSvcIdNamed(Object objects[], String svcName) {

    // Same scan as getBundlePkgIdNamed, but it matches service names, and every element must be a
    // BundleServiceId.
    for (int i = 0; i < objects.length; ++i) {
      BundleServiceId svcId = (BundleServiceId) objects[i];
      if (svcId.getSvcName().equals(svcName))
        return svcId;
    }
    return null;
  }

  /**
   * Return the set of non-java files, if any, that are exported by the bundle
   * Jar files are not returned
   */
  IFile[] getNonJavaResources() {
    List list = new ArrayList();
    // Starts from the bundle's resolved export list.
    IFile[] files = fBundle.getBundleDescription().getResolvedExportList();
    for (int i = 0; i < files.length; ++i) {
      // JavaCore.create returns null for files it does not map to a Java element. Source files,
      // class files and archives are therefore dropped, and only the other files remain.
      if (JavaCore.create(files[i]) == null) {
        list.add(files[i]);
      }
    }
    IFile result[] = new IFile[list.size()];
    list.toArray(result);
    return result;
  }

  void validateBundleName(String bundleName) {
    // A whitespace-only name counts as missing. It gets an error and skips the uniqueness check.
    if ((bundleName == null) || (bundleName.trim().length() == 0)) {
      createManifestItemMarker(8193, CDSBundleCoreMessages.getString("ManifestValidator.error.Bundle_name_missing"), "Bundle-Name");      
      return;
    }
    
    List names = getBundleNames();
    // indexOf and lastIndexOf differ only when the name appears at least twice. For example, with
    // the list [A, B, A] they return 0 and 2, so A gets a duplicate-name warning rather than an
    // error.
    if (names.indexOf(bundleName) != names.lastIndexOf(bundleName)) {
        BundleValidator.createWarningMarker(fManifestFile, 8194, CDSBundleCoreMessages.getString("ManifestValidator.warning.Bundle_name_not_unique"), 4097, "Bundle-Name", null, 2);
    }
  }

  void validateBundleVersion(String bundleVersion) {
    if ((bundleVersion == null) || (bundleVersion.trim().length() == 0)) {
      createManifestItemMarker(8195, CDSBundleCoreMessages.getString("ManifestValidator.error.Bundle_version_missing"), "Bundle-Version");
      return;
    }
    
    // The validator supplies both the problem text and the problem code, and a null text means the
    // version is acceptable.
    VersionValidator vv = new VersionValidator(3);
    String problemText = vv.isValid(bundleVersion);
    if (problemText != null)
      createManifestItemMarker(vv.getProblemCode(), problemText, "Bundle-Version");
  }
  
  /**
   * A missing activator produces only a warning, and only if some concrete implementor is in
   * scope. Otherwise the checks run in this order: exists, is a class, not abstract, implements
   * BundleActivator, in scope. The first failure reports an error and stops, so at most one
   * activator marker results.
   */
  void validateBundleActivator(String activator) {
    if ((activator == null) || (activator.trim().length() == 0)) {
      if (getInScopeActivators().length > 0)
        BundleValidator.createWarningMarker(fManifestFile, 8209, CDSBundleCoreMessages.getString("ManifestValidator.warning.Activators_exist"), 4097, "Bundle-Activator", null, 2);
      return;    
    }
    
    IType type = getJavaModelInterface().findTypeOnClasspath(activator, getProject(), IJavaElement.TYPE);
    if ((type == null) || !((IJavaElement) type).exists()) {
      createManifestItemMarker(8210, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Does_not_exist", activator), "Bundle-Activator");
      return;
    }

    boolean isClass;
    try {
      // If the kind cannot be read, the type is reported as not a class.
      isClass = type.isClass();
    } catch (JavaModelException ex) {
      isClass = false;
    }
    if (!isClass) {
      createManifestItemMarker(8211, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Not_a_class", activator), "Bundle-Activator");
      return;
    }
    
    boolean isAbstract;
    try {
      isAbstract = (((IMember) type).getFlags() & Flags.AccAbstract) == Flags.AccAbstract;
    } catch (JavaModelException ex) {
      // Unlike getAllActivators, a failure to read the flags counts as not abstract here, so the
      // check moves on to the implementor test.
      isAbstract = false;
    }
    if (isAbstract) {
      createManifestItemMarker(8212, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Is_abstract", activator), "Bundle-Activator");
      return;
    }
    
     // Abstract types were already rejected and the cached list holds only concrete implementors,
     // so failing here means the type is not found among BundleActivator implementors.
     if (!ArrayUtil.contains(getAllActivators(), type)){
      createManifestItemMarker(8213, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Activator_not_implementor", activator), "Bundle-Activator");
      return;
    }
    
    // Scope is decided by getInScopeActivators: the bundle's own scope or a package the manifest
    // imports.
    if (!ArrayUtil.contains(getInScopeActivators(), type)){
      createManifestItemMarker(8214, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Activator_not_in_scope", activator), "Bundle-Activator");
      return;
    }
  }
  
  void validateBundleClasspath(String bundleClasspath) {
    List paths = new ArrayList();
    if (bundleClasspath != null) {
      // The header is split on commas and each entry is trimmed. For example, ". , lib/a.jar"
      // gives [".", "lib/a.jar"]. A missing header gives an empty list, which gets no dot warning.
      StringTokenizer tokenizer = new StringTokenizer(bundleClasspath, ",");
      while (tokenizer.hasMoreTokens()) {
        paths.add(tokenizer.nextToken().trim());
      }
    }
    
    // remove returns false when "." is absent, and the warning fires only if other entries are
    // present. Removing "." also keeps it from being reported as unresolved further down.
    if (!paths.remove(".") && (paths.size() > 0))
      BundleValidator.createWarningMarker(fManifestFile, 8225, CDSBundleCoreMessages.getString("ManifestValidator.warning.Bundle_classpath_missing_dot"), 4097, "Bundle-ClassPath", null, 2);
    
    IJavaProject jp = getJavaModelInterface().getJavaProject(getProject());
    IClasspathEntry cpes[] = getJavaModelInterface().getClasspathEntries(getProject(), 4);
    
    for (int i = 0; i < cpes.length; ++i) {
      IPackageFragmentRoot pkgRoots[] = jp.getPackageFragmentRoots(cpes[i]);
      for (int j = 0; j < pkgRoots.length; ++j) {
        // Roots outside the workspace are not compared with the header.
        if (!pkgRoots[j].isExternal()) {
          // The workspace path loses its first segment, the project name, to match the header's
          // form. For example, /proj/lib/a.jar becomes lib/a.jar. Every matched entry is removed
          // from the list, and each root missing from the header gets its own warning.
          String jarPath = ((IJavaElement) pkgRoots[j]).getPath().removeFirstSegments(1).toString();
          if (!paths.remove(jarPath)) {
            BundleValidator.createWarningMarker(fManifestFile, 8226, CDSBundleCoreMessages.getFormattedString("ManifestValidator.warning.Bundle_classpath_missing_jar", jarPath), 4097, "Bundle-ClassPath", null, 2);
          }
        }
      }
    }
    
    // Entries still left matched no workspace root. Only the first one is reported, as an error.
    for (Iterator it = paths.iterator(); it.hasNext();) {
      String path = (String) it.next();
      createManifestItemMarker(8227, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Bundle_classpath_entry_unresolved", path), "Bundle-ClassPath");
      break;  // only report the first one
    }
  }
  
  /**
   * Every manifest-header problem uses section 4097 with the header name as keyId, and
   * deleteManifestMarkers relies on that pairing.
   */
  void createManifestItemMarker(int problemCode, String problemText, String keyId) {
    BundleValidator.createErrorMarker(fManifestFile, problemCode, problemText, 4097, keyId, null, 2);      
  }

  /**
   * Checks in order that the package exists, is not the default package, and lies inside the
   * bundle scope. The first failure stops the checks, and each marker is keyed by the package name
   * under section 4098.
   */
  void validateExportedPackage(BundlePackageId pkgId) {
    IPackageFragment frag = pkgId.getPkg();
    if (frag == null || !((IJavaElement) frag).exists()) {
      BundleValidator.createErrorMarker(fManifestFile, 8241, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Does_not_exist", pkgId.getPkgName()), 4098, pkgId.getPkgName(), null, 4);
      return;
    }
    
    if (frag.isDefaultPackage()) {
      BundleValidator.createErrorMarker(fManifestFile, 8242, CDSBundleCoreMessages.getString("ManifestValidator.error.Default_package_can_not_be_exported"), 4098, pkgId.getPkgName(), null, 4);
      return;
    }
    
    if (!fBundleScope.encloses(frag)) {
      BundleValidator.createErrorMarker(fManifestFile, 8243, CDSBundleCoreMessages.getString("ManifestValidator.error.Exported_package_not_owned"), 4098, pkgId.getPkgName(), null, 4);
      return;
    }
  }
  
  /**
   * Checks in order that the service type exists, is an interface, is not in the default package,
   * and has a usable implementor. The first failure stops the checks, and each marker uses section
   * 4100.
   */
  void validateExportedService(BundleServiceId svcId) {
    IType type = svcId.getSvc();
    if (type == null || !((IJavaElement) type).exists()) {
      BundleValidator.createErrorMarker(fManifestFile, 8257, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Does_not_exist", svcId.getSvcName()), 4100, svcId.getSvcName(), null, 3);
      return;
    }
    
    boolean isInterface = false;
    try {
      // If reading the kind fails, isInterface stays false and a not-an-interface error follows.
      isInterface = type.isInterface();
    } catch (JavaModelException ex) {}
    if (!isInterface) {
      BundleValidator.createErrorMarker(fManifestFile, 8258, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Not_an_interface", svcId.getSvcName()), 4100, svcId.getSvcName(), null, 3);
      return;
    }
    
    if (type.getPackageFragment().isDefaultPackage()) {
      BundleValidator.createErrorMarker(fManifestFile, 8259, CDSBundleCoreMessages.getString("ManifestValidator.error.Service_in_default_package"), 4100, svcId.getSvcName(), null, 3);
      return;
    }
    
    if (!isValidExportServiceInterface(type)) {
      BundleValidator.createErrorMarker(fManifestFile, 8260, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Exported_service_not_implemented", svcId.getSvcName()), 4100, svcId.getSvcName(), null, 3);
      return;
    }
  }
  
  /**
   * An implementor qualifies when it is concrete and outside the default package, and either lies
   * in this bundle's scope or lies in another bundle project. In that second case its package must
   * be exported by a visible bundle and imported by this manifest. The first qualifying
   * implementor ends the search.
   */
  boolean isValidExportServiceInterface(IType serviceInterface) {
    IProject project = getProject();
    IType classes[] = getJavaModelInterface().getImplementorsOf(serviceInterface, fBundleScope);
    for (int i = 0; i < classes.length; ++i) {
      IType cls = classes[i];
      if (isValidExportServiceClass(cls)) {
        if (fBundleScope.encloses(cls))
          return true;
        if (getBundleModelManager().isBundleProject(((IJavaElement) cls).getJavaProject().getProject())) {
          String pkgName = cls.getPackageFragment().getElementName();
          // The list of exported package names is fetched again for each candidate class that
          // reaches this point.
          if (ArrayUtil.contains(getExportedPackageNames(project), pkgName)) {
            BundleManifest bm = fBundle.getBundleManifest();
            if (bm.includesImportPkgName(pkgName))
              return true;
          }
        }
      }
    }
    return false;
  }
  
  boolean isValidExportServiceClass(IType serviceClass) {
    // Classes in the default package never qualify, whatever their flags.
    if (serviceClass.getPackageFragment().isDefaultPackage())
      return false;
    
    int flags;
    try {
      flags = ((IMember) serviceClass).getFlags();
      // Concrete classes qualify, and a failure to read the flags counts as not qualifying.
      return (!Flags.isAbstract(flags));
    } catch (JavaModelException ex) {
    }
    return false;
  }
  
  void validateImportedPackage(BundlePackageId pkgId) {
    String pkgName = pkgId.getPkgName();
    IPackageFragment pkgFrag = pkgId.getPkg();
    // The bundle imports one of its own packages. This is a warning unless the bundle also exports
    // it, in which case it falls through to the checks below.
    if (pkgFrag != null && fBundleScope.encloses(pkgFrag)) {
      BundleManifest bm = fBundle.getBundleManifest();
      if (!bm.includesExportPkgName(pkgName)) {
        BundleValidator.createWarningMarker(fManifestFile, 8273, CDSBundleCoreMessages.getFormattedString("ManifestValidator.warning.Imported_own_package", pkgName), 4104, pkgName, null, 4);
        return;
      }
    }
    // The package must be exported by some bundle visible to the project. Otherwise the import is
    // an error and the version is not checked.
    if (!ArrayUtil.contains(getExportedPackageNames(getProject()), pkgName)) {
      BundleValidator.createErrorMarker(fManifestFile, 8274, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Not_exported", pkgName), 4104, pkgName, null, 4);
      return;
    }
    
    if (!isValidImportPackageVersion(pkgId)) {
      BundleValidator.createErrorMarker(fManifestFile, 8275, CDSBundleCoreMessages.getString("ManifestValidator.error.Imported_package_version_invalid"), 4104, pkgName, null, 5);
      return;
    }
    
  }
  
  boolean isValidImportPackageVersion(BundlePackageId pkgId) {
    // An import without a version always passes.
    if (pkgId.getVersion() == null)
      return true;
    Version importVersion = new Version(pkgId.getVersion());
    String versions[] = getExportedPackageVersions(getProject(), pkgId.getPkgName());
    for (int i = 0; i < versions.length; ++i) {
      // The first exported version string for which equalOrEarlierThan returns true ends the scan
      // with success. If there is none, or no exported versions at all, the import fails.
      if (importVersion.equalOrEarlierThan(versions[i]))
        return true;
      
    }
    return false;
  }
  
  void validatePackageImportReferences(Object importedPackages[]) {
    BundleManifest bm = fBundle.getBundleManifest();
    // Package names referenced by the code in the bundle scope. The collection is changed in place
    // below, so it must support remove.
    Collection requiredImports = getJavaModelInterface().getRequiredPackageImportNames(fBundleScope, bm);

    // if there is an import package that isn't used, generate a warning
    // if there is an import package missing, generate an error
    
    // packages owned by the bundle itself need no import
    IPackageFragment pkgs[] = fBundleScope.getPackageFragments();
    // Packages the bundle owns need no import, so they are removed before the comparison.
    for (int i = 0; i < pkgs.length; ++i) {
      requiredImports.remove(pkgs[i].getElementName());
    }
    
    BundlePackageId importedPkgs[] = bm.getImportPkgs();
    for (int i = 0; i < importedPkgs.length; ++i) {
      IPackageFragment pkgFrag = importedPkgs[i].getPkg();
      // Imports of the bundle's own packages are skipped here, because validateImportedPackage
      // already warns about them.
      if (pkgFrag == null || !fBundleScope.encloses(pkgFrag)) {        
        String pkgName = importedPkgs[i].getPkgName();
        // remove runs first, so every referenced import leaves the set. An import that is not
        // referenced gets a warning unless this bundle also exports the package.
        if (!requiredImports.remove(pkgName) && !bm.includesExportPkgName(pkgName)) {
          BundleValidator.createWarningMarker(fManifestFile, 8289, CDSBundleCoreMessages.getString("ManifestValidator.warning.Imported_package_not_referenced"), 4160, pkgName, null, 4);
        }
      }
    }
    // Any packages left in the set are packages that were referenced, but not included in the manifest
    for (Iterator it = requiredImports.iterator(); it.hasNext();) {
      // Each package still in the set was referenced but not imported, and each one gets its own
      // error.
      String importName = (String) it.next();
      BundleValidator.createErrorMarker(fManifestFile, 8290, CDSBundleCoreMessages.getString("ManifestValidator.error.Referenced_package_not_imported"), 4160, importName, null, 4);
    }
  }
  
  void validateImportedService(BundleServiceId svcId) {
    // The full service id is compared with the names visible bundles export. A miss produces only
    // an info marker, keyed by the short service name.
    String svcFullName = svcId.getFullSvcIdName();
    if (!ArrayUtil.contains(getExportedServiceNames(getProject()), svcFullName)) {
      BundleValidator.createInfoMarker(fManifestFile, 8305, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Not_exported", svcId.getSvcName()), 4112, svcId.getSvcName(), null, 3);
      return;
    }
  }
  
  /**
   * The four checks run one after another, none stops the others, and each may add its own markers
   * under section 4128.
   */
  void validateNativeCodeClause(BundleNativeCodeClause ncc, IFile exportedFiles[]) {
    validateNCCProcessors(ncc);
    validateNCCOSNames(ncc);
    validateNCCLanguages(ncc);
    validateNativePaths(ncc, exportedFiles);
  }
  
  void validateNCCProcessors(BundleNativeCodeClause ncc) {
    // A clause with no processor is an error. Each value found in neither the processor list nor
    // the alias list gets a warning that carries that value.
    String processors[] = ncc.getEnvironmentParameter("processor");
    if (processors.length == 0) { 
      BundleValidator.createErrorMarker(fManifestFile, 8321, CDSBundleCoreMessages.getString("ManifestValidator.error.No_ncc_processors"), 4128, ncc.getMarkerId(), null, 16);      
      return;
    }
    for (int i = 0; i < processors.length; ++i) {
      if (!ArrayUtil.contains(BundleAttributesValues.PROCESSOR_TYPES, processors[i]) &&
          !ArrayUtil.contains(BundleAttributesValues.ADDITIONAL_PROCESSOR_ALIASES, processors[i]))
       BundleValidator.createWarningMarker(fManifestFile, 12289, CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.Processor_unrecognized", processors[i]), 4128, ncc.getMarkerId(), processors[i], 16);
      }

  }
  
  void validateNCCOSNames(BundleNativeCodeClause ncc) {
    // Same pattern as the processor check, applied to the osname values.
    String osNames[] = ncc.getEnvironmentParameter("osname");
    if (osNames.length == 0) { 
      BundleValidator.createErrorMarker(fManifestFile, 8322, CDSBundleCoreMessages.getString("ManifestValidator.error.No_ncc_osnames"), 4128, ncc.getMarkerId(), null, 17);      
      return;
    }
    for (int i = 0; i < osNames.length; ++i) {
      if (!ArrayUtil.contains(BundleAttributesValues.OS_TYPES, osNames[i]) &&
          !ArrayUtil.contains(BundleAttributesValues.ADDITIONAL_OS_ALIASES, osNames[i]))
       BundleValidator.createWarningMarker(fManifestFile, 12290, CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.OS_unrecognized", osNames[i]), 4128, ncc.getMarkerId(), osNames[i], 17);
      }

  }
  
  void validateNCCLanguages(BundleNativeCodeClause ncc) {
    // Languages are optional, so an empty list gives no marker. Each value is compared, ignoring
    // case, with the second column of every LANGUAGES row.
    String languages[] = ncc.getEnvironmentParameter("language");
    for (int i = 0; i < languages.length; ++i) {
      boolean found = false;
      for (int j = 0; j < BundleAttributesValues.LANGUAGES.length; ++j) {
        if (BundleAttributesValues.LANGUAGES[j][1].equalsIgnoreCase(languages[i])) {
          found = true;
          break;
        }
      }
      if (!found)
       BundleValidator.createWarningMarker(fManifestFile, 12294, CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.Language_unrecognized", languages[i]), 4128, ncc.getMarkerId(), languages[i], 19);
      }
  }
  
  /**
   * Validate that there is a file in the exported files with a path that matches the specified path
   */
  void validateNativePaths(BundleNativeCodeClause ncc, IFile exportedFiles[]) {
    // A clause with no paths is an error. Otherwise every path must match the in-jar path of some
    // exported non-Java file.
    String paths[] = ncc.getPaths();
    if (paths.length == 0) {
       BundleValidator.createErrorMarker(fManifestFile, 8323, CDSBundleCoreMessages.getString("ManifestValidator.error.No_native_paths"), 4128, ncc.getMarkerId(), null, 20);      
       return;
    }
    
    JavaModelInterface jmi = JavaModelInterface.getJavaModelInterface();
    for (int i = 0; i < exportedFiles.length; ++i) {
      String pathString = exportedFiles[i].getFullPath().toString();
      for (int j = 0; j < paths.length; ++j) {
        // endsWith is a cheap filter before the jar output path is computed, and only an exact
        // match counts. For example, the file /proj/lib/x.so passes the filter for "lib/x.so", and
        // its jar path must then equal "lib/x.so".
        if (paths[j] != null && pathString.endsWith(paths[j])) {

          // compare against the path the file has in the bundle jar
          IPath jarPath = jmi.getJarOutputPath(exportedFiles[i]);
          if (jarPath.toString().equals(paths[j])) {
            // A found path is set to null so later files skip it. The break lets one file satisfy
            // at most one path.
            paths[j] = null;  // flag as found, and move to the next file in the exported set
            break;
          }
        }
      }
    }
    
    // Each path still non-null matched no exported file and gets an error that carries the path.
    for (int i = 0; i < paths.length; ++i) {
      if (paths[i] != null) {
        BundleValidator.createErrorMarker(fManifestFile, 8324, CDSBundleCoreMessages.getFormattedString("ManifestValidator.error.Native_path_not_in_scope", paths[i]), 4128, ncc.getMarkerId(), paths[i], 20);
      }
    }
  }
  
  /**
   * Protected so that a subclass can supply a different model manager.
   */
  protected BundleModelManager getBundleModelManager() {
    return BundleModelManager.getBundleModelManager();
  }
  
  /**
   * Protected so that a subclass can supply a different Java model interface. validateNativePaths
   * calls the singleton directly instead of this method.
   */
  protected JavaModelInterface getJavaModelInterface() {
    return JavaModelInterface.getJavaModelInterface();
  }
}
