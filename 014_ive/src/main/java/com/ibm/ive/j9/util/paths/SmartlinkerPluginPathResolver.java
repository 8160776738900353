package com.ibm.ive.j9.util.paths;

import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;

import java.util.Collection;

import org.eclipse.core.runtime.IPath;

/**
 * A path resolver which will handle the formats generated in the SRD so that
 * files within other plugins may be found.
 */
public class SmartlinkerPluginPathResolver extends AbstractPathResolver {
	/**
	 * Supplies the contributing plugin ids and their install locations.
	 */
	private RuntimeInfo ri;

	public SmartlinkerPluginPathResolver(RuntimeInfo info) {
		this.ri = info;
	}
	/**
	 * Uses the runtime info supplied by the factory when none is passed in.
	 */
	public SmartlinkerPluginPathResolver() {
	    this(RuntimeInfoFactory.getRuntimeInfo());
	}
	protected Collection getRootNamesImpl() {
		return ri.getContributingPluginIds();
	}
	protected String getKind() {
		return "plugin";
	}

	/**
	 * Root names are plugin ids; the location lookup is delegated to the runtime info.
	 */
	protected IPath resolveImpl(String rootName) {
		return ri.getPluginLocation(rootName); 
	}

}
