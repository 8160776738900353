package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;

/**
 * Interface for application finders.
 * 
 */
public interface ILaunchableFinder {

	/**
	 * Called once, right after the finder is created from the extension, with the extension id and
	 * the "type" attribute.
	 */
	void init(String id, String applicationType);
	
	public String getId();
	
	public String getApplicationType();
	
	/**
	 * Return all applications of a particular type present in this project.
	 * 
	 * @param project
	 *            the Eclipse project to scan.
	 * @param searchExternalJars
	 *            whether to search external jars or not.
	 * @param warningStatus
	 *            a status to add warnings to, if any.
	 * @param monitor
	 *            the progress monitor
	 * @return all applications of the type specified for the finder.
	 */
	public ILaunchable[] findLaunchables(IProject project, boolean searchExternalJars, MultiStatus warningStatus, IProgressMonitor monitor);

	/**
	 * Return the application indicated by the passed in String. This method
	 * should return null if the application could not be found.
	 * 
	 * @param project
	 *            the Eclipse project to search
	 * @param element
	 *            the name of an element that this finder recognizes.
	 * @return the launchable represented by the element string, or null if
	 *         there aren't any that match.
	 */
	public ILaunchable findLaunchable(IProject project, String element) throws CoreException;

}
