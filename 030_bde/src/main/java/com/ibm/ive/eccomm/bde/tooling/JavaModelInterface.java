package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IParent;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchResultCollector;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;

public class JavaModelInterface {
	
	protected static JavaModelInterface fgJavaModelInterface = null;
	
	/**
	 * The engine and both collectors are shared by every search on this instance, so each search
	 * overwrites the results list returned by the previous one; copy a result list before starting
	 * another search.
	 */
	protected SearchEngine fSearchEngine = new SearchEngine();
	protected IJavaSearchResultCollector fPackageCollector = new PackageCollector();
	protected IJavaSearchResultCollector fTypeCollector = new TypeCollector();
	
	abstract class SearchResultCollector implements IJavaSearchResultCollector {
		/**
		 * Cleared at the start of every search, so getResults always reflects only the most recent
		 * search.
		 */
		protected ArrayList fFound = new ArrayList();
		protected IProgressMonitor fPM;
		public void aboutToStart() {
			fFound.clear();
		}
		public void done() {
		}
		public IProgressMonitor getProgressMonitor() {
			return fPM;
		}
		public ArrayList getResults() {
			return fFound;
		}
		public void setProgressMonitor(IProgressMonitor pm) {
			fPM = pm;
		}
		public abstract void accept(IResource res, int start, int end, IJavaElement enclosingElement, int accuracy) throws CoreException;
	}
	
	/**
	 * Keeps only package fragments; search matches enclosed by anything else are dropped.
	 */
	class PackageCollector extends SearchResultCollector {
		public void accept(IResource res, int start, int end, IJavaElement enclosingElement, int accuracy) {
			if (enclosingElement instanceof IPackageFragment) {
				super.fFound.add(enclosingElement);
			}
		}
	}
	
	/**
	 * Keeps only types; search matches enclosed by anything else are dropped.
	 */
	class TypeCollector extends SearchResultCollector {
		public void accept(IResource res, int start, int end, IJavaElement enclosingElement, int accuracy) {
			if (enclosingElement instanceof IType) {
				super.fFound.add(enclosingElement);
			}
		}
	}
	

	/**
	 * Bit flags that may be combined; SEARCHPATH_FULL is the union of all three (0x01 | 0x02 |
	 * 0x04 = 0x07) and disables filtering.
	 */
	public static final int SEARCHPATH_SOURCE = 0x01;
	public static final int SEARCHPATH_REFERENCED = 0x02;
	public static final int SEARCHPATH_EXTERNAL = 0x04;
	public static final int SEARCHPATH_FULL = 0x07;
	
	/*
	 * Returns the single static instance of this class.
	 */
	public static JavaModelInterface getJavaModelInterface() {
		// The instance is created lazily without synchronization, so callers are expected to use
		// it from one thread at a time.
		if (fgJavaModelInterface == null) {
			fgJavaModelInterface = new JavaModelInterface();
		}
		return fgJavaModelInterface;
	}
	
	/*
	 * Instances are obtained by calling getJavaModelInterface().
	 */
	private JavaModelInterface() {
	}
	
	public Collection getRequiredPackageImportNames(BundleScope bundleScope, BundleManifest bm) {
		Collection result = new ReferencesFinder().getRequiredPackageImportNames(bundleScope);
		
		// The activator's package is added because the bundle must import it even if no code
		// reference was found, e.g. "a.b.Act" adds "a.b"; an activator name without a dot adds
		// nothing.
		String activator = bm.getManifestItemValue("Bundle-Activator");
		if (activator != null) {
			int index = activator.lastIndexOf('.');
			if (index != -1) {
				result.add(activator.substring(0, index));
			}			
		}
		
		return result;
	}
	
