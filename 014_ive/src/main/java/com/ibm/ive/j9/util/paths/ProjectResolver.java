/*
 * Maps workspace project names to their locations on disk under the kind "project", and offers the
 * name of every project in the workspace as a root name.
 */
package com.ibm.ive.j9.util.paths;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

public class ProjectResolver extends AbstractPathResolver {
	protected Collection getRootNamesImpl() {
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot(); 
		IProject[] projects = workspaceRoot.getProjects();
		Collection result = new ArrayList(projects.length);
		for(int idx = 0; idx < projects.length; idx++) {
			result.add(projects[idx].getName());
		}
		return result;
	}

	protected String getKind() {
		return "project";
	}

	protected IPath resolveImpl(String rootName) {
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot(); 
		// getProject returns a handle even for a name that has no project, so existence is checked
		// first and an unknown name resolves to null.
		IProject theProject = workspaceRoot.getProject(rootName);
		if(!theProject.exists()) return null;
		return theProject.getLocation();
	}

}
