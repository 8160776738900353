package com.ibm.ive.j9.util.paths;

import java.util.Iterator;

import org.eclipse.core.runtime.IPath;

/**
 * Making paths relative.
 */
public class PathUtil {

	/**
	 * The path relative to the base when the base is a prefix of it, else the path itself.
	 */
	public static IPath makeRelative(IPath base, IPath path) {
		if (base != null && path != null && base.isPrefixOf(path)) {
			// The device is dropped so the result carries no drive: base "C:/a" and path
			// "C:/a/b/c" give "b/c".
			return path.removeFirstSegments(base.segmentCount()).setDevice(null);
		}
		return path;
	}

	/**
	 * The path relative to the root of the resolver that holds it most closely (the longest
	 * root path that is a prefix of it); an absolute path when no root holds it. A path that
	 * does not resolve is returned as it is.
	 */
	public static RelPath makeRelative(IPathResolver resolver, RelPath path) {
		IPath absolute= path.resolve(resolver);
		if (absolute == null) {
			return path;
		}
		String bestKind= null;
		String bestRoot= null;
		IPath bestBase= null;
		for (Iterator kinds= resolver.getKinds().iterator(); kinds.hasNext();) {
			String kind= (String) kinds.next();
			for (Iterator roots= resolver.getRootNames(kind).iterator(); roots.hasNext();) {
				String root= (String) roots.next();
				IPath base= resolver.resolve(kind, root);
				// The longest prefix wins: roots "/ws" and "/ws/p" for "/ws/p/bin" give "/ws/p"
				// and "bin"; among roots of equal length the first found stays.
				if (base != null && base.isPrefixOf(absolute) && (bestBase == null || base.segmentCount() > bestBase.segmentCount())) {
					bestKind= kind;
					bestRoot= root;
					bestBase= base;
				}
			}
		}
		if (bestBase == null) {
			// No root holds the path, so it stays absolute.
			return new RelPath(absolute);
		}
		// The leading separator is removed so the path is relative to the root.
		return new RelPath(bestKind, bestRoot, makeRelative(bestBase, absolute).makeRelative());
	}
}
