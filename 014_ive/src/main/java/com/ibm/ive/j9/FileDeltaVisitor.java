/*
 * Walks a resource delta looking for one resource and records whether it appears in the delta;
 * read fileHasChanged after the delta has accepted this visitor.
 */
package com.ibm.ive.j9;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.IPath;

public class FileDeltaVisitor implements IResourceDeltaVisitor {

	private IResource fResourceToSearch;
	private IPath fResourcePath;

	public FileDeltaVisitor(IResource resource) {
		fResourceToSearch = resource;
		fResourcePath = fResourceToSearch.getFullPath();
	}

	private boolean fHasChanged = false;

	public boolean fileHasChanged() {
		return fHasChanged;
	}

	public boolean visit(IResourceDelta d) {
		if (fResourceToSearch.equals(d.getResource())) {
			fHasChanged = true;
			return false;
		} 
		// Descends only into deltas on the target's ancestor path, so unrelated subtrees are
		// skipped.
		return d.getFullPath().isPrefixOf(fResourcePath);
	}

}
