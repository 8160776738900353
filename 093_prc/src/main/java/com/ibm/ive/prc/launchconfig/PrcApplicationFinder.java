/*
 * Finds .prc launchables for a project in two ways. For each build-script target that holds a
 * jxe2prc task, getBuildableLaunchable resolves the task's outputFile to a project resource. It
 * pairs that resource with the JXE buildable the target depends on, and keeps the script,
 * platform, target name and description. addUnbuildableLaunchables walks the whole project and
 * adds each .prc file that neither given set already contains, as a bare buildable with no build
 * data.
 */
package com.ibm.ive.prc.launchconfig;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.j9.AntTask;
import com.ibm.ive.j9.launchconfig.AbstractBuildableFinder;
import com.ibm.ive.j9.launchconfig.IBuildable;
import com.ibm.ive.j9.launchconfig.ILaunchableFinder;
import com.ibm.ive.j9.launchconfig.JxeApplicationFinder;
import com.ibm.ive.j9.launchconfig.JxeBuildable;
import com.ibm.ive.prc.PrcPlugin;

import java.text.MessageFormat;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.w3c.dom.Element;

public class PrcApplicationFinder extends AbstractBuildableFinder {
	
	/**
	 * @see AbstractBuildableFinder#getBuildableLaunchable(Element,BuildScript)
	 */
	protected IBuildable getBuildableLaunchable(Element target, BuildScript script) throws CoreException {
		IProject project = script.getFile().getProject();
		String targetName = getTargetName(target);
		String targetDescr = getTargetDescription(target);
		// The task element is looked up by the name getAntTaskName returns, so the two must agree.
		Element task = BuildScript.getNamedChild(getAntTaskName(), target);
		String platform = getPlatform(task);
		
		// DOM getAttribute returns an empty string, not null, when the attribute is absent, so
		// this test also catches a missing outputFile.
		String outputFile = task.getAttribute("outputFile");
		if ("".equals(outputFile)) {
			String msgformat = PrcPlugin.getString("PrcApplicationFinder.Missing_attribute__{0}_2"); //$NON-NLS-1$
			String[] msgargs = { "outputFile" }; //$NON-NLS-1$
			String msg = MessageFormat.format(msgformat, msgargs);
			PrcPlugin.abort(msg, null, 0);
		}
		IResource prcResource = AntTask.getResource(outputFile, true, project);

		JxeBuildable jxeBuildable = JxeApplicationFinder.getDependendJxeBuildable(target,script);
 		return new PrcBuildable(prcResource, this, jxeBuildable, platform, script, targetName, targetDescr);
	}

	/**
	 * @see com.ibm.ive.j9.launchconfig.AbstractBuildableFinder#getAntTaskName()
	 */
	public String getAntTaskName() {
		return "jxe2prc"; //$NON-NLS-1$
	}
	
	/**
	 * Adds every .prc file of the project that is not yet known as a launchable.
	 * 
	 * @see com.ibm.ive.j9.launchconfig.AbstractBuildableFinder#addUnbuildableLaunchables(java.util.Set, java.util.Set, IProject, MultiStatus, IProgressMonitor)
	 */
	protected void addUnbuildableLaunchables(final Set result, final Set unusedBuildables, IProject project, MultiStatus warnings, IProgressMonitor monitor) {
		// Inside the anonymous visitor, this would mean the visitor itself, so the finder is
		// captured here first.
		final ILaunchableFinder finder = this;
		IResourceVisitor visitor= new IResourceVisitor() {
			public boolean visit(IResource resource) throws CoreException {
				if (resource instanceof IFile) {
					IFile file= (IFile) resource;
					IBuildable buildable= null;
					String ext= file.getFileExtension();
					if (PrcBuildable.PRC_FILE_EXTENSION.equals(ext)) {
						buildable= new PrcBuildable(file, finder);
					}
					// Each .prc file becomes a buildable without JXE data, and it is added only if
					// neither set already contains an equal buildable.
					if (buildable != null && !result.contains(buildable) && !unusedBuildables.contains(buildable)) {
						result.add(buildable);
					}
				}
				// Returning true lets the walk descend into every folder of the project.
				return true;
			}
		};
		try {
			project.accept(visitor);
		} catch (CoreException e) {
			// A failed walk becomes a warning instead of an exception, and buildables added before
			// the failure stay in result.
			warnings.add(e.getStatus());
		}
	}
}
