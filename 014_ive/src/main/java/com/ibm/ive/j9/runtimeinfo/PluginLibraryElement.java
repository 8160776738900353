/*
 * Library element that records a plugin id and builds its relative paths from it, with "plugin" as
 * the first argument.
 */
package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.util.paths.RelPath;

import org.eclipse.core.runtime.IPath;

public class PluginLibraryElement extends LibraryElement {
	private String pluginId;
	
	public PluginLibraryElement() {
		super();
		pluginId= "";
	}
	
	public PluginLibraryElement(IPath javaPath, IPath sourcePath, IPath mapPath, String mapName, String pluginId) {
		super(javaPath, sourcePath, mapPath, mapName);
		this.pluginId= pluginId;
	}
	
	/**
	 * With the no-argument constructor, the plugin id here is the empty string.
	 */
	protected RelPath getRelPath(IPath path) {
		return new RelPath("plugin", pluginId, path);
	}
}
