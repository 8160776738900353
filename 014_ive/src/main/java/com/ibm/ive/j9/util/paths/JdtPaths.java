package com.ibm.ive.j9.util.paths;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * The class files a Java build path entry stands for, as a relative path: a variable entry
 * relative to its variable ("var"), a project, a source folder's output folder or a workspace
 * library relative to its project ("project"), an outside library absolute. A container entry
 * gives null.
 */
public class JdtPaths {

	public static RelPath getJavaPath(IClasspathEntry entry) {
		IPath path= entry.getPath();
		switch (entry.getEntryKind()) {
			case IClasspathEntry.CPE_VARIABLE :
				// The first segment is the variable name and the rest the path below it:
				// "V/lib/x.jar" gives root "V" and path "lib/x.jar".
				return new RelPath("var", path.segment(0), path.removeFirstSegments(1)); //$NON-NLS-1$
			case IClasspathEntry.CPE_PROJECT :
				return new RelPath("project", path.segment(0), Path.EMPTY); //$NON-NLS-1$
			case IClasspathEntry.CPE_SOURCE : {
				IPath output= entry.getOutputLocation();
				// A source folder without its own output folder uses the project's default output
				// location.
				if (output == null) {
					IProject project= ResourcesPlugin.getWorkspace().getRoot().getProject(path.segment(0));
					try {
						output= JavaCore.create(project).getOutputLocation();
					} catch (JavaModelException e) {
						// When the project's output location cannot be read, the entry gives null.
						return null;
					}
				}
				return new RelPath("project", output.segment(0), output.removeFirstSegments(1)); //$NON-NLS-1$
			}
			case IClasspathEntry.CPE_LIBRARY : {
				// A path whose first segment names an existing workspace project is a workspace
				// library; any other path is taken as an absolute file system path.
				if (path.segmentCount() > 0 && ResourcesPlugin.getWorkspace().getRoot().getProject(path.segment(0)).exists()) {
					return new RelPath("project", path.segment(0), path.removeFirstSegments(1)); //$NON-NLS-1$
				}
				return new RelPath(path);
			}
			default :
				return null;
		}
	}
}
