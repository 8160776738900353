/*
 * Describes a rule, either inclusion or exclusion, applied to a resource identified by its full
 * path.
 */
package com.ibm.ive.eccomm.bde.tooling;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public interface IBundleDescriptionRule {
	public static final int INCLUSION = 1;
	public static final int EXCLUSION = 2;
	
	public IPath getFullPath();
	public int getRuleType();
	public IResource getResource();
}
