/*
 * Declares a bundle path entry: its type, owning project, resolved project, classpath entry and
 * resolved bundle.
 */
package com.ibm.ive.eccomm.bde.tooling;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IClasspathEntry;

public interface IBundlepathEntry extends IAdaptable {
	/**
	 * Type codes are distinct bits, so BPE_ALL, their OR, equals 7 and can serve as a mask
	 * covering all three types.
	 */
	public static final int BPE_LIBRARY = 1;
	public static final int BPE_PROJECT = 2;
	public static final int BPE_SOURCE = 4;
	public static final int BPE_ALL = BPE_LIBRARY | BPE_PROJECT | BPE_SOURCE;

	public int getType();
	public IProject getContainingProject();
	public IProject getResolvedProject();
	public IClasspathEntry getClasspathEntry();
	public IResolvedBundle getResolvedBundle();
}
