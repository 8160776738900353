package com.ibm.ive.j9.containers;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;

import com.ibm.ive.j9.runtimeinfo.Classpath;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.InvalidClasspathEntryException;
import com.ibm.ive.j9.runtimeinfo.LibraryEnvironment;
import com.ibm.ive.j9.runtimeinfo.LibraryList;

/**
 * Checks the device libraries on a project's classpath: each must have an implementation on
 * the project's device VM whose required libraries are on the classpath too. Each problem
 * becomes an error marker (MARKER_ID) on the project; the markers of the last check are
 * removed first.
 */
public class ClasspathVerifier {

	public static final String MARKER_ID= "com.ibm.ive.j9.classpathProblem"; //$NON-NLS-1$

	/**
	 * Checks every open Java project of the workspace.
	 */
	public static void initClasspathVerification() throws CoreException {
		IProject[] projects= ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i= 0; i < projects.length; i++) {
			// Closed projects and non-Java projects are skipped.
			if (projects[i].isOpen() && projects[i].hasNature(JavaCore.NATURE_ID)) {
				verifyClasspath(JavaCore.create(projects[i]));
			}
		}
	}

	public static void verifyClasspath(IJavaProject javaProject) throws CoreException {
		IProject project= javaProject.getProject();
		if (!project.isAccessible()) {
			return;
		}
		// The markers of the last check are removed first, so only current problems remain.
		// DEPTH_ZERO keeps this to the project itself, and false leaves marker subtypes alone.
		project.deleteMarkers(MARKER_ID, false, IResource.DEPTH_ZERO);
		LibraryList libs;
		try {
			// A classpath entry that cannot be resolved becomes a single problem, and the
			// per-library checks are skipped.
			libs= new LibraryList(Classpath.compute(javaProject));
		} catch (InvalidClasspathEntryException e) {
			addProblem(project, e.getMessage());
			return;
		}
		// Each library's dependencies must be on this classpath, and its implementation must exist
		// on the project's VM.
		LibraryEnvironment env= new LibraryEnvironment().checkDependencies(libs).requireVM(J9VMContentProvider.getVMInstallFromResource(javaProject));
		ILibraryCategory[] cats= libs.asLibArray();
		for (int i= 0; i < cats.length; i++) {
			String problem= env.explainFailure(cats[i]);
			// A null explanation means the library is satisfied; each failing library gets its own
			// marker.
			if (problem != null) {
				addProblem(project, problem);
			}
		}
	}

	private static void addProblem(IProject project, String message) throws CoreException {
		IMarker marker= project.createMarker(MARKER_ID);
		marker.setAttribute(IMarker.MESSAGE, message);
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
	}
}
