package com.ibm.ive.j9;

import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.builder.IAntBuildLogger;
import com.ibm.ive.jxe.builder.Runner;

import java.text.MessageFormat;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectComponent;
import org.apache.tools.ant.Task;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Ant task base that maps Ant paths onto Eclipse workspace resources and reports every failure
 * both as a dialog and as a BuildException.
 */
public class AntTask extends Task implements IAntBuildLogger {
		
	public static final String ATTR_PLATFORM = "PLATFORM"; //$NON-NLS-1$
	
	private String fPlatform;
	private String fAppType;

	/**
	 * Returns a workspace file given a relative or absolute path and ensure that it's 
	 * refreshed and displayed properly in workbench.  Note: We must refresh if the
	 * user typed in a path so that the file displays in the UI properly.  Otherwise,
	 * the file would exist but not be actually visible by the user.
	 */
	public IFile getFile(String pathString) {
		// The cast holds because getFileForLocation returns an IFile or null.
		return (IFile) getResource(pathString, true);
	}

	/**
	 * Returns a workspace container given a relative or absolute path and ensure that it's
	 * refreshed and displayed properly in workbench.  Note: we must refresh if the user typed
	 * in a path so that the folder displays in the UI properly.
	 */
	public IContainer getContainer(String pathString) {
		// The cast holds because getContainerForLocation returns an IContainer or null.
		return (IContainer) getResource(pathString, false);
	}

	/**
	 * Returns a workspace resource given a relative or absolute path and ensure that it's 
	 * refreshed and displayed properly in workbench.  Relative paths are resolved
	 * against the base directory of the current Ant project.
	 * @param pathString a path to the resource in either relative form or absolute form
	 * @param isFile true to return a file, false to return a directory
	 * @return the resource or null if one could not be found
	 */
	public IResource getResource(String pathString, boolean isFile) {
	   // Relative paths resolve against the Ant project's base directory, not the process working
	   // directory.
	   return  getResource(pathString, isFile, getProject());	
	}

	/**
	 * Returns a workspace resource given a relative or absolute path and ensure that it's 
	 * refreshed and displayed properly in workbench.
	 * @param pathString a path to the resource in either relative form or absolute form
	 * @param isFile true to return a file, false to return a directory
	 * @param project the project containing the path string resource
	 * @return the resource or null if one could not be found
	 */
	public static IResource getResource(String pathString, boolean isFile, Project project) {
		return getResource(pathString, isFile, project.getBaseDir().getAbsolutePath());
	}	

	/**
	 * Returns a workspace resource given a relative or absolute path and ensure that it's 
	 * refreshed and displayed properly in workbench.
	 * @param pathString a path to the resource in either relative form or absolute form
	 * @param isFile true to return a file, false to return a directory
	 * @param project the project containing the path string resource
	 * @return the resource or null if one could not be found
	 */
	public static IResource getResource(String pathString, boolean isFile, IProject project) {
		// Relative paths resolve against the Eclipse project's file system location.
		return getResource(pathString, isFile, project.getLocation().toOSString());
	}		

	/**
	 * Returns a workspace resource given a relative or absolute path and ensure that it's 
	 * refreshed and displayed properly in workbench.  Absolute paths are taken
	 * relative to the workspace root location.
	 * @param pathString a path to the resource in either relative form or absolute form
	 * @param isFile true to return a file, false to return a directory
	 * @param basePath the location in the filesystem where relative paths emanate
	 * @return the resource or null if one could not be found
	 */
	public static IResource getResource(String pathString, boolean isFile, String basePath) {
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IResource relativePath = null;
		IPath path = new Path(pathString);
		try {
			IPath absolutePath;
			// An absolute path is taken as rooted at the workspace location, so "/proj/bin"
			// becomes the workspace location plus "/proj/bin", not a file system root.
			if (path.isAbsolute()) {
				absolutePath = myWorkspaceRoot.getLocation().append(path);
			} else {
				absolutePath = new Path(basePath).append(path);
			}			
			if (isFile) {
				// Returns null when the location lies outside the workspace, and then no refresh
				// is made.
				relativePath = myWorkspaceRoot.getFileForLocation(absolutePath);
			} else {
				relativePath = myWorkspaceRoot.getContainerForLocation(absolutePath);
			}				
			if (relativePath != null) {
				// DEPTH_ONE refreshes the resource and its direct children, so files written by
				// outside tools appear in the workbench.
				relativePath.refreshLocal(IResource.DEPTH_ONE, null);
			}
		} catch (IllegalArgumentException e) {
			// Invalid path: no resource
			return null;
		} catch (CoreException e) {
			// Report the refresh failure to the user
			String title = J9Plugin.getString("AntTask.Can__t_refresh_resource_1"); //$NON-NLS-1$
			String msgformat = J9Plugin.getString("AntTask.Resource___{0}___cannot_be_reloaded_2"); //$NON-NLS-1$
			String[] msgargs = new String[] {pathString};
			String msg = MessageFormat.format(msgformat, msgargs);
			// A failed refresh shows a dialog and yields null rather than the resource, even when
			// the resource itself was found.
			AbstractWSDDPlugin.errorDialog(title, msg, e.getStatus(), null);
			return null;
		}
		return relativePath;
	}

