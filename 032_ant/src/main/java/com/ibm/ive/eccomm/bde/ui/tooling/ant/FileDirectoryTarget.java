package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget;

import org.apache.tools.ant.types.DataType;
import org.eclipse.core.runtime.Path;

/**
 * An FileDirectoryTarget specifies the path to a directory in the file system where
 * a bundle can be placed.
 */

public class FileDirectoryTarget extends DataType implements ISubmitTarget {
	/*
	 * The file name the bundle should be given in the directory
	 */
	protected String fBundlefilename = null;
	/**
	 * Holds the directory path taken from the build file. If no path is set, Path construction
	 * fails when the target is built.
	 */
	protected String fPath;

	public ITarget getTarget() {
		FileDirectoryTarget fdt = null;
		try {
			// Any exception is swallowed here, so a failed dereference leaves fdt null and the
			// next line throws NullPointerException instead.
			fdt = getDereferencedObject();
			new Path(fdt.fPath);
		} catch (Exception e) {
		}

		return new FileSystemTarget(new Path(fdt.fPath), fdt.fBundlefilename);
	}

	/*
	 * Returns the referenced FileDirectoryTarget if this one is a reference,
	 * otherwise this object.
	 */
	protected FileDirectoryTarget getDereferencedObject() {
		if (!isReference()) {
			return this;
		}

		// The Class object is cached in a static field after the first lookup, so later calls skip
		// Class.forName.
		Class c = fileDirectoryClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.eccomm.bde.ui.tooling.ant.FileDirectoryTarget"); //$NON-NLS-1$ $NON-NLS-2$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			fileDirectoryClass = c;
		}
		// getCheckedRef fails the build if the referenced id is not a FileDirectoryTarget.
		return (FileDirectoryTarget) getCheckedRef(c, "filedir"); //$NON-NLS-1$
	}

	public void setPath(String path) {
		fPath = path;
	}

	public void setBundlefilename(String bundlefilename) {
		fBundlefilename = bundlefilename;
	}

	public String toString() {
		FileDirectoryTarget fdt = getDereferencedObject();
		if (fdt.fBundlefilename == null) {
			return fdt.fPath;
		}

		// With a bundle file name set, the description shows the full file path, for example "out"
		// plus "a.jar" gives "out/a.jar".
		return new Path(fdt.fPath).append(fdt.fBundlefilename).toString();
	}

	private static Class fileDirectoryClass;

}
