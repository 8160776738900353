/*
 * Computes the runtime classpath for launching a client. If the configuration switches off the
 * default classpath, the stored classpath is returned. Otherwise VM entries from ClientUtils come
 * first, followed by jars under the SMF_CLIENT classpath variable: the fixed runtime jars, the
 * resource jars when resource support is enabled, every .jar or .zip in the ext folder, and the
 * NLS jars chosen by a file filter. Each jar becomes a variable-relative entry, so it is resolved
 * through SMF_CLIENT rather than stored as an absolute path.
 */
package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;

import java.io.File;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.StandardClasspathProvider;

/**
 * The classpath provider for a client
 */
public class ClientClasspathProvider extends StandardClasspathProvider {
	
	/**
	 * @see IRuntimeClasspathProvider#computeUnresolvedClasspath(ILaunchConfiguration)
	 */
	public IRuntimeClasspathEntry[] computeUnresolvedClasspath(ILaunchConfiguration configuration) throws CoreException {
		// A missing attribute counts as true, so new configurations use the computed classpath.
		boolean useDefault = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_CLASSPATH, true);
		if (!useDefault) {
			// The user-edited classpath is read back from the configuration.
			return recoverRuntimePath(configuration, IJavaLaunchConfigurationConstants.ATTR_CLASSPATH);
		}
		
		IRuntimeClasspathEntry[] vmEntries = ClientUtils.getVmEntries(configuration);
		IRuntimeClasspathEntry[] clientEntries = getClientEntries(configuration);
		
		// VM entries are placed before the client entries.
		IRuntimeClasspathEntry[] allEntries = new IRuntimeClasspathEntry[vmEntries.length + clientEntries.length];
		System.arraycopy(vmEntries, 0, allEntries, 0, vmEntries.length);
		System.arraycopy(clientEntries, 0, allEntries, vmEntries.length, clientEntries.length);
		return allEntries;
	}


	/**
	 * Return the client runtime Jars plus the NL Jars
	 */	
	protected IRuntimeClasspathEntry[] getClientEntries(ILaunchConfiguration config) throws CoreException {		

		boolean resourceSupportNeeded = ClientUtils.isResourceSupportEnabled(config);
		// The array is sized in advance by adding up the count of each group, and is then filled
		// group by group in a fixed order.
		int entriesNeeded = IClientLaunchingConstants.SMF_RUNTIME_JARS.length;
		
		if(resourceSupportNeeded) { 
			entriesNeeded += IClientLaunchingConstants.SMF_RUNTIME_RESORUCE_JARS.length;
		}
		
		IPath clientPath = new Path("SMF_CLIENT"); //$NON-NLS-1$
		String[] extensionJars = getExtensionJars(clientPath);
		entriesNeeded += extensionJars.length;
		
		// Add NLS resource jars
		File clientDir = JavaCore.getResolvedVariablePath(clientPath).toFile();
		// The names come back relative to the client directory, so getJarEntry can append them to
		// the SMF_CLIENT path.
		String[] NLSJars = clientDir.list(IClientLaunchingConstants.SMF_RUNTIME_NLS_JARS_FILEFILTER);
		entriesNeeded += NLSJars.length;		
		
		IRuntimeClasspathEntry[] entries = new IRuntimeClasspathEntry[entriesNeeded];
		
		for (int i = 0; i < IClientLaunchingConstants.SMF_RUNTIME_JARS.length; i++) {
			entries[i] = this.getJarEntry(clientPath, IClientLaunchingConstants.SMF_RUNTIME_JARS[i]);
		}
		
		if(resourceSupportNeeded) {
			for(int i = 0; i < IClientLaunchingConstants.SMF_RUNTIME_RESORUCE_JARS.length; i++) {
				entries[IClientLaunchingConstants.SMF_RUNTIME_JARS.length + i] = this.getJarEntry(clientPath, IClientLaunchingConstants.SMF_RUNTIME_RESORUCE_JARS[i]);
			}
		}
		
		for (int i=0; i < extensionJars.length; i++) {
			// Extension jars follow the runtime group and, when enabled, the resource group; with
			// 3 runtime and 2 resource jars, extension 0 goes to slot 5, or to slot 3 without
			// resource support.
			int index = IClientLaunchingConstants.SMF_RUNTIME_JARS.length + i;
			
			if(resourceSupportNeeded) {
				index += IClientLaunchingConstants.SMF_RUNTIME_RESORUCE_JARS.length;
			}
			
			entries[index] = this.getJarEntry(clientPath, extensionJars[i]);
		}
		
		for (int i=0; i < NLSJars.length; i++) {
			// NLS jars come last; with 3 runtime, 2 resource and 1 extension jar, the first NLS
			// jar goes to slot 6.
			int index = IClientLaunchingConstants.SMF_RUNTIME_JARS.length + extensionJars.length + i;
			
			if(resourceSupportNeeded) {
				index += IClientLaunchingConstants.SMF_RUNTIME_RESORUCE_JARS.length;
			}
			
			entries[index] = this.getJarEntry(clientPath, NLSJars[i]);
		}
		
		return entries;
					
	}
	
	protected IRuntimeClasspathEntry getJarEntry(IPath clientPath, String jarName) {
		IPath filePath = clientPath.append(jarName);
		// For example, SMF_CLIENT plus ext/a.jar gives SMF_CLIENT/ext/a.jar, which is resolved
		// against the variable at launch.
		return JavaRuntime.newVariableRuntimeClasspathEntry(filePath);
	}
	
	protected String[] getExtensionJars(IPath clientPath) {
		Vector extensionPaths = new Vector();
		// The variable path is resolved first, so the ext folder is looked up
		// in the resolved client directory.
		File clientDir = JavaCore.getResolvedVariablePath(clientPath).toFile();
		File extensionDir = new File(clientDir, "ext"); //$NON-NLS-1$
		// Without an ext folder the result is an empty array, so no extension slots are reserved.
		if (extensionDir.exists()) {
			String[] extensions = extensionDir.list();
			for (int i=0; i < extensions.length; i++) {
				if (extensions[i].endsWith(".jar") || extensions[i].endsWith(".zip")) { //$NON-NLS-1$ //$NON-NLS-2$
					// create a path selection
					extensionPaths.addElement(new StringBuffer("ext/").append(extensions[i]).toString()); //$NON-NLS-1$
				}
			}
		}
		String[] extensionStrings = new String[extensionPaths.size()];
		return (String[]) extensionPaths.toArray(extensionStrings);
	}
}
