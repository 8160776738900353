package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.util.paths.IPathResolver;

import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.launching.IVMInstall;

/**
 * One platform-specific form of a library: its classpath entries, prerequisites and dependency
 * checks.
 */
public interface ILibraryRealization {

	/**
	 * The project lets the resolver also use that project's VM.
	 */
	IClasspathEntry[] getClasspath(IPathResolver resolver, IResource project);

	IClasspathEntry[] getClasspath(IPathResolver resolver);

	Set getPrereqs();
	
	List getJavaElements();

	String getErrorMessage(RuntimeInfo context);

	/**
	 * 
	 * @return true if this realization implements a system library
	 */
	boolean isSystemLib();   

	/**
	 * @param spec platform to test
	 * @param ws windowing system to test
	 * @return true if this realization supports the given platform
	 */
	boolean supportsPlatform(PlatformSpecification spec, String ws);

	/**
	 * True when findMissingDependencies returns null.
	 */
	boolean hasAllDependencies(LibraryList libsOnClasspath);

	ILibraryDependency findMissingDependencies(LibraryList libsOnClasspath);

	boolean supportsVM(IVMInstall vm);

	IPath getLibPath();	

	IPlatformFilter getPlatformFilter();
	
	boolean isBuildable();
}
