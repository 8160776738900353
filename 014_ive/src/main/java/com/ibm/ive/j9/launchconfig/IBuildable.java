package com.ibm.ive.j9.launchconfig;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Some IApplications can live embedded within JARs created from major application components.
 * Some ILaunchable applications are conveniently placed right within a Java project, such as
 * the manifest-based application descriptors.
 */
public interface IBuildable extends ISpecifiedElement {

	/**
	 * Return the AntTarget that can build this application.
	 * 
	 * @return AntTarget that builds this application
	 */
	public AntTarget getBuildSpecification();
	
	/**
	 * Return the build archive that this application lives in.
	 * 
	 * @return the build archive containing this application.
	 */
	public IFile getBuildArchive();
	
	/**
	 * The elements of the list are not typed here; implementations decide what they hold.
	 */
	public List getPrereqs();
	
	/**
	 * Builds this element; failures are reported as CoreException.
	 */
	public void build(IProgressMonitor mon) throws CoreException;
}
