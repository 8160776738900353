/*
 * Supplies the default runtime classpath for client launches: unless the configuration turns off
 * the default classpath, it returns the VM entries followed by the client runtime jars. The jar
 * list always holds the runtime jars and adds the resource jars only when resource support is
 * enabled for the configuration. Each jar becomes a variable entry under SMF_CLIENT, so its
 * location is resolved from that classpath variable.
 */
package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.StandardClasspathProvider;

/**
 * Customized class path provider that provides
 * the default class locations and entries for
 * the client bootclasspath
 */
public class ClientClasspathProvider extends StandardClasspathProvider {
/**
 * Computes and returns the default unresolved classpath.
 * 
 */

	public IRuntimeClasspathEntry[] computeUnresolvedClasspath(ILaunchConfiguration configuration) throws CoreException {
		boolean useDefault= configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_CLASSPATH, true);
		if (!useDefault) {
			// With the default switched off, the classpath stored in the configuration is returned
			// as recovered.
			return recoverRuntimePath(configuration, IJavaLaunchConfigurationConstants.ATTR_CLASSPATH);
		}		
		IRuntimeClasspathEntry[] vmEntries = ClientUtils.getVmEntries(configuration);
		IRuntimeClasspathEntry[] clientEntries = getClientEntries(configuration);
		
		// VM entries are copied first, so they precede the client jars on the classpath.
		IRuntimeClasspathEntry[] allEntries= new IRuntimeClasspathEntry[vmEntries.length + clientEntries.length];		
		System.arraycopy(vmEntries, 0, allEntries, 0, vmEntries.length);
		System.arraycopy(clientEntries, 0, allEntries, vmEntries.length, clientEntries.length);
	
		return allEntries;
	}
	
	
	
	
	/**
	 * Compute all entries required for the class path
	 */
	protected IRuntimeClasspathEntry[] getClientEntries(ILaunchConfiguration config) throws CoreException {
		
		boolean resourceSupportNeeded = ClientUtils.isResourceSupportEnabled(config);

		int entriesNeeded = IClientLaunchingConstants.SMF_RUNTIME_JARS.length;		
		if (resourceSupportNeeded) {
			entriesNeeded += IClientLaunchingConstants.SMF_RUNTIME_RESORUCE_JARS.length;
		}
		
		// For example, 3 runtime jars and 2 resource jars size this array to 5, with the resource
		// jars at indices 3 and 4.
		IRuntimeClasspathEntry[] entries = new IRuntimeClasspathEntry[entriesNeeded];
		
		IPath clientPath = new Path("SMF_CLIENT");
		
		for (int i = 0; i < IClientLaunchingConstants.SMF_RUNTIME_JARS.length; i++) {
			entries[i] = getJarEntry(clientPath, IClientLaunchingConstants.SMF_RUNTIME_JARS[i]);
		}
		
		if (resourceSupportNeeded) {
			for (int i = 0; i < IClientLaunchingConstants.SMF_RUNTIME_RESORUCE_JARS.length; i++) {
					entries[IClientLaunchingConstants.SMF_RUNTIME_JARS.length + i] = getJarEntry(clientPath, IClientLaunchingConstants.SMF_RUNTIME_RESORUCE_JARS[i]);		
			}		
		}

		return entries;
	}
	
	/**
	 * Return the runtime class path entry that corresponds to the provided jar name
	 */
	protected IRuntimeClasspathEntry getJarEntry(IPath clientPath, String jarName) {
		
		IPath filePath = clientPath.append(jarName);		
		// The first segment of the path names the classpath variable and the rest is appended to
		// that variable's value.
		return JavaRuntime.newVariableRuntimeClasspathEntry(filePath);
	}
}
