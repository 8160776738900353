package com.ibm.ive.j9.containers;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;

import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;

/**
 * The device classpath containers: a container entry's path is the container id followed by
 * the path of a library below its category of the library registry (J2ME_CONTAINER/jclMax
 * stands for the library j2me/jclMax).
 */
public class DeviceContainerHelper {

	public static final String J2ME_CONTAINER= "com.ibm.ive.j9.containers.J2ME_CONTAINER"; //$NON-NLS-1$
	public static final String WCE_CONTAINER= "com.ibm.ive.j9.containers.WCE_CONTAINER"; //$NON-NLS-1$
	public static final String WTL_CONTAINER= "com.ibm.ive.j9.containers.WTL_CONTAINER"; //$NON-NLS-1$

	/**
	 * Each row pairs a container id with its registry category. categoryOf and containerOf search
	 * in opposite directions, so each column must hold distinct values.
	 */
	private static final String[][] CATEGORIES= {
		{J2ME_CONTAINER, RuntimeInfo.J2ME_CATEGORY_ID},
		{WCE_CONTAINER, RuntimeInfo.WCE_CATEGORY_ID},
		{WTL_CONTAINER, RuntimeInfo.WTL_CATEGORY_ID}};

	private static String categoryOf(String containerId) {
		for (int i= 0; i < CATEGORIES.length; i++) {
			if (CATEGORIES[i][0].equals(containerId)) {
				return CATEGORIES[i][1];
			}
		}
		return null;
	}

	private static String containerOf(String categoryId) {
		for (int i= 0; i < CATEGORIES.length; i++) {
			if (CATEGORIES[i][1].equals(categoryId)) {
				return CATEGORIES[i][0];
			}
		}
		return null;
	}

	public static boolean isWsddContainer(IPath containerPath) {
		// Only the first segment decides, so a bare container id also counts.
		return containerPath != null && containerPath.segmentCount() > 0 && categoryOf(containerPath.segment(0)) != null;
	}

	public static boolean isWsddContainer(IClasspathEntry entry) {
		return entry != null && entry.getEntryKind() == IClasspathEntry.CPE_CONTAINER && isWsddContainer(entry.getPath());
	}

	/**
	 * Whether the entry is a container of class libraries the VM boots with (J2ME or WCE).
	 */
	public static boolean isBaseContainerJCL(IClasspathEntry entry) {
		return isWsddContainer(entry) && isBaseContainerJCL(entry.getPath());
	}

	public static boolean isBaseContainerJCL(IPath containerPath) {
		// An empty path has no first segment and answers false.
		String id= containerPath.segment(0);
		return J2ME_CONTAINER.equals(id) || WCE_CONTAINER.equals(id);
	}

	/**
	 * The library the container path stands for, or null.
	 */
	public static ILibraryCategory getLibCategory(IPath containerPath) {
		// The path needs both the container id and at least one library segment.
		if (!isWsddContainer(containerPath) || containerPath.segmentCount() < 2) {
			return null;
		}
		// The container id is swapped for its category: J2ME_CONTAINER/jclMax becomes
		// RuntimeInfo.J2ME_CATEGORY_ID/jclMax.
		IPath libPath= new Path(categoryOf(containerPath.segment(0))).append(containerPath.removeFirstSegments(1));
		return RuntimeInfoFactory.getLibrary(libPath);
	}

	public static ILibraryCategory getLibCategory(IClasspathEntry entry) {
		return isWsddContainer(entry) ? getLibCategory(entry.getPath()) : null;
	}

	/**
	 * The container entry that stands for the library.
	 */
	public static IClasspathEntry getClasspathEntryFor(ILibraryCategory lib) {
		IPath libPath= lib.getLibPath();
		// This is the inverse of getLibCategory. The library's path must start with one of the
		// three categories in CATEGORIES.
		String containerId= containerOf(libPath.segment(0));
		return JavaCore.newContainerEntry(new Path(containerId).append(libPath.removeFirstSegments(1)));
	}
}
