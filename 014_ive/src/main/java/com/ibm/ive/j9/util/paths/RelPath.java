package com.ibm.ive.j9.util.paths;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Represents a path which can be resolved with an {@link IPathResolver}
 * ({@link RelPath#resolve}).
 */
public class RelPath {
	/**
	 * Kind and root select the resolver base; path is appended to that base unless it is already
	 * absolute.
	 */
	private String kind;
	private String root;
	private IPath path;
	
	public RelPath(IPath absolute) {
		this.path = absolute;
		// An absolute path never consults a resolver, so kind and root only serve as placeholders
		// here.
		this.kind = "absolute";
		this.root = "";
	}
	public RelPath(IProject relativeToProject, IPath path) {
		this("project", relativeToProject.getName(), path);
	}
	public RelPath(String kind, String root, IPath relPath) {
		this.kind = kind;
		this.root = root;
		this.path = relPath;
	}
	/** Is the path already an absolute path */
	public boolean isAbsolute() {
		return path.isAbsolute();
	}
	/** Unless already absolute, resolve the path relative to the passed resolver */	
	public IPath resolve(IPathResolver resolver) {
		// Absolute paths bypass the resolver entirely, even if kind and root are set.
		if (path.isAbsolute() ) return path;
		IPath base = resolver.resolve(kind, root);
		// Propagates an unresolvable root as null rather than appending to a missing base.
		if ( base == null ) return null;
		return base.append(path);
	}
	public boolean isEmpty() {
		return path.isEmpty();
	}

	public String getKind() {
		return kind;
	}

	public IPath getPath() {
		return path;
	}

	public String getRoot() {
		return root;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setPath(IPath path) {
		this.path = path;
	}

	public void setRoot(String root) {
		this.root = root;
	}

}
