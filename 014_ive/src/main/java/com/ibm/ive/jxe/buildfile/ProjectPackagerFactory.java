package com.ibm.ive.jxe.buildfile;

import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;

import com.ibm.ive.j9.containers.DeviceContainerHelper;

/**
 * Helpers of the project builds.
 */
public class ProjectPackagerFactory {

	/**
	 * Whether the project builds against the class library (e.g. "jclMidp"): a device container
	 * of that library is on its classpath.
	 */
	public static boolean jclOnClassPath(IJavaProject project, String jclName) {
		try {
			IClasspathEntry[] entries= project.getRawClasspath();
			for (int i= 0; i < entries.length; i++) {
				if (DeviceContainerHelper.isWsddContainer(entries[i]) && jclName.equals(entries[i].getPath().lastSegment())) {
					return true;
				}
			}
		} catch (JavaModelException e) {
			// a project without a classpath builds against nothing
		}
		return false;
	}
}
