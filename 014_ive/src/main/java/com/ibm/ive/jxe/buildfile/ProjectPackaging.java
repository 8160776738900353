package com.ibm.ive.jxe.buildfile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Shell;

import com.ibm.ive.jxe.options.OptionAccess;

/**
 * The library specific part of a project's builds (see {@link ILibrarySpecificExtension}): the
 * plain one adds and removes no options, launches the platform's output and creates no target of
 * its own. Class library families (CLDC, ...) refine it.
 */
public class ProjectPackaging implements ILibrarySpecificExtension {

	private ProjectPackageInfo fInfo;

	public void setProjectPackageInfo(ProjectPackageInfo info) {
		fInfo= info;
	}

	public ProjectPackageInfo getProjectPackageInfo() {
		return fInfo;
	}

	public IResource getLaunchableResource(IResource mainType) {
		// The main type itself is what gets launched.
		return mainType;
	}

	public String getMainTargetName(String clsName) {
		// The main target is named after the class, unchanged.
		return clsName;
	}

	public List optionsToInclude(OptionAccess options) {
		// A new list is returned on each call.
		return new ArrayList();
	}

	public List optionsToExclude() {
		return new ArrayList();
	}

	public boolean isCldc() {
		return false;
	}

	public RunnableAction[] createTarget(BuildFile buildFile, IProject project, Shell shell) {
		// An empty array means the caller has no steps to run.
		return new RunnableAction[0];
	}
}
