/*
 * Builds the device container of a path for one project and registers it with the Java model.
 */
package com.ibm.ive.j9.containers;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Creates the device classpath containers (J2ME, WCE, WTL) for the Java model.
 */
public class DeviceContainerInitializer extends ClasspathContainerInitializer {

	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		String id= containerPath.segment(0);
		DeviceContainer container;
		if (DeviceContainerHelper.J2ME_CONTAINER.equals(id)) {
			container= new J2MEContainer(project, containerPath);
		} else if (DeviceContainerHelper.WCE_CONTAINER.equals(id)) {
			container= new WCEContainer(project, containerPath);
		} else {
			container= new WTLContainer(project, containerPath);
		}
		// Registers the container for this single project only.
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] {project}, new IClasspathContainer[] {container}, null);
	}
}
