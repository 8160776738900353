/*
 * Base for launchable finders. init stores the id and application type that the finder reports.
 * findLaunchables collects results in a set, searching one existing project or else every
 * workspace project that has a build list script. Subclasses supply findLaunchable and override
 * addLaunchablesForProject, which adds nothing by default.
 */
package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.jxe.build.BuildListScript;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;

public abstract class AbstractLaunchableFinder implements ILaunchableFinder{
	
	private String fId;
	private String fAppType;
	
	public void init(String id, String appType) {
		fId= id;
		fAppType= appType;
	}
	
	public String getId() {
		return fId;
	}
	
	public String getApplicationType() {
		return fAppType;
	}

	protected void addLaunchablesForWorkspace(Set result, MultiStatus warnings, IProgressMonitor monitor) {
		IProject[] projects= ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++) {
			// Projects without a build list script are skipped entirely.
			if (BuildListScript.buildListScriptExistsFor(projects[i])) {
				addLaunchablesForProject(result, projects[i], warnings, monitor);
			}
		}
	}
	
	protected void addLaunchablesForProject(Set result, IProject project, MultiStatus warnings, IProgressMonitor monitor) {
	}
	
	public abstract ILaunchable findLaunchable(IProject project, String name) throws CoreException;
	
	public ILaunchable[] findLaunchables(IProject project, boolean searchExternalJars, MultiStatus warnings, IProgressMonitor monitor) {
		// The set drops a launchable added twice; a null or nonexistent project widens the search
		// to the whole workspace.
		Set result= new HashSet();
		if (project != null && ((IResource) project).exists()) {
			addLaunchablesForProject(result, project, warnings, monitor);
		} else {
			addLaunchablesForWorkspace(result, warnings, monitor);	
		}
		return (ILaunchable[]) result.toArray(new ILaunchable[result.size()]);
	}
}
