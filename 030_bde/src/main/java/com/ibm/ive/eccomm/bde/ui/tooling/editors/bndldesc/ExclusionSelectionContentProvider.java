/*
 * Supplies tree content for choosing resources to exclude from an inclusion rule. It takes the
 * workbench children of each element and drops every resource whose full path lies at or below the
 * path of one of the rule's existing exclusions. Top-level elements pass through the same filter
 * as children.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.bndldesc;

import com.ibm.ive.eccomm.bde.tooling.BundleExclusionRule;
import com.ibm.ive.eccomm.bde.tooling.BundleInclusionRule;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.ui.model.WorkbenchContentProvider;

/**
 * The resources under an inclusion rule that can be excluded: its members, less
 * those an exclusion rule of it already leaves out.
 */
public class ExclusionSelectionContentProvider extends WorkbenchContentProvider {

	protected IContainer fSourceFolder;
	protected BundleInclusionRule fInclusion;

	public ExclusionSelectionContentProvider(IContainer sourceFolder, BundleInclusionRule inclusion) {
		fSourceFolder = sourceFolder;
		fInclusion = inclusion;
	}

	/**
	 * Uses a segment-wise prefix test on full paths. An exclusion of /p/src/a hides /p/src/a and
	 * /p/src/a/b.txt but not /p/src/ab. Elements that are not resources are never excluded.
	 */
	boolean isExcluded(Object element) {
		if (!(element instanceof IResource))
			return false;
		BundleExclusionRule[] exclusions = fInclusion.getExclusions();
		for (int i = 0; i < exclusions.length; i++)
			if (exclusions[i].getFullPath().isPrefixOf(((IResource) element).getFullPath()))
				return true;
		return false;
	}

	public Object[] getChildren(Object element) {
		Object[] children = super.getChildren(element);
		List result = new ArrayList();
		for (int i = 0; i < children.length; i++)
			if (!isExcluded(children[i]))
				result.add(children[i]);
		return result.toArray();
	}

	public Object[] getElements(Object element) {
		return getChildren(element);
	}
}
