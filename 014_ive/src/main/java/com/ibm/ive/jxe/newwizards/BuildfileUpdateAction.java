package com.ibm.ive.jxe.newwizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.ive.jxe.build.BuildListScript;

/**
 * Writes the project's build list file: creates it when missing, else writes its builds again
 * (an older file is read and written in the current form).
 */
public class BuildfileUpdateAction extends BuildfileCreationAction {

	public BuildfileUpdateAction(IProject project) {
		super(project);
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// Unlike the superclass, this has no existence check, so the file is written on every
			// run.
			BuildListScript.getNewBuildFile(getProject()).save(monitor);
		} catch (CoreException e) {
			// The CoreException is wrapped to fit IRunnableWithProgress.
			throw new InvocationTargetException(e);
		}
	}
}