	/*
	 * Answers the interfaces implemented by <code>type</code>.
	 * @param type the type whose implemented interfaces are desired.
	 * @return IType[] the interfaces implemented by <code>type</code>, filtered
	 * to the given search path.  An empty array is returned if a
	 * JavaModelException occurs.
	 */
	public IType[] getInterfacesImplementedBy(IType type, IProject project, int searchPath) {
		try {
			ITypeHierarchy th = type.newSupertypeHierarchy(null);
			IType[] types = th.getAllSuperInterfaces(type);
			
			// With the full search path, or no interfaces, the hierarchy result is returned
			// unfiltered.
			if (searchPath != SEARCHPATH_FULL && types.length > 0) {
				List results = new ArrayList(types.length);
				for (int i = 0; i < types.length; i++) {
					results.add(types[i]);
				}
				results = filterToSearchPath(results, project, searchPath);
				// The array is only rebuilt when filtering removed something, so an unchanged
				// result keeps the hierarchy's own array.
				if (results.size() != types.length) {
					types = new IType[results.size()];
					results.toArray(types);
				}
			}
			return types;
		} catch (JavaModelException e) {
			return EMPTY_TYPE_ARRAY;
		}
	}

	/*
	 * Answers the types that implement interface <code>type</code>.
	 * @param type the type whose subtypes are desired.
	 * @return the subtypes of interface <code>type</code>.  With the full search
	 * path, the subtypes from the project's own Java project come first.  An
	 * empty array is returned if a JavaModelException occurs.
	 */
	public IType[] getImplementorsOf(IType type, IProject project, int searchPath) {
		try {
			IJavaProject jp = getJavaProject(project);
			ITypeHierarchy th = type.newTypeHierarchy(jp, null);
			IType[] types = th.getAllSubtypes(type);
			
			if (types.length > 0) {
				// With the full search path nothing is dropped; types from the project's own Java
				// project are moved to the front, keeping their relative order, and the rest
				// follow in their original order.
				if (searchPath == SEARCHPATH_FULL) {
					IType[] sortedTypes = new IType[types.length];
					int count = 0;
					for (int i = 0; i < types.length; i++) {
						if (types[i].getJavaProject().equals(jp)) {
							sortedTypes[count] = types[i];
							count++;
							// Marks the slot as already copied so the second pass skips it; this
							// overwrites the hierarchy's array in place.
							types[i] = null;
						}
					}
					for (int i = 0; i < types.length; i++) {
						if (types[i] != null) {
							sortedTypes[count] = types[i];
							count++;
						}
					}
					return sortedTypes;
				} else {
					// Only classes are kept, then filtered to the search path.
					List results = new ArrayList(types.length);
					for (int i = 0; i < types.length; i++) {
						if (types[i].isClass()) {
							results.add(types[i]);
						}
					}
					results = filterToSearchPath(results, project, searchPath);
					// types.length counts interfaces too, so the array is rebuilt whenever any
					// interface or out-of-path class was removed.
					if (results.size() != types.length) {
						types = new IType[results.size()];
						results.toArray(types);
					}
				}
			}
			
			return types;
		} catch (JavaModelException e) {
			return EMPTY_TYPE_ARRAY;
		}
	}

	/*
	 * Answers the types that implement interface <code>type</code>.
	 * @param type the type whose subtypes are desired.
	 * @param scope the scope within which subtypes should be searched.
	 * @return the subtypes of interface <code>type</code>.  An empty array is
	 * returned if a JavaModelException occurs.
	 */
	public IType[] getImplementorsOf(IType type, IJavaSearchScope scope) {
		try {
			ITypeHierarchy th = type.newTypeHierarchy(null);
			IType[] types = th.getAllSubtypes(type);
			// A null scope means no filtering.
			return (scope == null) ? types : filterToScope(types, scope);
		} catch (JavaModelException e) {
			return EMPTY_TYPE_ARRAY;
		}
	}
	
	protected static final IFolder[] EMPTY_FOLDER_ARRAY = new IFolder[0];
	protected static final IFile[] EMPTY_FILE_ARRAY = new IFile[0];
	protected static final IType[] EMPTY_TYPE_ARRAY = new IType[0];
	public IFolder[] getManifestFolders(IProject project, int searchPath) {
		IJavaProject jp = getJavaProject(project);
		if (jp == null) {
			return EMPTY_FOLDER_ARRAY;
		}
		
		try {
			List list = new ArrayList();
			IClasspathEntry[] classpath = getClasspathEntries(project, searchPath);
			for (int i = 0; i < classpath.length; i++) {
				IPackageFragmentRoot[] roots = jp.findPackageFragmentRoots(classpath[i]);
				for (int j = 0; j < roots.length; j++) {
					// Only META-INF children of each root are kept, and only when they resolve to
					// a workspace folder, so META-INF inside archives is ignored here.
					IJavaElement[] children = roots[j].getChildren();
					for (int k = 0; k < children.length; k++) {
						if (children[k].getElementName().equals("META-INF")) {
							IResource resource = children[k].getUnderlyingResource();
							if (resource instanceof IFolder) {
								list.add(resource);
							}
						}
					}
						
				}
			}
			IFolder[] folders = new IFolder[list.size()];
			list.toArray(folders);
			return folders;
		} catch (JavaModelException e) {
			return EMPTY_FOLDER_ARRAY;
		}
		
	}
	
