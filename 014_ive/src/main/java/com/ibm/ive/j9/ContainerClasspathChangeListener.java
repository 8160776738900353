/*
 * Watches workspace resource changes and re-checks the classpath of each affected top-level
 * project. When a project's .classpath file is added or its content changes, container changes are
 * forced and then the classpath is verified. When a project is opened, only verification runs.
 * Each step runs as a workspace runnable, so it executes as one atomic workspace operation.
 */
package com.ibm.ive.j9;

import com.ibm.ive.j9.containers.ClasspathVerifier;
import com.ibm.ive.j9.containers.J9ChangeListener;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

class ContainerClasspathChangeListener implements IResourceChangeListener {

	private static final String resourceName= ".classpath"; //$NON-NLS-1$
		
	public ContainerClasspathChangeListener() {
	}
	
	
	public void resourceChanged(IResourceChangeEvent event) {
		// Only the direct children of the root delta are examined, and these are the projects; the
		// .classpath file is reached through findMember.
		IResourceDelta[] projectDelta= event.getDelta().getAffectedChildren();
		for (int i= 0; i < projectDelta.length; i++) {
			if (projectDelta[i].getResource() instanceof IProject) {
				IResourceDelta cpDelta= projectDelta[i].findMember(new Path(resourceName));
				// The kind is tested as a bit mask, so an added .classpath file triggers the work
				// even without a CONTENT flag.
				if (cpDelta != null && ((cpDelta.getFlags() & IResourceDelta.CONTENT) != 0 || (cpDelta.getKind() & IResourceDelta.ADDED) != 0)) {
					// react on classpath change
					IJavaProject p= JavaCore.create(cpDelta.getResource().getProject());
					IWorkspaceRunnable verifier= new IWorkspaceRunnable() {
						public void run(IProgressMonitor mon) {
							try {
								J9ChangeListener.forceContainerChanges(p);
								ClasspathVerifier.verifyClasspath(p);							
							} catch (CoreException e) {
								e.printStackTrace();
							}
						}
					};
					try {
						p.getProject().getWorkspace().run(verifier, null);
					} catch (CoreException e) {
						J9Plugin.log(e);
					}
				}
				// The OPEN flag is set when a project is opened and when it is closed, so isOpen
				// below filters out closes.
				if ((projectDelta[i].getFlags() & IResourceDelta.OPEN) != 0) {
					// react on project open
					IProject project= (IProject) projectDelta[i].getResource();
					IJavaProject p= JavaCore.create(project);
					if (project.isOpen()) {
						IWorkspaceRunnable verifier= new IWorkspaceRunnable() {
							public void run(IProgressMonitor mon) {
								try {
									ClasspathVerifier.verifyClasspath(p);							
								} catch (CoreException e) {
									J9Plugin.log(e);
								}
							}
						};
						try {
							p.getProject().getWorkspace().run(verifier, null);
						} catch (CoreException e) {
							J9Plugin.log(e);
						}
					}
				}
								
			}
		}
	}
}
