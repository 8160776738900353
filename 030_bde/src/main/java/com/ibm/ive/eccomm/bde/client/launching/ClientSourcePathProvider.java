/*
 * Computes the source lookup path for a client launch. If the configuration switches off the
 * default source path, the stored source path is returned. Otherwise it returns VM source entries
 * from ClientUtils followed by one project entry for each Java project that encloses a resolved
 * bundle known to BundleModelManager. getBundleProjects collects those projects without
 * duplicates, in order of first appearance, and getBundleProjectEntries turns each one into a
 * runtime project entry.
 */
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
 * The sourcepath provider for a client
 */
public class ClientSourcePathProvider extends StandardSourcePathProvider {
	
	/**
	 * @see IRuntimeClasspathProvider#computeUnresolvedClasspath(ILaunchConfiguration)
	 */
	public IRuntimeClasspathEntry[] computeUnresolvedClasspath(ILaunchConfiguration configuration) throws CoreException {
		// A missing attribute counts as true, so new configurations get the computed source path.
		boolean useDefault = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_SOURCE_PATH, true);
		if (!useDefault) {
			return recoverRuntimePath(configuration, IJavaLaunchConfigurationConstants.ATTR_SOURCE_PATH);
		}
		
		IRuntimeClasspathEntry[] vmEntries = ClientUtils.getVmSourceEntries(configuration);
		IRuntimeClasspathEntry[] clientEntries = this.getBundleProjectEntries();
		
		
		// VM source entries are placed before the bundle project entries.
		IRuntimeClasspathEntry[] allEntries = new IRuntimeClasspathEntry[vmEntries.length + clientEntries.length];
		System.arraycopy(vmEntries, 0, allEntries, 0, vmEntries.length);
		System.arraycopy(clientEntries, 0, allEntries, vmEntries.length, clientEntries.length);
		return allEntries;
	}

	protected IJavaProject[] getBundleProjects() {
		Vector bundleProjects = new Vector();
		
		IResolvedBundle[] bundles = BundleModelManager.getBundleModelManager().getAllResolvedBundles();

		for (int i = 0; i < bundles.length; i++) {
			// Each enclosing path is looked up as a workspace project by its string form.
			IPath[] pathArray  = bundles[i].getBundleScope().enclosingProjectsAndJars();			
			for (int j = 0; j < pathArray.length; j++) {
				IPath path = pathArray[j];
				IProject proj = CDSPlugin.getProject(path.toString());

				IJavaProject jProj = JavaCore.create(proj);
				// Vector.contains compares with equals, so a project enclosing several bundles is
				// added only once; paths that give no existing Java project are skipped.
				if (jProj != null && jProj.exists() && !bundleProjects.contains(jProj)) {
					bundleProjects.add(jProj);
				}
			}
		}

		IJavaProject[] result = new IJavaProject[bundleProjects.size()];
		bundleProjects.toArray(result);
		return result;
	}	
	
	/**
	 * Get the output directory entries
	 */	
	public IRuntimeClasspathEntry[] getBundleProjectEntries() {
		IJavaProject[] bundleJavaProjects = this.getBundleProjects();
		IRuntimeClasspathEntry[] result = new IRuntimeClasspathEntry[bundleJavaProjects.length];
		for (int i = 0; i < result.length; i++) {
			// Each entry refers to the whole project, so its source folders are searched.
			result[i] = JavaRuntime.newProjectRuntimeClasspathEntry(bundleJavaProjects[i]);			
		}
		return result;
	}	
}
