/*
 * Finds Java types that have a main method and wraps each one in a JavaTypeLaunchable tied to this
 * finder. The search covers the given project when it is an existing Java project and the whole
 * workspace otherwise. A single type can also be resolved by its fully qualified name. Search
 * failures go into the caller's MultiStatus instead of being thrown.
 */
package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.util.MainMethodSearchEngine;

/**
 * Finder for Java applications.
 */
public class JavaApplicationFinder extends AbstractLaunchableFinder {
	
	public ILaunchable[] findLaunchables(IProject project, boolean enableInstalledJars, MultiStatus status, IProgressMonitor monitor) {
		IJavaProject j9Proj = JavaCore.create(project);
		IJavaSearchScope searchScope= null;
		// Falls back to the workspace scope when JavaCore gives no Java project or the project
		// does not exist.
		if (j9Proj != null && j9Proj.exists()) {
			searchScope= SearchEngine.createJavaSearchScope(new IJavaElement[] {j9Proj}, false);
		} else {
			searchScope= SearchEngine.createWorkspaceScope();
		}
		
		// constraint flags for the main method search
		int constraints= 8;
		// The base flag 8 is always set; 0x10 is OR-ed in only when installed jars are enabled,
		// giving 0x18.
		if (enableInstalledJars) {
			constraints |= 0x10;
		}
		
		MainMethodSearchEngine searchEngine= new MainMethodSearchEngine();
		IType[] result= null;
		try {
			result= searchEngine.searchMainMethods(monitor, searchScope, constraints);
			ILaunchable[] launchArray= new ILaunchable[result.length];
			for (int i= 0; i < result.length; i++) {
				launchArray[i] = new JavaTypeLaunchable(result[i], this);
			}
			return launchArray;
		} catch (CoreException e) {
			status.add(e.getStatus());
		}
		return new ILaunchable[0];
	}
	
	public ILaunchable findLaunchable(IProject project, String elementString) throws CoreException {
		IJavaProject jp = JavaCore.create(project);
		// Returns null when no type with that name is found; a CoreException from the lookup goes
		// to the caller.
		IType type = jp.findType(elementString);
		if (type == null) {
			return null;
		}
		return new JavaTypeLaunchable(type, this);
	}
}
