/*
 * Declares a handle to a build script in a workspace project: its parsed BuildScript, file and
 * folder, existence check, deletion, and suggested name and folder setters.
 */
package com.ibm.ive.buildtool.instance;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IBuildScriptReference {
	void delete(IProgressMonitor monitor) throws CoreException;

	BuildScript getScript() throws CoreException;
	
	boolean exists();
	
	IFile getFile() throws CoreException;
	
	IFolder getFolder() throws CoreException;

	IProject getProject();
	
	void setSuggestedName(String name);
	
	void setSuggestedFolder(String folder);

}
