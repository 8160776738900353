package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;

import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.StandardSourcePathProvider;

/**
 * Customized source path provider that provides
 * the java project entries for the bundle projects
 */
public class ClientSourcePathProvider extends StandardSourcePathProvider {

	/**
	 * Computes the unresolved source path: the configured one, or the
	 * VM source entries followed by the bundle project entries.
	 */
	public IRuntimeClasspathEntry[] computeUnresolvedClasspath(ILaunchConfiguration configuration) throws CoreException {
		boolean useDefault= configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_SOURCE_PATH, true);
		if (!useDefault) {
			return recoverRuntimePath(configuration, IJavaLaunchConfigurationConstants.ATTR_SOURCE_PATH);
		}
		IRuntimeClasspathEntry[] vmEntries = ClientUtils.getVmSourceEntries(configuration);
		IRuntimeClasspathEntry[] clientEntries = getBundleProjectEntries();
		
		IRuntimeClasspathEntry[] allEntries= new IRuntimeClasspathEntry[vmEntries.length + clientEntries.length];		
		System.arraycopy(vmEntries, 0, allEntries, 0, vmEntries.length);
		System.arraycopy(clientEntries, 0, allEntries, vmEntries.length, clientEntries.length);
	
		return allEntries;
	}
		
	/**
	 * Return the java projects associated with the active
	 * bundles that are defined in the bundle model
	 */
	protected IJavaProject[] getBundleProjects() {
		
		Vector bundleProjects = new Vector();
		IResolvedBundle[] bundles = BundleModelManager.getBundleModelManager().getAllResolvedBundles();
		for (int bundleIndex = 0; bundleIndex < bundles.length; bundleIndex++){
			IPath[]paths = bundles[bundleIndex].getBundleScope().enclosingProjectsAndJars();
			for (int pathIndex = 0; pathIndex < paths.length; pathIndex++) {
				IPath currentPath = paths[pathIndex];
				// Makes sure the plug-in instance exists before its static helpers are used.
				CDSPlugin.getDefault();
				IProject project = CDSPlugin.getProject(currentPath.toString());
				IJavaProject jProject = JavaCore.create(project);
				if (jProject != null && jProject.exists()) {
					// A project shared by several bundles is added only once, in first-seen order.
					if (!bundleProjects.contains(jProject)) {
						bundleProjects.add(jProject);
					}
				}
			}
		}
		IJavaProject[] projects = new IJavaProject[bundleProjects.size()];
		bundleProjects.toArray(projects);
		return projects;
	}
	
	/**
	 * Return the java project runtime classpath entries associated with the active
	 * bundles that are defined in the bundle model	 
	 */
	public IRuntimeClasspathEntry[] getBundleProjectEntries() {
		
		IJavaProject[] projects = getBundleProjects();
		IRuntimeClasspathEntry[] entries = new IRuntimeClasspathEntry[projects.length];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = JavaRuntime.newProjectRuntimeClasspathEntry(projects[i]);
		}
		return entries;
	}

}
