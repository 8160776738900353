/*
 * Joins several resolvers into one. Resolve asks them from the last pushed back to the first, so a
 * later resolver overrides an earlier one for the same root. Kinds and root names are the union
 * over all resolvers, in push order, with duplicates dropped by the LinkedHashSet.
 */
package com.ibm.ive.j9.util.paths;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * A stack of resolvers: a root is resolved by the last pushed resolver that knows it.
 */
public class PathContext implements IPathResolver {

	private List fResolvers= new ArrayList();

	public void pushResolver(IPathResolver resolver) {
		fResolvers.add(resolver);
	}

	public IPath resolve(String kind, String rootName) {
		// Example: with A then B pushed, B is asked first, and A only when B gives null; an empty
		// stack gives null.
		for (int i= fResolvers.size() - 1; i >= 0; i--) {
			IPath result= ((IPathResolver) fResolvers.get(i)).resolve(kind, rootName);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	public Collection getKinds() {
		Collection result= new LinkedHashSet();
		for (Iterator iter= fResolvers.iterator(); iter.hasNext();) {
			result.addAll(((IPathResolver) iter.next()).getKinds());
		}
		return result;
	}

	public Collection getRootNames(String kind) {
		Collection result= new LinkedHashSet();
		for (Iterator iter= fResolvers.iterator(); iter.hasNext();) {
			result.addAll(((IPathResolver) iter.next()).getRootNames(kind));
		}
		return result;
	}
}