	public IStorage[] getMetaInfFiles(IProject project, IClasspathEntry classpath) {
		// Library entries are read through the Java model; other entries are read as workspace
		// folders under <entry path>/META-INF.
		if (classpath.getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
			return getJarMetaInfFiles(project, classpath);
		}
		
		IPath path = classpath.getPath().append("META-INF");
		IContainer metainfFolder = CDSPlugin.getFolder(path);
		try {
			List list = new ArrayList();
			// Files found at any depth under META-INF are returned as one flat list; a missing
			// folder or a read failure yields an empty array.
			IResource[] children = metainfFolder.members();
			for (int i = 0; i < children.length; i++) {
				if (children[i] instanceof IFile) {
					list.add(children[i]);
				} else if (children[i] instanceof IFolder) {
					list = addResourceChildren((IFolder)children[i], list);
				}
			}
			IStorage[] files = new IStorage[list.size()];
			list.toArray(files);
			return files;
		} catch (CoreException e) {
		}
		return EMPTY_FILE_ARRAY;
	}
	
	/**
	 * Appends every file below folder, recursively, to list and returns the same list; an
	 * unreadable folder leaves the list unchanged.
	 */
	List addResourceChildren(IFolder folder, List list) {
		IResource[] children = null;
		try {
			children = folder.members();
		} catch (CoreException e) {
			return list;
		}
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof IFile) {
				list.add(children[i]);
			} else {
				if (children[i] instanceof IFolder) {
					addResourceChildren((IFolder)children[i], list);
				} 
			}
		}
		return list;
	}
	
	IStorage[] getJarMetaInfFiles(IProject project, IClasspathEntry classpath) {
		IJavaProject jp = getJavaProject(project);
		if (jp == null) {
			return EMPTY_FILE_ARRAY;
		}
		try {
			List list = new ArrayList();
			// A single root wrapped in an array; a path that is not a root of this project yields
			// an empty array.
			IPackageFragmentRoot[] roots = new IPackageFragmentRoot[]{jp.findPackageFragmentRoot(classpath.getPath())};
			if (roots[0] == null) {
				return EMPTY_FILE_ARRAY;
			}
			for (int i = 0; i < roots.length; i++) {
				IJavaElement[] children = roots[i].getChildren();
				for (int j = 0; j < children.length; j++) {
					if (children[j].getElementName().equals("META-INF") && children[j].getElementType() == IJavaElement.PACKAGE_FRAGMENT) {
						IPackageFragment fragment = (IPackageFragment)children[j];
						Object[] nonJavaResources = fragment.getNonJavaResources();
						for (int k = 0; k < nonJavaResources.length; k++) {
							if (nonJavaResources[k] instanceof IStorage) {
								IStorage storage = (IStorage)nonJavaResources[k];
								// Entries inside archives are wrapped together with their package
								// fragment, while entries of a folder root are returned as they
								// are.
								if (roots[i].isArchive()) {
									list.add(new JarEntryWrapper(storage, fragment));
								} else {
									list.add(storage);
								}
							}
						}
					}
				}
			}
			IStorage[] files = new IStorage[list.size()];
			list.toArray(files);
			return files;
		} catch (JavaModelException e) {
			return EMPTY_FILE_ARRAY;
		}		
	}	

	/*
	 * Finds the package specified by 'packageName' in the projects classpath.
	 * Returns null if the package is not found.
	 */
	public IPackageFragment findPackageOnClasspath(String packageName, IProject project, int searchPath) {
		try {
			// Packages of the project itself are checked first; a search over the project scope is
			// only done when none matches exactly.
			IPackageFragment[] packages = getJavaProject(project).getPackageFragments();
			for (int i = 0; i < packages.length; i++) {
				if (packageName.equals(packages[i].getElementName())) {
					return packages[i];
				}
			}
		} catch (JavaModelException e) {
		}
		IJavaSearchScope scope = createProjectSearchScope(project);
		return findPackageNamed(packageName, scope, project, searchPath);
	}
	
	/*
	 * Finds the package specified by 'packageName' in the given scope.
	 * Returns null if the package is not found.
	 */
	IPackageFragment findPackageNamed(String packageName, IJavaSearchScope scope, IProject project, int searchPath) {
		try {
			fSearchEngine.search(CDSPlugin.getWorkspace(), packageName, IJavaSearchConstants.PACKAGE, 0, scope, fPackageCollector);
			List initialResults = ((SearchResultCollector)fPackageCollector).getResults();
			initialResults = filterToSearchPath(initialResults, project, searchPath);
			List results = new ArrayList();
			for (int i = 0; i < initialResults.size(); i++) {
				IPackageFragment frag = (IPackageFragment)initialResults.get(i);
				// Only fragments that count as Java packages are kept, and the first remaining one
				// wins.
				if (isJavaPackage(frag)) {
					results.add(frag);
				}
			}
			return (results.isEmpty()) ? null : (IPackageFragment)results.get(0);
		} catch (JavaModelException e) {
		}
		return null;
	}
	
	/*
	 * Finds the type specified by 'qualifiedName' in the workspace.
	 * Returns null if the type is not found.
	 */
	public IType findTypeInWorkspace(String qualifiedName) {
		IJavaSearchScope scope = SearchEngine.createWorkspaceScope();
		return findTypeNamed(qualifiedName, scope, null, SEARCHPATH_FULL);
	}

	/*
	 * Finds the type specified by 'qualifiedName' in the projects classpath.
	 * Returns null if the type is not found.
	 */
	public IType findTypeOnClasspath(String qualifiedName, IProject project, int searchPath) {
		try {
			IType type = getJavaProject(project).findType(qualifiedName);
			if (type != null) {
				return type;
			}
			IJavaSearchScope scope = createProjectSearchScope(project);
			return findTypeNamed(qualifiedName, scope, project, searchPath);
		} catch (JavaModelException e) {
		}
		return null;
	}
	
	/*
	 * Finds the type specified by 'qualifiedName' in the given scope.
	 * Returns null if the type is not found.
	 */
	public IType findTypeInScope(String qualifiedName, IJavaSearchScope scope) {
		IProject project = null;
		if (scope instanceof BundleScope) {
			project = ((BundleScope)scope).getBundle().getResolvedProject();
		}
		return findTypeNamed(qualifiedName, scope, project, SEARCHPATH_FULL);
	}
	
	/*
	 * Finds the type specified by 'qualifiedName' in the given scope.
	 * Returns null if the type is not found.
	 */
	public IType findTypeNamed(String qualifiedName, IJavaSearchScope scope, IProject project, int searchPath) {
		try {
			fSearchEngine.search(CDSPlugin.getWorkspace(), qualifiedName, IJavaSearchConstants.TYPE, 0, scope, fTypeCollector);
			List results = ((SearchResultCollector)fTypeCollector).getResults();
			results = filterToSearchPath(results, project, searchPath);
			// With several matches, the first in search order that survives path filtering is
			// returned.
			return (results.isEmpty()) ? null : (IType)results.get(0);
		} catch (JavaModelException e) {
		}
		return null;
	}

	public IType[] findAllClasses(IJavaSearchScope searchScope) {
		try {
			// The "*" pattern matches every type in the scope, classes and interfaces alike.
			fSearchEngine.search(CDSPlugin.getWorkspace(), "*", IJavaSearchConstants.TYPE, 0, searchScope, fTypeCollector);
			List results = ((SearchResultCollector)fTypeCollector).getResults();
			IType[] types = new IType[results.size()];
			results.toArray(types);

			return types;
		} catch (JavaModelException e) {
		}
		return EMPTY_TYPE_ARRAY;
	}
		
	/*
	 * Finds all java projects in the workspace.
	 */
	public IJavaProject[] getJavaProjects() {
		try {
			IJavaModel jm = JavaCore.create(CDSPlugin.getWorkspace().getRoot());
			return jm.getJavaProjects();
		} catch (JavaModelException e) {
		}
		return new IJavaProject[0];
	}

	public IJavaProject getJavaProject(IProject project) {
		return JavaCore.create(project);
	}
	
	/*
	 * Returns true if container is a Java package (a package fragment with children and
	 * no non-java resources).  A container is a Java package iff it directly contains a
	 * JavaElement or it is an empty container.
	 * Returns false if container is not a package fragment or an error occurs.
	 */
	public boolean isJavaPackage(IJavaElement element) {
		try {
			if (element instanceof IPackageFragment) {
				IPackageFragment pkg = (IPackageFragment)element;
				// if the fragment has elements, it's a java package
				if (pkg.hasChildren()) {
					return true;
				}
				// if the fragment has subpackages but no elements, it's not a
				// java package (it's a pathological fragment)
				if (pkg.hasSubpackages()) {
					return false;
				}
				// if the fragment has no resources at all, it's a java package;
				// otherwise the fragment has non-java resources, but no package
				// statement.  
				if (pkg.getNonJavaResources().length == 0) {
					return true;
				}
			}
		} catch (JavaModelException e) {
		}
		return false;
	}
	
	/*
	 * @param folder a folder in the workspace
	 * @return true if folder is the default output folder for folder's project,
	 * and no source folders for folder's project resolve to the output folder.
	 */
	public boolean isOutputOnlyLocation(IFolder folder) {
		IProject project = folder.getProject();
		IJavaProject jp = getJavaProject(project);
		if (jp != null) {
			try {
				IPath folderPath = folder.getFullPath();
				// Returns true only for the project's default output folder when no source entry
				// points at that same folder.
				if (!folderPath.equals(jp.getOutputLocation())) {
					return false;
				}
				IClasspathEntry[] entries = jp.getResolvedClasspath(true);
				for (int i = 0; i < entries.length; i++) {
					if (entries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
						if (folderPath.equals(entries[i].getPath())) {
							return false;
						}
					}
				}
				return true;
			} catch (JavaModelException e) {}
		}
		return false;
	}
	
	public IPath getOutputLocation(IProject project) {
		IJavaProject jp = getJavaProject(project);
		if (jp != null) {
			try {
				return jp.getOutputLocation();
			} catch (JavaModelException e) {}
		}
		return null;
	}
	
	public IPath getJarOutputPath(IFile file) {
		IPath fullPath = file.getFullPath();
		IPath relativePath = file.getProjectRelativePath();
		// A file directly under the project root keeps its project-relative path; deeper files are
		// made relative to the first source folder that contains them, e.g. /p/src/a/B.class under
		// source /p/src gives a/B.class.
		if (relativePath.segmentCount() > 1) {
			IJavaProject jp = JavaCore.create(file.getProject());
			if (jp != null) {
				try {
					IClasspathEntry[] entries = jp.getResolvedClasspath(true);
					for (int j = 0; j < entries.length; j++) {
						if (entries[j].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
							IPath entryPath = entries[j].getPath();
							if (entryPath.isPrefixOf(fullPath)) {
								return fullPath.removeFirstSegments(entryPath.segmentCount());
							}
						}
					}
					return relativePath;
				} catch (JavaModelException e) {}
			}
		}
		return relativePath;
	}

	/*
	 * Creates a search scope for the specified project's classpath
	 */
	public IJavaSearchScope createProjectSearchScope(IProject project) {
		return SearchEngine.createJavaSearchScope(
			new IJavaElement[]{getJavaProject(project)});
	}
	
	List filterToSearchPath(List elements, IProject project, int searchPath) {
		// With no project there is no classpath to filter against, so the list is returned
		// unchanged.
		if (project == null) {
			return elements;
		}
		List results = new ArrayList();
		IClasspathEntry[] classpath = getClasspathEntries(project, searchPath);
		for (int i = 0; i < classpath.length; i++) {
			IPath path = classpath[i].getPath();
			for (Iterator it = elements.iterator(); it.hasNext(); ) {
				try {
					IJavaElement je = (IJavaElement)it.next();
					IResource res = je.getUnderlyingResource();
					if (res != null) {
						if (path.isPrefixOf(res.getFullPath())) {
							results.add(je);
						}
					} else {
						// Elements without a workspace resource, such as those in external
						// archives, match when the name of the element or any ancestor equals the
						// entry path; an element added for several matching ancestors or entries
						// appears more than once.
						for (IJavaElement parent = je; parent != null; parent = parent.getParent()) {
							if (path.equals(new Path(parent.getElementName()))) {
								results.add(je);
							}
						}
					}
				} catch (JavaModelException e) {}
			}
		}
		return results;
	}

	
	/*
	 * Filters the types in <code>types[]</code> to those that occur within
	 * <code>scope</code>.
	 */
	public IType[] filterToScope(IType[] types, IJavaSearchScope scope) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < types.length; i++) {
			if (scope.encloses(types[i])) {
				list.add(types[i]);
			}
		}
		IType[] results = new IType[list.size()];
		list.toArray(results);
		return results;
	}

	/*
	 * Returns the resolved classpath entries identified by the given searchPath.
	 * Unless searchPath is SEARCHPATH_FULL, the CPE_LIBRARY and CPE_PROJECT
	 * entries of classpath containers are unfolded.
	 */
	public IClasspathEntry[] getClasspathEntries(IProject project, int searchPath) {
		IJavaProject jp = getJavaProject(project);
		if (jp != null) {
			try {
				return filterClasspathEntries(jp.getResolvedClasspath(true), jp, searchPath);
			} catch (JavaModelException e) {}
		}
		return new IClasspathEntry[0];
	}
	
	/*
	 * Returns the raw classpath entries identified by the given searchPath. 
	 * Unless searchPath is SEARCHPATH_FULL, the CPE_LIBRARY and CPE_PROJECT
	 * entries of classpath containers are unfolded.
	 */
	public IClasspathEntry[] getRawClasspathEntries(IProject project, int searchPath) {
		IJavaProject jp = getJavaProject(project);
		if (jp != null) {
			try {
				return filterClasspathEntries(jp.getRawClasspath(), jp, searchPath);
			} catch (JavaModelException e) {}
		}
		return new IClasspathEntry[0];
	}
	
	IClasspathEntry[] filterClasspathEntries(IClasspathEntry[] entries, IJavaProject jp, int searchPath) {
		ArrayList list = new ArrayList();
		// The full search path returns the entries array itself, with containers left folded.
		if (searchPath == SEARCHPATH_FULL) {
			return entries;
		}
		for (int i = 0; i < entries.length; i++) {
			switch (entries[i].getEntryKind()) {
			case IClasspathEntry.CPE_LIBRARY:
			case IClasspathEntry.CPE_VARIABLE:
				if ((searchPath & SEARCHPATH_EXTERNAL) == SEARCHPATH_EXTERNAL) {
					list.add(entries[i]);
				}
				break;
			case IClasspathEntry.CPE_PROJECT:
				if ((searchPath & SEARCHPATH_REFERENCED) == SEARCHPATH_REFERENCED) {
					list.add(entries[i]);				
				}
				break;
			case IClasspathEntry.CPE_SOURCE:
				if ((searchPath & SEARCHPATH_SOURCE) == SEARCHPATH_SOURCE) {
					list.add(entries[i]);
				}
				break;
			// Containers are unfolded, but only their library and project entries are kept; an
			// unresolvable container contributes nothing.
			case IClasspathEntry.CPE_CONTAINER:
				try {
					IClasspathContainer container = JavaCore.getClasspathContainer(entries[i].getPath(), jp);
					if (container == null) {
						break;
					}
					IClasspathEntry[] containerEntries = container.getClasspathEntries();
					if (containerEntries == null) {
						break;
					}
					for (int j = 0; j < containerEntries.length; j++) {
						IClasspathEntry containerEntry = containerEntries[j];
						switch (containerEntry.getEntryKind()) {
							case IClasspathEntry.CPE_LIBRARY:
								if ((searchPath & SEARCHPATH_EXTERNAL) == SEARCHPATH_EXTERNAL) {
									list.add(containerEntry);
								}
								break;
							case IClasspathEntry.CPE_PROJECT:
								if ((searchPath & SEARCHPATH_REFERENCED) == SEARCHPATH_REFERENCED) {
									list.add(containerEntry);				
								}
								break;
						}
					}
				} catch (JavaModelException e) {
				}
				break;
			}
		}
		IClasspathEntry[] paths = new IClasspathEntry[list.size()];
		list.toArray(paths);
		return paths;
	}
}
