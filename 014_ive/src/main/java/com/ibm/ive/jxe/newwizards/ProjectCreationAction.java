/*
 * Creates or reuses a workspace project and turns it into a device project, as a runnable with
 * progress. run creates the project if needed, opens it and adds the Java nature. It then sets a
 * raw class path: the project root as source, one class library container and one container per
 * extra library, with output in the project's bin folder. Last it adds the J2ME or Custom nature
 * and, if asked, the MIDlet suite nature, each through addNature, which skips natures already
 * present.
 */
package com.ibm.ive.jxe.newwizards;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

import com.ibm.ive.j9.CustomProject;
import com.ibm.ive.j9.J2MEProject;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.MIDletSuiteProject;
import com.ibm.ive.j9.containers.DeviceContainerHelper;

/**
 * Creates a device project: a Java project whose classes are its root folder, built against the
 * class library (J2ME container/jcl, WCE container/jcl for a Custom project) and further technology libraries (WTL container/library),
 * with the J2ME (else Custom) nature and, for a MIDlet suite, the MIDlet suite nature.
 */
public class ProjectCreationAction implements IRunnableWithProgress {

	public static final String NAME= J9Plugin.getString("NewWizard.Creating_project_1"); //$NON-NLS-1$

	private String fName;
	private String fJcl;
	private String[] fLibs;
	private boolean fJ2ME;
	private boolean fMidletSuite;

	public ProjectCreationAction(String name, String jcl, boolean j2me, boolean midletSuite, Shell shell) {
		// No extra libraries; the j2me flag picks the J2ME or the WCE container.
		this(name, jcl, new String[0], j2me, midletSuite);
	}

	public ProjectCreationAction(String name, String jcl, String[] libs, boolean midletSuite, Shell shell) {
		// With a list of extra libraries the project is always a J2ME one.
		this(name, jcl, libs, true, midletSuite);
	}

	private ProjectCreationAction(String name, String jcl, String[] libs, boolean j2me, boolean midletSuite) {
		fName= name;
		fJcl= jcl;
		// A null library list becomes empty, so run adds no library containers for it.
		fLibs= libs == null ? new String[0] : libs;
		fJ2ME= j2me;
		fMidletSuite= midletSuite;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Four units of work: creating, opening, setting the class path and the final step. A
		// project that already exists or is already open skips its unit.
		monitor.beginTask(NAME, 4);
		try {
			IProject project= ResourcesPlugin.getWorkspace().getRoot().getProject(fName);
			if (!project.exists()) {
				project.create(new SubProgressMonitor(monitor, 1));
			}
			if (!project.isOpen()) {
				project.open(new SubProgressMonitor(monitor, 1));
			}
			// The Java nature comes first, before the Java project's class path is set.
			addNature(project, JavaCore.NATURE_ID, monitor);
			IJavaProject javaProject= JavaCore.create(project);
			List entries= new ArrayList();
			entries.add(JavaCore.newSourceEntry(project.getFullPath()));
			// The library name is appended as the last segment of the container path.
			entries.add(JavaCore.newContainerEntry(new Path(fJ2ME ? DeviceContainerHelper.J2ME_CONTAINER : DeviceContainerHelper.WCE_CONTAINER).append(fJcl)));
			for (int i= 0; i < fLibs.length; i++) {
				entries.add(JavaCore.newContainerEntry(new Path(DeviceContainerHelper.WTL_CONTAINER).append(fLibs[i])));
			}
			javaProject.setRawClasspath((IClasspathEntry[]) entries.toArray(new IClasspathEntry[entries.size()]), project.getFullPath().append("bin"), new SubProgressMonitor(monitor, 1)); //$NON-NLS-1$
			addNature(project, fJ2ME ? J2MEProject.J2ME_NATURE_ID : CustomProject.CUSTOM_NATURE_ID, monitor);
			if (fMidletSuite) {
				addNature(project, MIDletSuiteProject.MIDlet_SUITE_NATURE_ID, monitor);
			}
			monitor.worked(1);
		} catch (CoreException e) {
			// Core failures are wrapped, because run may only throw InvocationTargetException or
			// InterruptedException.
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	private static void addNature(IProject project, String nature, IProgressMonitor monitor) throws CoreException {
		// Returning here keeps a nature from being listed twice.
		if (project.hasNature(nature)) {
			return;
		}
		IProjectDescription description= project.getDescription();
		String[] natures= description.getNatureIds();
		String[] newNatures= new String[natures.length + 1];
		System.arraycopy(natures, 0, newNatures, 0, natures.length);
		// The new nature goes after the existing ones, whose order is kept.
		newNatures[natures.length]= nature;
		description.setNatureIds(newNatures);
		project.setDescription(description, null);
	}
}
