package com.ibm.ive.j9;

import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.builder.IAntBuildLogger;
import com.ibm.ive.jxe.builder.Runner;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;

/**
 * A reference implementation of an Ant Task with Eclipse support.
 */
public class AntTask extends Task implements IAntBuildLogger {

	/**
	 * Returns an IFile object for the resource in the workspace for the
	 * specified path string.
	 */
	public IFile getFile(String pathString) {
		// The cast relies on isFile being true; a path that resolves to a folder fails here with a
		// ClassCastException.
		return (IFile) this.getResource(pathString, true);
	}

	/**
	 * Returns an IContainer object for the resource in the workspace for the
	 * specified path string.
	 */
	public IContainer getContainer(String pathString) {
		// The cast relies on isFile being false, so the resolved resource is expected to be a
		// folder or project.
		return (IContainer) this.getResource(pathString, false);
	}

	/**
	 * Returns an IResource object for the resource in the workspace for the
	 * specified path string, resolved against the base directory of this
	 * task's project.
	 */
	public IResource getResource(String pathString, boolean isFile) {
		return getResource(pathString, isFile, this.getProject());
	}

	/**
	 * Returns an IResource object for the resource in the workspace for the
	 * specified path string, resolved against the base directory of the given
	 * project.
	 */
	public static IResource getResource(String pathString, boolean isFile,
			Project p) {
		// Relative paths resolve against the Ant project's base directory, not the process working
		// directory.
		return WorkspaceUtil.getResource(pathString, isFile, p.getBaseDir()
				.getAbsolutePath());
	}

	/**
	 * Executes the given command. A failed execution is reported as a
	 * BuildException.
	 * 
	 * @param command
	 *            the list of arguments, beginning with the executable
	 */
	public void run(List command) throws BuildException {
		// Each call uses a fresh Runner, so an error left over from one execution cannot leak into
		// the next.
		Runner r = new Runner(this, null);
		r.run(command);
		this.processRunError(r);

	}

	/**
	 * Runs the command with an extra list; PreverifyTask passes "NAME=value" environment entries
	 * here, or null to add none. A failed execution is reported as a BuildException.
	 */
	public void run(List command, List arguments) throws BuildException {
		Runner r = new Runner(this, null);
		r.run(command, arguments);
		this.processRunError(r);

	}

	/**
	 * Executes the given command. A failed execution is reported as a
	 * BuildException.
	 * 
	 * @param execString
	 *            the arguments, beginning with the executable
	 */
	public void run(String[] execString) throws BuildException {
		Runner r = new Runner(this, null);
		r.run(this.getList(execString));
		this.processRunError(r);

	}

	private List getList(String[] args) {
		// A null array gives a null list rather than an empty one, and that null is passed
		// straight to the Runner.
		if (args == null)
			return null;
		List result = new ArrayList(args.length);

		for (int i = 0; i < args.length; i++) {
			result.add(args[i]);
		}
		return result;
	}

	private void processRunError(Runner r) throws BuildException {

		if (!r.gotErrorInExec())
			return;
		// The Runner records an exec error instead of throwing it; this step turns it into a
		// dialog and a BuildException.
		this.buildException(r.getErrorInExec());
	}

	/**
	 * Returns the IProject containing the base directory of the given Ant
	 * project, or null if it is not in the workspace.
	 */
	public static IProject getIProject(Project toResolve) {
		String pathString = toResolve.getBaseDir().getAbsolutePath();
		Path path = new Path(pathString);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// Yields null when the base directory lies outside every workspace container; callers
		// treat that as "not in the workspace".
		IResource dir = root.getContainerForLocation(path);
		if (dir == null)
			return null;
		IProject result = dir.getProject();
		return result;
	}

	/**
	 * Returns the IJavaProject containing the base directory of the given Ant
	 * project, or null if it is not in the workspace.
	 */
	public static IJavaProject getJavaProject(Project toResolve) {
		IProject project = getIProject(toResolve);
		if (project == null)
			return null;
		IJavaProject result = JavaCore.create(project);
		return result;
	}

