/*
 * Holds two PathLists, taken by the constructor as contents first and classpath second, the
 * reverse of the field order; getters and setters store and return them unchanged.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.j9.util.paths.PathList;

/**
 * Simple structure for a classpath.
 */
public class BuildableClasspath {
	
	private PathList classpath;
	private PathList contents;
	
	public BuildableClasspath(PathList contents, PathList classpath) {
		this.contents = contents;
		this.classpath = classpath;
	}

	public PathList getClasspath() {
		return classpath;
	}
	
	public PathList getContents() {
		return contents;
	}
	
	public void setClasspath(PathList list) {
		classpath = list;
	}
	
	public void setContents(PathList list) {
		contents = list;
	}
}
