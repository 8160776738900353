package com.ibm.ive.j9.util.paths;

import java.util.Collection;

import org.eclipse.core.runtime.IPath;

/**
 * Resolves the roots that relative paths (RelPath) are relative to. A root is named by a kind
 * ("project", "var", "plugin", "ive", ...) and a root name within that kind.
 */
public interface IPathResolver {

	/**
	 * The absolute path of the root, or null if this resolver does not know it.
	 */
	public IPath resolve(String kind, String rootName);

	/**
	 * The kinds this resolver knows (Strings).
	 */
	public Collection getKinds();

	/**
	 * The root names of the kind this resolver knows (Strings); empty for an unknown kind.
	 */
	public Collection getRootNames(String kind);
}
