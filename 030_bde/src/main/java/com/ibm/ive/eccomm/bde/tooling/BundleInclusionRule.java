package com.ibm.ive.eccomm.bde.tooling;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * An inclusion rule of a bundle description (.bndldesc): a workspace resource,
 * by its full path, taken into the bundle, with the exclusion rules that leave
 * parts of it out.
 */
public class BundleInclusionRule implements IBundleDescriptionRule, Cloneable {

	protected IPath fFullPath;
	/**
	 * Exclusions in the order they were added. Duplicates are not checked, so adding one twice
	 * lists it twice.
	 */
	protected List fExclusions = new ArrayList();

	protected BundleInclusionRule(IPath fullPath) {
		fFullPath = fullPath;
	}

	public static BundleInclusionRule createRule(IPath fullPath) {
		return new BundleInclusionRule(fullPath);
	}

	public IPath getFullPath() {
		return fFullPath;
	}

	public int getRuleType() {
		return INCLUSION;
	}

	/**
	 * @return the workspace resource at the rule's path, or <code>null</code> if none exists
	 */
	public IResource getResource() {
		return ResourcesPlugin.getWorkspace().getRoot().findMember(fFullPath);
	}

	public BundleExclusionRule[] getExclusions() {
		// A new array each call; changing it leaves this rule's list as it is.
		return (BundleExclusionRule[]) fExclusions.toArray(new BundleExclusionRule[fExclusions.size()]);
	}

	public void add(BundleExclusionRule exclusion) {
		fExclusions.add(exclusion);
	}

	/**
	 * @return <code>true</code> if the exclusion was one of this rule's
	 */
	public boolean remove(BundleExclusionRule exclusion) {
		// BundleExclusionRule does not override equals, so only the same instance is removed, and
		// only its first occurrence.
		return fExclusions.remove(exclusion);
	}

	public Object clone() {
		// A deep copy: each exclusion is made again with the copy as its parent. The copy's
		// exclusions then resolve against the copy, and editing them leaves this rule untouched.
		BundleInclusionRule copy = new BundleInclusionRule(fFullPath);
		BundleExclusionRule[] exclusions = getExclusions();
		for (int i = 0; i < exclusions.length; i++)
			BundleExclusionRule.createRule(exclusions[i].getRelativePath(), copy);
		return copy;
	}

	public String toString() {
		return fFullPath.toString();
	}
}
