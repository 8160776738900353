/*
 * Builds the symbol lookup path as one archive entry per directory target known to TargetManager,
 * in the order returned; with no directory targets the result is an empty array.
 */
package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.base.TargetManager;
import com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.StandardSourcePathProvider;

/**
 * Provides archive entries for the paths of the directory targets.
 */
public class ClientSymbolPathProvider extends StandardSourcePathProvider {

	/**
	 * Returns one archive entry per directory target.
	 */
	public IRuntimeClasspathEntry[] computeUnresolvedClasspath(ILaunchConfiguration configuration) throws CoreException {
		
		ITarget[] dirTargets = TargetManager.getDirectoryTargets();	
		IRuntimeClasspathEntry[] entries = new IRuntimeClasspathEntry[dirTargets.length];
		
		for (int i = 0; i < dirTargets.length; i++) {
			// Relies on every directory target being a FileSystemTarget; any other type throws
			// ClassCastException here.
			FileSystemTarget target = (FileSystemTarget) dirTargets[i];
			entries[i] = JavaRuntime.newArchiveRuntimeClasspathEntry(target.getPath());
		}
		return entries;
	}
}
