package com.ibm.ive.j9;

import java.io.File;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.eclipse.core.resources.IResource;

/**
 * FileSet whose base directory must resolve to a workspace container, so Ant file sets only cover
 * workspace folders.
 */
public class EFileSet extends FileSet {
	private Project myProject;

	public EFileSet(Project project) {
		super();
		myProject = project;
	}
	
	/**
	 * Specify the directory to use as a base for building the file set.
	 *
	 * @param dir the base directory.
	 */                                    
	public void setDir(File dir) {
		String fullPath = dir.getPath();
		String projectDirStr = myProject.getBaseDir().toString();

		// A directory under the project base is turned into a path relative to that base; the +1
		// skips the separator, so "/base/src" becomes "src".
		if (fullPath.startsWith(projectDirStr)) {
			// relative path; make sure that the fullpath and projectPath
			// aren't equal
			if (fullPath.length() == projectDirStr.length()) { // equal
				// The empty relative path resolves to the project base directory itself.
				fullPath = "";
			} else {
				fullPath = fullPath.substring(projectDirStr.length() + 1);
			}
		} else { // absolute path; make sure to remove the drive letter
			// On a drive path such as "C:\ws\p", everything through the colon is dropped, leaving
			// "\ws\p" to be read as workspace-rooted.
			int colon = dir.toString().indexOf(':');
			if (colon != -1) fullPath = fullPath.substring(colon + 1);
		}

		IResource res = AntTask.getResource(fullPath, false, myProject);
		if (res == null) {
			String msgText = J9Plugin.getString("EFileSet.Could_not_open_directory_{0}_1"); //$NON-NLS-1$
			String msgArgs[] = new String[] { dir.toString() };
			String message = MessageFormat.format(msgText, msgArgs);
			throw new BuildException(message);
		} else {
			// Uses the resource's real location, which may differ from the path given.
			super.setDir(new File(res.getLocation().toOSString()));
		}
	}
}
