package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.util.paths.IPathResolver;
import com.ibm.ive.j9.util.paths.RelPath;
import com.ibm.ive.wsdd.util.ArrayUtil;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;
import com.ibm.ive.wsdd.util.PropertyMap;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;

/**
 * <p>
 * Represent information contained in a single library element
 * </p>
 *  
 */

public abstract class LibraryElement extends PlatformObject implements IStateProvider {

	// Core info for the lib element
	// if no java lib, then path should be empty
	protected IPath fJavaPath;
	protected IPath fJavaSourcePath;
	protected IPath fMapFilesPath;
	protected String fMapName;

	// Persistence keys
	public static final String JAVAPATH_KEY = "path"; //$NON-NLS-1$
	public static final String MAPFILESPATH_KEY = "mapzip"; //$NON-NLS-1$
	public static final String MAPNAME_KEY = "mapfile"; //$NON-NLS-1$
	public static final String SOURCEPATH_KEY = "sourcepath"; //$NON-NLS-1$

	public LibraryElement() {
		this(new Path(""), new Path(""), new Path(""), ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Constructor.
	 */
	public LibraryElement(IPath javaPath, IPath sourcePath, IPath mapPath, String mapName) {
		super();
		fJavaPath = javaPath;
		fJavaSourcePath = sourcePath;
		fMapFilesPath = mapPath;
		fMapName = mapName;
	}

	/**
	 * If the java library entry has no path, return null
	 */
	public IClasspathEntry getClasspath(IPathResolver resolver) {

		// An empty Java path gives no classpath entry.
		if (fJavaPath.isEmpty()) {
			return null;
		}
		// Without a source path, both the source attachment and its root are null; with one, the
		// root is the empty path.
		return JavaCore.newLibraryEntry(getJavaPath().resolve(resolver), fJavaSourcePath.isEmpty() ? null : getSourcePath().resolve(resolver), fJavaSourcePath.isEmpty() ? null : new Path("")); //$NON-NLS-1$
	}
	
	public boolean hasJavaLib() {
		if (fJavaPath == null || fJavaPath.isEmpty()) {
			return false;
		}
		return true;
		
	}

	/**
	 * Gets the mapName.
	 * 
	 * @return Returns a String
	 */
	public String getMapName() {
		return fMapName;
	}
	
	public String toString() {
		return fJavaPath.toString();
	}

	/**
	 * get the persistent state
	 */
	public IPropertyMap getProperties() {
		PropertyMap target = new PropertyMap();

		target.addProperty(JAVAPATH_KEY, fJavaPath.toString());
		target.addProperty(MAPFILESPATH_KEY, fMapFilesPath.toString());
		target.addProperty(SOURCEPATH_KEY, fJavaSourcePath.toString());
		target.addProperty(MAPNAME_KEY, fMapName);
		return target;
	}

	public void setProperties(IPropertyMap newState) {

		// getProperty will return null if there is no such property
		String tempString = (String) newState.getProperty(JAVAPATH_KEY, String.class);
		if (tempString != null) {
			fJavaPath = new Path(tempString);
		}

		tempString = (String) newState.getProperty(MAPFILESPATH_KEY, String.class);
		if (tempString != null) {
			fMapFilesPath = new Path(tempString);
		}
		tempString = (String) newState.getProperty(SOURCEPATH_KEY, String.class);
		if (tempString != null) {
			fJavaSourcePath = new Path(tempString);
		}
		tempString = (String) newState.getProperty(MAPNAME_KEY, String.class);
		if (tempString != null) {
			fMapName = tempString;
		}

	}

	/**
	 * Returns an informative error message if this element had internal
	 * errors (e.g., a missing map file or java lib), else null.
	 */
	public String getErrorMessage(IPathResolver context) {
		// Checks run in this order and only the first problem found is reported.
		if (fJavaPath.isEmpty()) {
			return Messages.getString("LibraryElement.A_classpath_entry_is_missing_the_path_attribute_1"); //$NON-NLS-1$
		}
		if (!fileExists(getJavaPath().resolve(context))) {
			return MessageFormat.format(Messages.getString("The_file_{0}_does_not_exist_12"), new String[]{fJavaPath.toString()}); //$NON-NLS-1$
		}
		// The map files and source paths are optional; an empty one is not checked.
		if (!getMapFilesPath().isEmpty() && !fileExists(getMapFilesPath().resolve(context))) {
			return MessageFormat.format(Messages.getString("The_map_file_{0}_does_not_exist_13"), new String[]{fMapFilesPath.toString()}); //$NON-NLS-1$
		}
		if (!getSourcePath().isEmpty() && !fileExists(getSourcePath().resolve(context))) {
			return MessageFormat.format(Messages.getString("The_source_path_{0}_does_not_exist_14"), new String[]{fJavaSourcePath.toString()}); //$NON-NLS-1$
		}
		return null;
	}

	protected boolean fileExists(IPath fJavaPath) {
		// A null resolved path counts as a missing file.
		if (fJavaPath == null) {
			return false;
		}
		File dir = new File(fJavaPath.toString());
		// This test accepts a directory as well as a regular file.
		return (dir.exists());
	}

	/**
	 * Return true iff we get a map name match.
	 */
	public boolean isPrereq(String[] prereqs) {
		String prereqName = getPrereqName();
		if (ArrayUtil.containsValue(prereqs, prereqName)) {
			return true;
		}
		return false;
	}

	public String getPrereqName() {
		String prereqName = getMapName();
		// Matching is case-insensitive, so "Foo.MAP" gives prereq name "Foo"; the 4 removed
		// characters are ".map".
		if (prereqName.toLowerCase().endsWith(".map")) { //$NON-NLS-1$
			prereqName = prereqName.substring(0, prereqName.length() - 4);
		}
		return prereqName;
	}
	
	/**
	 * @return Returns true if there is a java lib and it is not a jxe.
	 */
	public boolean isBuildable() {
		// A jxe library is never buildable, even with a path.
		if (!fJavaPath.isEmpty() && !isJxe())
			return true;
		return false;
	}

	protected boolean isJxe() {
		String ext = fJavaPath.getFileExtension();
		if (ext == null) {
			return false;
		}
		return ext.toLowerCase().equals("jxe"); //$NON-NLS-1$
	}

	/**
	 * Return true if this element is acceptable for this particular VM.
	 */
	public boolean supportsVm(IVMInstall vm) {
		// A jxe element is accepted only by a J9 VM; any other non-empty library suits every VM.
		if (!fJavaPath.isEmpty() && (J9Launching.isJ9VMInstall(vm) || !isJxe())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Subclasses decide how the stored paths are made relative before being resolved.
	 */
	protected abstract RelPath getRelPath(IPath newPath);
	
	public RelPath getJavaPath() {
		return getRelPath(fJavaPath);
	}
	
	public RelPath getMapFilesPath() {
		return getRelPath(fMapFilesPath);
	}
	
	public RelPath getSourcePath() {
		return getRelPath(fJavaSourcePath);
	}

}
