/*
 * Runnable step that writes a new build list file for the project when none exists yet, so it can
 * run more than once without touching an existing file.
 */
package com.ibm.ive.jxe.newwizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.build.BuildListScript;

/**
 * Creates the project's build list file (the builds of the project) when it has none.
 */
public class BuildfileCreationAction implements IRunnableWithProgress {

	/**
	 * Label shown for this step while it runs.
	 */
	public static final String NAME= J9Plugin.getString("NewWizard.Creating_build_file_1"); //$NON-NLS-1$

	private IProject fProject;

	public BuildfileCreationAction(IProject project) {
		fProject= project;
	}

	protected IProject getProject() {
		return fProject;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			if (!BuildListScript.buildListScriptExistsFor(fProject)) {
				BuildListScript.getNewBuildFile(fProject).save(monitor);
			}
		} catch (CoreException e) {
			// Wrapped because the runnable interface only lets checked failures out as
			// InvocationTargetException.
			throw new InvocationTargetException(e);
		}
	}
}
