/*
 * Decides which workspace resources a tree viewer shows. Elements that aren't resources always
 * pass, and a file passes by its name. A container passes only when one of its members, at any
 * depth, passes, which accepts finds by recursing through the members. Excluded resources are
 * rejected before anything else, so an excluded folder hides everything below it.
 */
package com.ibm.ive.egfx.tools.ui;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows the files whose names match one of the patterns ("*.gif", "*.eplt"; case ignored) and
 * the folders and projects holding such files, except the excluded resources.
 */
public class ResourceFilter extends ViewerFilter {

	String[] patterns;
	IResource[] excluded;

	public ResourceFilter(String[] patterns, IResource[] excludedResources) {
		this.patterns = patterns;
		this.excluded = excludedResources;
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (!(element instanceof IResource))
			return true;
		return accepts((IResource) element);
	}

	boolean accepts(IResource resource) {
		if (excluded != null)
			for (int i = 0; i < excluded.length; i++)
				if (resource.equals(excluded[i]))
					return false;
		if (resource instanceof IFile)
			return matches(resource.getName());
		// Closed projects and inaccessible containers are rejected without listing their members.
		// If members() fails, the container is also rejected.
		if (!(resource instanceof IContainer) || !resource.isAccessible())
			return false;
		try {
			IResource[] members = ((IContainer) resource).members();
			for (int i = 0; i < members.length; i++)
				if (accepts(members[i]))
					return true;
		} catch (CoreException e) {
		}
		return false;
	}

	boolean matches(String name) {
		// Null patterns accept every file, while an empty array accepts none.
		if (patterns == null)
			return true;
		name = name.toLowerCase();
		for (int i = 0; i < patterns.length; i++) {
			if (patterns[i] == null)
				continue;
			String pattern = patterns[i].toLowerCase();
			if (pattern.equals("*") || pattern.equals("*.*")) //$NON-NLS-1$ //$NON-NLS-2$
				return true;
			// Both sides are lowercased, so "*.gif" matches "Logo.GIF" through the suffix ".gif".
			// A pattern without a leading star must equal the whole name.
			if (pattern.startsWith("*") ? name.endsWith(pattern.substring(1)) : name.equals(pattern)) //$NON-NLS-1$
				return true;
		}
		return false;
	}
}