	/**
	 * Helper method to refresh the output folder so that its contents
	 * display in the UI properly.
	 */
	public static void refreshOutputFolder(IContainer outputFolder) {
		try {
			if (outputFolder != null) { 
				outputFolder.refreshLocal(IResource.DEPTH_ONE, null);
			}
		} catch (CoreException e) {
			// A refresh failure is only logged and never stops the build.
			J9Plugin.log(e);
		} 
	}
	
	public void run(List command) throws BuildException {
		Runner r = new Runner(this, null);
		r.run(command);
		// Exec errors recorded by the runner become a dialog plus a BuildException here.
		processRunError(r);
	}
	
	public void run(List command, List arguments) throws BuildException {
		Runner r = new Runner(this, null);
		r.run(command, arguments);
		processRunError(r);
	}
	
	public void run(String[] execString) throws BuildException {
		Runner r = new Runner(this, null);
		r.run(execString);
		processRunError(r);
	}
	
	/**
	 * Does nothing when the run had no error; otherwise it always throws.
	 */
	private void processRunError(Runner r) throws BuildException {
		if (!r.gotErrorInExec()) {
			// No error happened
			return;
		}
		buildException(r.getErrorInExec());
	}
	
	/**
	 * Helper to get the Eclipse IProject associated with the current Ant file
	 * being processed.  We're assuming that Ant projects are 1 to 1 with Eclipse
	 * projects.
	 */
	public IProject getIProject() {
		String pathString = getProject().getBaseDir().getAbsolutePath(); 
		IPath path = new Path(pathString);
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IResource dir = myWorkspaceRoot.getContainerForLocation(path);
		if (dir == null) {
			String message = MessageFormat.format(J9Plugin.getString("AntTask.Ant_file_is_not_in_workspace____{0}__3"), new String[] { pathString }); //$NON-NLS-1$
			// buildException always throws, so the dereference below is never reached with a null
			// dir.
			buildException(message);
		}		
		return dir.getProject();
	}
		
	/**
	 * Helper to get the Eclipse IFile of the Ant file being currently processed
	 */
	public IFile getAntFile() {
		// ant.file is the absolute path of the build file Ant is running.
		String pathString = getProject().getProperty("ant.file"); //$NON-NLS-1$
		IPath path = new Path(pathString);
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IFile antFile = myWorkspaceRoot.getFileForLocation(path);
		if (antFile == null) {
			String message = MessageFormat.format(J9Plugin.getString("AntTask.Ant_file_is_not_in_workspace____{0}____4"), new String[] { pathString }); //$NON-NLS-1$
			buildException(message);
		}		
		return antFile;
	}
	
	/*
	 * Returns the J9 location configured for the project of the current Ant file.
	 * Raises a build exception if the project is not a Java project or has no
	 * J9 VM configured.
	 */
	public String getIveDir() { 
		IProject iproject = getIProject();
		IJavaProject iJavaProject = JavaCore.create(iproject);
		if (iJavaProject == null) {
			String message = MessageFormat.format(J9Plugin.getString("AntTask._{0}___is_not_a_Java_project_5"), new String[] { iproject.getName() }); //$NON-NLS-1$
			// buildException always throws, so a null project never reaches the lookup below.
			buildException(message);
		}			 	
		String iveDir = SmartlinkerSupport.getJ9Location(iJavaProject);
		if (iveDir == null) {
			String message = MessageFormat.format(J9Plugin.getString("AntTask.No_J9_VM_configured_for_project___{0}__6"), new String[] { iproject.getName() }); //$NON-NLS-1$
			buildException(message);
		}
		return iveDir;
	}	

	/*
	 * Throws an Ant exception and puts up an error dialog for the given error
	 */
	protected void buildException(Throwable e) {
		// Only the message is kept, so the cause and stack trace are dropped.
		buildException(e.getMessage());
	}
	
	/*
	 * Throws an Ant exception and puts up an error dialog for the given message
	 */
	protected void buildException(String message) {
		String title = J9Plugin.getString("AntTask.Errors_during_build_7");  //$NON-NLS-1$
		String msgformat = J9Plugin.getString("AntTask.Errors_during_build__{0}_8");  //$NON-NLS-1$
		String[] msgargs = new String[] {message};
		String msg = MessageFormat.format(msgformat, msgargs);
		AbstractWSDDPlugin.errorDialog(title, msg, null);
		// The dialog shows the formatted message, while the exception carries the raw message.
		throw new BuildException(message);		
	}
	
	public void setPlatform(String value) {
		fPlatform = value;	
	}
	
	public String getPlatform() {
		return fPlatform;
	}

	public void setApptype(String value) {
		fAppType = value;
	}
	
	/**
	 * The argument is ignored.
	 */
	public String getApplicationType(String value) {
		return fAppType;
	}
}
