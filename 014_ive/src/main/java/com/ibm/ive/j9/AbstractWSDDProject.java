package com.ibm.ive.j9;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Nature of the device projects. Each kind of project names the classpath container its
 * classes build against; when the workspace creates the nature for a project (on configure
 * and when the migration asks for it), the project's classpath gets that container if it
 * lacks one.
 */
public abstract class AbstractWSDDProject implements IProjectNature {

	private IProject fProject;

	/**
	 * The id of the classpath container that projects of this kind use.
	 */
	protected abstract String getContainerPath();

	public void configure() throws CoreException {
		addContainer();
	}

	public void deconfigure() throws CoreException {
	}

	public IProject getProject() {
		return fProject;
	}

	public void setProject(IProject project) {
		fProject= project;
		// The workspace calls setProject whenever it creates the nature object, so the container
		// is added here as well as on configure. setProject cannot throw, so a failure is only
		// logged.
		try {
			addContainer();
		} catch (CoreException e) {
			JavaCore.getPlugin().getLog().log(e.getStatus());
		}
	}

	/**
	 * Adds the container entry to the classpath of a Java project that has none of this kind.
	 */
	protected void addContainer() throws CoreException {
		// Closed projects and projects without the Java nature have no classpath to change.
		if (fProject == null || !fProject.isOpen() || !fProject.hasNature(JavaCore.NATURE_ID)) {
			return;
		}
		IJavaProject javaProject= JavaCore.create(fProject);
		IClasspathEntry[] entries= javaProject.getRawClasspath();
		String containerId= getContainerPath();
		for (int i= 0; i < entries.length; i++) {
			if (entries[i].getEntryKind() == IClasspathEntry.CPE_CONTAINER
					&& entries[i].getPath().segment(0).equals(containerId)) {
				return;
			}
		}
		IClasspathEntry[] newEntries= new IClasspathEntry[entries.length + 1];
		System.arraycopy(entries, 0, newEntries, 0, entries.length);
		// The new entry is appended after the existing ones, which keep their order.
		newEntries[entries.length]= JavaCore.newContainerEntry(new Path(containerId));
		javaProject.setRawClasspath(newEntries, null);
	}
}
