/*
 * Serves roots of a single kind: subclasses supply the kind, its root names and their paths, and
 * the public methods answer only for that kind.
 */
package com.ibm.ive.j9.util.paths;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.runtime.IPath;

/**
 * A resolver of the roots of one kind.
 */
public abstract class AbstractPathResolver implements IPathResolver {

	protected abstract String getKind();

	protected abstract Collection getRootNamesImpl();

	protected abstract IPath resolveImpl(String rootName);

	public IPath resolve(String kind, String rootName) {
		// Any other kind, null included, gives null, so a PathContext goes on to its next
		// resolver.
		if (!getKind().equals(kind)) {
			return null;
		}
		return resolveImpl(rootName);
	}

	public Collection getKinds() {
		return Collections.singletonList(getKind());
	}

	public Collection getRootNames(String kind) {
		if (!getKind().equals(kind)) {
			return Collections.EMPTY_LIST;
		}
		return getRootNamesImpl();
	}
}
