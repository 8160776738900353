/*
 * A JDT search scope covering what a bundle contains. At construction it walks the bundle
 * description's inclusion rules, turns each included resource into a Java element and collects
 * whole package fragments and single .java or .class files. Anything under that rule's exclusion
 * paths is skipped, and packages from Bundle-ClassPath library entries are folded in afterwards.
 * fPackages, fFiles and fResourcePathStrings are filled by initializeScope and then answer
 * encloses and enclosingProjectsAndJars. tExclusions carries the current rule's exclusions into
 * the process methods, so they depend on initializeScope having set it. Binaries and classpaths
 * are reported as not included, and the setters change nothing.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IOpenable;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IParent;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;

public class BundleScope implements IJavaSearchScope {

	// The bundle we relate to
	private IResolvedBundle fBundle;

	/**
	 * Package fragments wholly inside the scope, each added once.
	 */
	protected List fPackages = new ArrayList();
	/**
	 * Individual workspace files inside the scope, each added once.
	 */
	protected List fFiles = new ArrayList();
	/**
	 * Full workspace path strings of every recorded package folder and file, used by the encloses
	 * checks.
	 */
	protected List fResourcePathStrings = new ArrayList();

	// hold exclusion rules between initialize scope and our private routines
	BundleExclusionRule[] tExclusions;
	
	public BundleScope(IResolvedBundle bundle) {
		super();
		fBundle = bundle;
		// Scope is computed eagerly, and the bundle is dereferenced at once, so it must be
		// non-null.
		initializeScope();
	}
	
	void initializeScope() {
		BundleDescription bundleDescription = fBundle.getBundleDescription();
		BundleInclusionRule[] rules = bundleDescription.getInclusions();

		for(int i=0; i < rules.length ; i++) {
			IResource resource = rules[i].getResource();
			// A rule without a resource, or whose resource has no Java element, contributes
			// nothing.
			if (resource == null) {
				continue;
			} 

			IJavaElement element = JavaCore.create(resource);
			if (element == null) {
				continue;
			}

			// acquire exclusion rules
			tExclusions = rules[i].getExclusions();

			// Other element types are ignored. For a class file or compilation unit only an IFile
			// resource is recorded.
			switch (element.getElementType()) {
			case IJavaElement.JAVA_PROJECT:
	            processProject((IJavaProject)element);
                break;
            case IJavaElement.PACKAGE_FRAGMENT_ROOT:
                processPackageFragmentRoot((IPackageFragmentRoot)element);
                break;
            case IJavaElement.PACKAGE_FRAGMENT:
            	processPackageFragment((IPackageFragment)element);
            	break;
            case IJavaElement.CLASS_FILE:
            case IJavaElement.COMPILATION_UNIT:
            	resource = element.getResource();
            	if (resource instanceof IFile) {
            		processFile((IFile)resource);
            	}
            	break;
			}
		}
		
		// "fold in" Bundle-ClassPath entries
		try {
			// Runs after the inclusion rules. If the project classpath cannot be read, the error
			// is logged and the scope keeps what the rules added.
			processBundleClasspath();
		} catch(JavaModelException e) {
			CDSPlugin.logErrorStatus("Could not get Project's classpath to determine packages provide by Bundle-Classpath entries", e.getStatus());
		}
	}
	
	/**
	 * Each comma-separated Bundle-ClassPath token other than "." is taken as a library path
	 * relative to the project. For example, "lib/x.jar" in project /P becomes a library entry for
	 * /P/lib/x.jar. It counts only if an equal entry is on the resolved classpath. Only the first
	 * package fragment root for that entry is read, and its Java packages are added without any
	 * exclusion check. Any missing piece along the way returns with nothing added.
	 */
	void processBundleClasspath() throws JavaModelException {
		String bundleClasspath = fBundle.getBundleManifest().getManifestItemValue("Bundle-ClassPath");
		if (bundleClasspath==null) return;
		Enumeration bundleClasspathEntries = new StringTokenizer(bundleClasspath, ",");
		IProject bundleProject = fBundle.getResolvedProject();
		if (bundleProject==null) return;
		IJavaProject bundleJavaProject = JavaCore.create(bundleProject);
		if (bundleJavaProject==null) return;
		IClasspathEntry[] classpath = bundleJavaProject.getResolvedClasspath(false);
		if (classpath==null) return;
		String bundleClasspathEntry = null;
		// loop through entries
		while (bundleClasspathEntries.hasMoreElements()) {
			bundleClasspathEntry = (String)bundleClasspathEntries.nextElement();
			// skip '.'
			if (bundleClasspathEntry.equals(".")) continue;
			// create IClasspathEntry for the entry
			IClasspathEntry javaClasspathEntry = JavaCore.newLibraryEntry(bundleProject.getFullPath().append(bundleClasspathEntry), null, null);
			// make sure that the entry is on the project/bundle classpath
			if (!Arrays.asList(classpath).contains(javaClasspathEntry)) continue;
			// get the package fragment roots on the entry
			IPackageFragmentRoot[] packageFragmentRoots = bundleJavaProject.findPackageFragmentRoots(javaClasspathEntry); 
			if (packageFragmentRoots.length==0) continue;
			// loop through the children of the root
			try {
				// A failure reading one root's children skips just that entry, and the loop
				// continues with the next token.
				IJavaElement[] children = packageFragmentRoots[0].getChildren();
				for (int i=0;i<children.length;i++) {
					// add the package to the list if no in it already.
					if (isJavaPackage(children[i])) {
						IPackageFragment fragment = (IPackageFragment)children[i];
						if (!fPackages.contains(fragment)) fPackages.add(fragment);
					}
				}
			} catch(JavaModelException e) {};
		}
	}

	/**
	 * Adds the bundle's source folder when it maps to a Java project or package fragment root.
	 * Other element types add nothing.
	 */
	void processBundleSourceFolder() {
		IContainer sourceFolder = fBundle.getSourceFolder();
		IJavaElement element = JavaCore.create(sourceFolder);
		switch (element.getElementType()) {
        case IJavaElement.JAVA_PROJECT:
            processProject((IJavaProject)element);
            break;
        case IJavaElement.PACKAGE_FRAGMENT_ROOT:
            processPackageFragmentRoot((IPackageFragmentRoot)element);
            break;
        }
	}
	
    void processProject(IJavaProject jp) {
        // Closed projects are skipped, and a model error while listing roots ends the walk
        // silently.
        if (!jp.isOpen()) return;
        try {
        	IPackageFragmentRoot[] roots = jp.getPackageFragmentRoots();
        	for(int i=0; i< roots.length; i++) {
        		processPackageFragmentRoot(roots[i]);
        	}
        } catch (JavaModelException e) {
        }
    }
    
    void processPackageFragmentRoot(IPackageFragmentRoot root) {
        // Archive and external roots contribute nothing here, so this path only records packages
        // in workspace folders.
        if (root.isArchive() || root.isExternal()) return;

		try {
			// Roots list every package flatly, and only packages that directly hold class or Java
			// files are kept. A parent package with no files of its own, such as "a" above "a.b",
			// is therefore left out.
			IJavaElement[] children= root.getChildren();
			for(int i= 0; i< children.length; i++) {
			    // No need for recursion because IPackageFragmentRoot is flat
			    if (children[i] instanceof IPackageFragment && containsClassOrJavaFiles((IPackageFragment)children[i])) {
			        // add folders on source path that are part of packages
			        IPackageFragment fragment = (IPackageFragment)children[i];
					processPackageFragment(fragment);
			    }
			}
		} catch(JavaModelException e) {
		    // if there is a JavaModelException retrieving children then there is nothing to do
		}
    }

    /**
     * True at the first direct member whose extension is "class" in any case, or "java" when the
     * file is on the project classpath. False for a fragment with no underlying resource, for a
     * resource that is neither a folder nor a project, or after an error.
     */
    private boolean containsClassOrJavaFiles(IPackageFragment pkgFragment) {
    	try {
	        IResource resource = pkgFragment.getUnderlyingResource();
			IResource[] pkgChildren = new IResource[0];
            if (resource == null)
                return false; // can happen if 'pkgFragment' is in an archive as opposed to a physical directory
	        switch (resource.getType()) {
		        case IResource.FOLDER:
		           	pkgChildren = ((IFolder)resource).members();
		           	break;
		        case IResource.PROJECT:
		           	pkgChildren = ((IProject)resource).members();
		           	break;   
	        }
	        for (int i = 0; i < pkgChildren.length; i++) {
	        	if (pkgChildren[i] == null) continue;
	            String extension = pkgChildren[i].getFileExtension();
	    		if (extension == null) continue;
		        if (extension.equalsIgnoreCase("class")) {
		            return true;
		        } else if (extension.equalsIgnoreCase("java") && JavaCore.create(resource.getProject()).isOnClasspath(pkgChildren[i])) {
		            return true;
		        }
	        } 
    	} catch (JavaModelException e) {
    	} catch (CoreException e) {
    	}
    	return false;
    }
    
	boolean isJavaPackage(IJavaElement element) {
		return JavaModelInterface.getJavaModelInterface().isJavaPackage(element);
	}

    /**
     * Order matters. The exclusion check comes first, then the duplicate check. Then the package
     * and its folder path are recorded, and each compilation unit and class file goes through
     * processFile, which checks exclusions again for each file.
     */
    void processPackageFragment(IPackageFragment fragment) {
        if (isExcludedResource(fragment.getPath())) {
            return;
        }
	    if (fPackages.contains(fragment)) {
	        return;
	    }
	    fPackages.add(fragment);
	    try {
	    	IResource resource = fragment.getUnderlyingResource();
            if (resource != null) {
                fResourcePathStrings.add(resource.getFullPath().toString());
            }
	    	ICompilationUnit[] units = fragment.getCompilationUnits();
            for (int i = 0; i < units.length; i++) {
            	resource = units[i].getUnderlyingResource();
		        if (resource instanceof IFile) { processFile((IFile) resource); }
            }
	    	IClassFile[] classes = fragment.getClassFiles();
            for (int i = 0; i < classes.length; i++) {
            	resource = classes[i].getUnderlyingResource();
		        if (resource instanceof IFile) { processFile((IFile) resource); }
            }
        } catch(JavaModelException e) {
            // if there is a JavaModelException getting compilation units then there is nothing to do
        }
    }

    /**
     * Excluded or already recorded files are ignored. Otherwise the file is added to fFiles and
     * its path string to fResourcePathStrings.
     */
    void processFile(IFile file) {
        if (isExcludedResource(file.getFullPath())) {
            return;
        }
	    if (fFiles.contains(file)) {
	        return;
	    }
	    fFiles.add(file);
	    fResourcePathStrings.add(file.getFullPath().toString());
    }
    
    /**
     * Prefix test on full paths by segments. For example, an exclusion at /P/src/a covers
     * /P/src/a/B.java and /P/src/a/b but not /P/src/ab.
     */
    boolean isExcludedResource(IPath resourcePath) {
    	for (int i=0;i<tExclusions.length;i++) {
    		if (tExclusions[i].getFullPath().isPrefixOf(resourcePath)) {
    			return true;
    		}
    	}
    	return false;
    }

	public IResolvedBundle getBundle() {
		return fBundle;
	}
	
	public IPackageFragment[] getPackageFragments() {
		// Returns a new array each call, so changing it does not alter the scope.
		IPackageFragment[] pkgs = new IPackageFragment[fPackages.size()];
		fPackages.toArray(pkgs);
		return pkgs;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.core.search.IJavaSearchScope#encloses(java.lang.String)
	 */
	public boolean encloses(String resourcePathString) {
        // The string is first tried as a Java element handle, and if that gives an element the
        // element overload decides. Otherwise only an exact match against the recorded path
        // strings counts.
        IJavaElement javaElement = JavaCore.create(resourcePathString);
        if (javaElement != null) {
            return encloses(javaElement);
        }
        return fResourcePathStrings.contains(resourcePathString);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.core.search.IJavaSearchScope#encloses(org.eclipse.jdt.core.IJavaElement)
	 */
	public boolean encloses(IJavaElement element) {
        IPackageFragment packageFragment = (IPackageFragment) element.getAncestor(IJavaElement.PACKAGE_FRAGMENT);
        if (packageFragment != null) {
            // An element inside a package is enclosed when its whole package is in scope.
            // Otherwise individually added files are checked below.
            if (fPackages.contains(packageFragment)) {
                return true;
            }
        }
        {
            // Falls back to the element's resource path, which covers files recorded one by one.
            // Elements with no underlying resource, or whose lookup fails, are not enclosed.
            try {
                IResource resource = element.getUnderlyingResource();
                if (resource != null) {
                    return fResourcePathStrings.contains(resource.getFullPath().toString());
                }
            }
            catch (JavaModelException e) {
            }
        }
        return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.core.search.IJavaSearchScope#enclosingProjectsAndJars()
	 */
	public IPath[] enclosingProjectsAndJars() {
		List list = new ArrayList();
		// The bundle's own project, when resolved, is listed first, even when no package comes from it.
		// Duplicates are skipped after that.
		IProject bundleProject = fBundle.getResolvedProject();
		if (bundleProject != null) {
			list.add(bundleProject.getFullPath());
		}
        // Each entry is a project path. Packages taken from Bundle-ClassPath libraries also map to
        // their Java project rather than to the library.
        Iterator it = fPackages.iterator();
        while (it.hasNext()) {
            IPackageFragment pkg = (IPackageFragment) it.next();
	        IPath path = pkg.getJavaProject().getProject().getFullPath();
	        if (!list.contains(path)) {
	            list.add(path);
	        }
        }
        it = fFiles.iterator();
        while(it.hasNext()) {
            IFile file = (IFile) it.next();
	        IPath path = file.getProject().getFullPath();
	        if (!list.contains(path)) {
	            list.add(path);
	        }
        }
        
        IPath[] paths = new IPath[list.size()];
        list.toArray(paths);
        return paths;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.core.search.IJavaSearchScope#includesBinaries()
	 */
	public boolean includesBinaries() {
		// Fixed answer, and the matching setter below ignores its argument; the same holds for
		// includesClasspaths.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.core.search.IJavaSearchScope#includesClasspaths()
	 */
	public boolean includesClasspaths() {
        return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.core.search.IJavaSearchScope#setIncludesBinaries(boolean)
	 */
	public void setIncludesBinaries(boolean includesBinaryReferences) {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jdt.core.search.IJavaSearchScope#setIncludesClasspaths(boolean)
	 */
	public void setIncludesClasspaths(boolean includesClasspaths) {
	}
}
