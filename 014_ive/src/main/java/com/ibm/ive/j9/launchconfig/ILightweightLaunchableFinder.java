package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Finder with no project to search; it is not registered in GlobalApplicationFinder.
 */
public interface ILightweightLaunchableFinder {

	public ILaunchable findLaunchable(String applicationString);


	/**
	 * Return all applications of a particular type present in this project.
	 * 
	 * @param searchExternalJars
	 *            whether to search external jars or not.
	 * @param monitor
	 *            the progress monitor
	 * @return all applications of the type specified for the finder.
	 */
	public ILaunchable[] findLaunchables(boolean searchExternalJars, IProgressMonitor monitor);
	
}
