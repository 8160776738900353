package com.ibm.ive.eccomm.bde.tooling;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * An exclusion rule of a bundle description (.bndldesc): a path, relative to the
 * resource of its inclusion rule, left out of the bundle.
 */
public class BundleExclusionRule implements IBundleDescriptionRule {

	/**
	 * Relative to the inclusion rule's full path, not to the workspace root.
	 */
	protected IPath fRelativePath;
	protected BundleInclusionRule fInclusion;

	protected BundleExclusionRule(IPath relativePath, BundleInclusionRule inclusion) {
		fRelativePath = relativePath;
		fInclusion = inclusion;
	}

	/**
	 * Create an exclusion rule and add it to the given inclusion rule.
	 */
	public static BundleExclusionRule createRule(IPath relativePath, BundleInclusionRule inclusion) {
		// The rule is added to its inclusion here. A rule made by this method therefore always
		// shows in inclusion.getExclusions(); the constructor alone does not register it.
		BundleExclusionRule rule = new BundleExclusionRule(relativePath, inclusion);
		inclusion.add(rule);
		return rule;
	}

	public IPath getRelativePath() {
		return fRelativePath;
	}

	public BundleInclusionRule getParent() {
		return fInclusion;
	}

	public IPath getFullPath() {
		// Follows the parent's path. For example, inclusion /proj/src and relative path com/x give
		// /proj/src/com/x.
		return fInclusion.getFullPath().append(fRelativePath);
	}

	public int getRuleType() {
		return EXCLUSION;
	}

	public IResource getResource() {
		// findMember answers null when no resource exists at the full path.
		return ResourcesPlugin.getWorkspace().getRoot().findMember(getFullPath());
	}

	public String toString() {
		return getFullPath().toString();
	}
}
