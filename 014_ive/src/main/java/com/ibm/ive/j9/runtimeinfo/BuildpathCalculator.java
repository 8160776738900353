package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.containers.DeviceContainerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * This implementation calculates the build path for projects.
 */
public class BuildpathCalculator {				
	//Stores IJavaProjects that have already been processed
	private List fVisited = new ArrayList(); 
	
	//Stores the result (IClasspathEntries)
	private List fResult = new ArrayList(); 
				
	//IClasspathEntry for the jcl that will be added to fResult
	private IClasspathEntry fJclEntry;
	
	/**
	 * Runtime information resolved for the project passed to the constructor.
	 */
	private RuntimeInfo fRuntimeInfo;
	
	private boolean fShouldBeExported;
	
	/**
	 * The classpath is computed once here, so the getters only read stored results and a new
	 * instance is needed to see classpath changes.
	 */
	public BuildpathCalculator(IJavaProject project, boolean onlyExported) throws JavaModelException {
		// Looked up before the traversal so the runtime information matches the starting project.
		fRuntimeInfo = RuntimeInfoFactory.getRuntimeInfo(project, null);
		fShouldBeExported = onlyExported;
		initClasspath(project);
	}
	
	/**
	 * Entries are in discovery order: the starting project's own entries first, then those reached
	 * through project references, depth first.
	 */
	public IClasspathEntry[] getHostBuildpath() {
		return (IClasspathEntry[])fResult.toArray(new IClasspathEntry[fResult.size()]);
	}	
	
	/**
	 * The first JCL base container found during the traversal, or null if none was found.
	 */
	public IClasspathEntry getJclEntry() {
		return fJclEntry;
	}
	
	private void initClasspath(IJavaProject project) throws JavaModelException {
		// The starting project always contributes all of its raw entries, exported or not.
		getClasspath(project, true, !fShouldBeExported);
	}

	/**
	 * Fills the class fields fResult, fJclEntry and fVisited.
	 */
	private void getClasspath(IJavaProject project, boolean followThis, boolean followDependant) throws JavaModelException {
		// A project reference whose path does not resolve to a Java project arrives here as null
		// and contributes nothing.
		if (project == null) {
			return;
		}
		
		// Each project is visited at most once, which ends cycles between projects that reference
		// each other.
		if (fVisited.contains(project)) {
			return;
		} else {
			fVisited.add(project);
		}		
		
		IWorkspace ws = project.getProject().getWorkspace();

		List addToResult = new Vector();		
		IClasspathEntry[] cp = project.getRawClasspath();				
		for (int i = 0; i < cp.length; i++) {
			// For a project reached through a reference with followThis false, only its exported
			// entries are taken over.
			if (followThis || cp[i].isExported()) {
				// An entry already present, for example from a shared dependency, is not added
				// twice.
				if (!fResult.contains(cp[i])) {	
					
					if (DeviceContainerHelper.isBaseContainerJCL(cp[i]) || 
						DeviceContainerHelper.isBaseContainerJCL(cp[i])) {
						// Only the first JCL container counts; later ones are left out of the
						// result entirely, so the build path holds a single JCL.
						if (fJclEntry != null) {
							continue; //we already found a jcl entry
						} 
						fJclEntry = cp[i]; //store as jcl entry
					}
					
					fResult.add(cp[i]); //add to final result
				}
				
				// Project references are followed even when the entry itself was already in the
				// result, but the visited list stops repeated work.
				if (cp[i].getEntryKind() == IClasspathEntry.CPE_PROJECT) {
					IPath path = cp[i].getPath();
					// The referenced project is looked up by its workspace path; if no resource
					// exists there, create receives null.
					IJavaProject relJavaProject = (IJavaProject) JavaCore.create(((IContainer)ws.getRoot()).findMember(path));
					
					// The referenced project's own entries and its further references both follow
					// followDependant.
					getClasspath(relJavaProject, followDependant, followDependant);					
				}
			}					
		}		
	}		
}
