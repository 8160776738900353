/*
 * Ant data type that holds a directory path and turns it into a file-system target, using the
 * element named by a refid reference when one is set.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget;

import org.apache.tools.ant.types.DataType;
import org.eclipse.core.runtime.Path;

public class FileDirectoryTarget extends DataType implements ISubmitTarget {

	protected String fPath;

	public ITarget getTarget() {
		FileDirectoryTarget fdt= getDereferencedObject();
		return new FileSystemTarget(new Path(fdt.fPath));
	}

	/**
	 * Ant's getCheckedRef fails the build if the referenced object is not a FileDirectoryTarget;
	 * "filedir" names the type in that message.
	 */
	protected FileDirectoryTarget getDereferencedObject() {
		if (isReference()) {
			Class fileDirectoryClass;
			try {
				fileDirectoryClass= Class.forName("com.ibm.ive.eccomm.bde.ui.tooling.ant.FileDirectoryTarget");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			return (FileDirectoryTarget) getCheckedRef(fileDirectoryClass, "filedir");
		} else {
			return this;
		}
	}

	public void setPath(String path) {
		this.fPath= path;
	}

	/**
	 * Returns the resolved element's path, or null if setPath was never called on it.
	 */
	public String toString() {
		FileDirectoryTarget fdt= getDereferencedObject();
		return fdt.fPath;
	}
}
