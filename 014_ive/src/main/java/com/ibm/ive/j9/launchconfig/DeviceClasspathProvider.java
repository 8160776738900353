package com.ibm.ive.j9.launchconfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.IRuntimeClasspathProvider;

import com.ibm.ive.j9.containers.DeviceContainerHelper;

/**
 * The class path of a device launch (IWSDDLaunchConfigurationConstants.ID_DEVICE_CLASSPATH_PROVIDER):
 * by default the archives the launchable was built into, then the project's runtime class
 * path; the device library containers resolve to the libraries of the launch's device, VM and
 * platform (WSDDLaunching.computeDeviceContainerEntries).
 */
public class DeviceClasspathProvider implements IRuntimeClasspathProvider {

	/**
	 * Used by the launch; the class path always includes the build archives.
	 */
	public IRuntimeClasspathEntry[] computeUnresolvedClasspath(ILaunchConfiguration configuration) throws CoreException {
		return computeUnresolvedClasspath(configuration, false);
	}

	/**
	 * The default class path (or the one the configuration holds, if it does not use the
	 * default). For symbol lookup (symbols true) the build archives are left out: the symbols
	 * come from the project's own class files.
	 */
	public static IRuntimeClasspathEntry[] computeUnresolvedClasspath(ILaunchConfiguration configuration, boolean symbols) throws CoreException {
		// The attribute defaults to true, so a configuration that never set it gets the default
		// class path.
		boolean useDefault= configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_CLASSPATH, true);
		if (!useDefault) {
			return recoverRuntimePath(configuration, IJavaLaunchConfigurationConstants.ATTR_CLASSPATH);
		}
		List result= new ArrayList();
		if (!symbols) {
			// The build archives come before the project's entries, so a class in a build archive
			// is found ahead of the same class in the project's output.
			for (Iterator iter= WSDDLaunching.getBuildArchiveClasspathEntries(configuration, false).iterator(); iter.hasNext();) {
				Object next= iter.next();
				// Only runtime class path entries are kept; any other object in the list is
				// skipped.
				if (next instanceof IRuntimeClasspathEntry) {
					result.add(next);
				}
			}
		}
		IJavaProject project= WSDDLaunching.getJavaProject(configuration);
		// Without a Java project only the build archives remain, and the result can be empty.
		if (project != null) {
			result.addAll(Arrays.asList(JavaRuntime.computeUnresolvedRuntimeClasspath(project)));
		}
		return (IRuntimeClasspathEntry[]) result.toArray(new IRuntimeClasspathEntry[result.size()]);
	}

	/**
	 * The entries stored (as mementos) in the configuration's attribute.
	 */
	public static IRuntimeClasspathEntry[] recoverRuntimePath(ILaunchConfiguration configuration, String attribute) throws CoreException {
		// A configuration without the attribute gives an empty path, not an error.
		List mementos= configuration.getAttribute(attribute, (List) null);
		if (mementos == null) {
			return new IRuntimeClasspathEntry[0];
		}
		IRuntimeClasspathEntry[] result= new IRuntimeClasspathEntry[mementos.size()];
		for (int i= 0; i < result.length; i++) {
			// Each memento must be a String; any other element throws ClassCastException.
			result[i]= JavaRuntime.newRuntimeClasspathEntry((String) mementos.get(i));
		}
		return result;
	}

	/**
	 * Resolves the entries; a device library container gives the libraries of the device.
	 */
	static IRuntimeClasspathEntry[] resolveDeviceClasspath(IRuntimeClasspathEntry[] entries, ILaunchConfiguration configuration) throws CoreException {
		List result= new ArrayList();
		for (int i= 0; i < entries.length; i++) {
			// Only a device library container is resolved against the launch's device; every other
			// entry, other containers included, goes through the standard JDT resolution.
			if (entries[i].getType() == IRuntimeClasspathEntry.CONTAINER && DeviceContainerHelper.isWsddContainer(entries[i].getPath())) {
				result.addAll(Arrays.asList(WSDDLaunching.computeDeviceContainerEntries(entries[i], configuration)));
			} else {
				result.addAll(Arrays.asList(JavaRuntime.resolveRuntimeClasspathEntry(entries[i], configuration)));
			}
		}
		return (IRuntimeClasspathEntry[]) result.toArray(new IRuntimeClasspathEntry[result.size()]);
	}

	public IRuntimeClasspathEntry[] resolveClasspath(IRuntimeClasspathEntry[] entries, ILaunchConfiguration configuration) throws CoreException {
		return resolveDeviceClasspath(entries, configuration);
	}
}
