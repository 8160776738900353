/*
 * Finds the JAD files of a project and wraps each in a TemplateJadLaunchable that points back to
 * this finder. One lookup goes by file name, and the other walks the whole project tree.
 */
package com.ibm.ive.midp.launchconfig;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.launchconfig.AbstractLaunchableFinder;
import com.ibm.ive.j9.launchconfig.ILaunchable;

import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;

/**
 * Finds the JAD files of a project as MIDlet suites to launch.
 */
public class TemplateJadFinder extends AbstractLaunchableFinder {

	public ILaunchable findLaunchable(IProject project, String name) throws CoreException {
		IFile file = project.getFile(name);
		// A name that does not exist or lacks the jad extension yields null rather than an error.
		if (file.exists() && TemplateJadLaunchable.isJadFile(file)) {
			return new TemplateJadLaunchable(file, this);
		}
		return null;
	}

	protected void addLaunchablesForProject(final Set result, IProject project, MultiStatus warnings, IProgressMonitor monitor) {
		try {
			project.accept(new IResourceVisitor() {
				public boolean visit(IResource resource) {
					if (resource.getType() == IResource.FILE && TemplateJadLaunchable.isJadFile((IFile) resource)) {
						result.add(new TemplateJadLaunchable((IFile) resource, TemplateJadFinder.this));
					}
					// Returning true lets the visitor descend into every folder, so nested JAD
					// files are found as well.
					return true;
				}
			});
		} catch (CoreException e) {
			// A failed walk is only logged, and launchables added before the failure stay in the
			// result.
			J9Plugin.log(e);
		}
	}
}
