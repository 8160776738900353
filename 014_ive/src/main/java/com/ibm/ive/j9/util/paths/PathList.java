package com.ibm.ive.j9.util.paths;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of relative paths (RelPath).
 */
public class PathList extends ArrayList {

	/**
	 * The paths made relative to the roots of the resolver (PathUtil.makeRelative).
	 */
	public PathList makeRelative(IPathResolver resolver) {
		PathList result= new PathList();
		for (Iterator iter= iterator(); iter.hasNext();) {
			// Every element must be a RelPath; one that does not resolve is kept unchanged.
			result.add(PathUtil.makeRelative(resolver, (RelPath) iter.next()));
		}
		return result;
	}
}