	/**
	 * Unlike the static form, this never returns null: a base directory outside the workspace
	 * shows an error dialog and throws a BuildException.
	 */
	public IProject getIProject() {
		IProject result = getIProject(this.getProject());
		if (result == null) {
			String message = MessageFormat.format(J9Plugin
					.getString("AntTask.Ant_file_is_not_in_workspace____{0}__3"),//$NON-NLS-1$
					new String[] { this.getProject().getBaseDir()
							.getAbsolutePath() });
			this.buildException(message);
		}
		return result;
	}

	/**
	 * Maps the "ant.file" property to a workspace file. A build file outside the workspace shows
	 * an error dialog and throws a BuildException.
	 */
	public IFile getAntFile() {
		String pathString = this.getProject().getProperty("ant.file");//$NON-NLS-1$
		Path path = new Path(pathString);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IFile antFile = root.getFileForLocation(path);
		if (antFile == null) {
			String message = MessageFormat.format(J9Plugin
					.getString("AntTask.Ant_file_is_not_in_workspace____{0}____4"),//$NON-NLS-1$
					new String[] { pathString });
			this.buildException(message);
		}
		return antFile;
	}

	public String getIveDir() {
		IProject project = getIProject();
		// getIProject has already thrown if the project is outside the workspace, so project is
		// non-null here.
		IJavaProject javaProject = JavaCore.create(project);
		if (javaProject == null) {
			String message = MessageFormat.format(J9Plugin
					.getString("AntTask._{0}___is_not_a_Java_project_5"),//$NON-NLS-1$
					new String[] { project.getName() });
			this.buildException(message);
		}
		String iveDir = SmartlinkerSupport.getJ9Location(javaProject);
		// A missing J9 location throws, so callers always get a non-null directory.
		if (iveDir == null) {
			String message = MessageFormat.format(J9Plugin
					.getString("AntTask.No_J9_VM_configured_for_project___{0}__6"),//$NON-NLS-1$
					new String[] { project.getName() });
			this.buildException(message);
		}
		return iveDir;
	}

	/**
	 * Returns whatever the content provider reports; the value is not checked for null here.
	 */
	public String getIveVersion() {
		IProject project = getIProject();
		String version = J9VMContentProvider.getVMVersionFromResource(project);
		return version;
	}

	/**
	 * Convenience method for throwing a BuildException from an original
	 * exception.
	 */
	protected void buildException(Throwable e) {
		// Only the message is kept; the cause and stack trace of e are dropped.
		this.buildException(e.getMessage());
	}

	/**
	 * Convenience method for throwing the error messages in dialogs and as
	 * BuildException.
	 */
	protected void buildException(String message) {

		String title = J9Plugin
				.getString("AntTask.Errors_during_build_7");//$NON-NLS-1$
		String msgformat = J9Plugin
				.getString("AntTask.Errors_during_build__{0}_8");//$NON-NLS-1$

		String[] msgargs = new String[] { message };

		String msg = MessageFormat.format(msgformat, msgargs);

		// The dialog is shown before throwing so the user sees the error even when Ant output is
		// not visible.
		AbstractWSDDPlugin.errorDialog(title, msg, null);

		throw new BuildException(message);
	}

	// Platform
	public static final String ATTR_PLATFORM = "PLATFORM";//$NON-NLS-1$
	private String fPlatform;

	public void setPlatform(String value) {
		fPlatform = value;
	}

	public String getPlatform() {
		return fPlatform;
	}

	// Project type
	private String fAppType;

	public void setApptype(String value) {
		fAppType = value;
	}

	/**
	 * The argument is ignored; the value set through setApptype is returned.
	 */
	public String getApplicationType(String value) {
		return fAppType;
	}

}
