/*
 * Finds PalmOS .prc launchables for a project in two ways. getBuildableLaunchable turns a
 * build-script target that has a jad2prc task into a PrcBuildable. That buildable is tied to the
 * target's output file, its platform and the JXE buildable the target depends on.
 * addUnbuildableLaunchables walks the project's resources and wraps each .prc file not directly
 * inside a .temp folder in a PrcBuildable that has no build information. getAntTaskName supplies
 * the task name used to find the target's child element.
 */
package com.ibm.ive.palmos.tooling.launchconfig;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.j9.launchconfig.AbstractBuildableFinder;
import com.ibm.ive.j9.launchconfig.IBuildable;
import com.ibm.ive.j9.launchconfig.ILaunchableFinder;
import com.ibm.ive.j9.launchconfig.JxeApplicationFinder;
import com.ibm.ive.j9.launchconfig.JxeBuildable;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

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

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ive.j9.launchconfig.AbstractBuildableFinder#getBuildableLaunchable(org.w3c.dom.Element, com.ibm.ive.buildtool.instance.BuildScript)
	 */
	protected IBuildable getBuildableLaunchable(Element target, BuildScript script) throws CoreException {
		// make sure that the target has an appropriate task child and get the platform
		String targetName = getTargetName(target);	
		String targetDescr = getTargetDescription(target);	
		// The child element named by getAntTaskName, jad2prc, carries the attributes read below.
		Element task = BuildScript.getNamedChild(getAntTaskName(), target);
		String platform = getPlatform(task);
	
		// A DOM element returns an empty string for an attribute it lacks, so the check below
		// catches both a missing and an empty outputFile and reports it through abort with a
		// formatted message.
		String outputFile = task.getAttribute("outputFile");
		if ("".equals(outputFile)) {
			String msgformat = PalmOSToolingPlugin.getString("PrcApplicationFinder.Missing_attribute__{0}_2"); //$NON-NLS-1$
			Object[] msgargs = new Object[] { "outputFile"}; //$NON-NLS-1$
			String msg = MessageFormat.format(msgformat, msgargs);
			PalmOSToolingPlugin.abort(msg, null, 0);
		}
		// The folder holding the build script is passed as the base against which outputFile is
		// resolved.
		IResource prcResource = WorkspaceUtil.getResource(outputFile, true,  script.getFile().getParent() );
	
		JxeBuildable jxeBuildable= JxeApplicationFinder.getDependendJxeBuildable(target, script);	

		return new PrcBuildable(prcResource, this, jxeBuildable, platform, script, targetName, targetDescr);
	}


	/*
	 * @see ILaunchableFinder#getAntTaskName()
	 */
	public String getAntTaskName() {
		return "jad2prc"; //$NON-NLS-1$
	}


	/*
	 * @see AbstractBuildableFinder#addUnbuildableLaunchables(Set, Set, IProject, MultiStatus, IProgressMonitor)
	 */
	protected void addUnbuildableLaunchables(final Set result, final Set unusedBuildables, IProject project, MultiStatus warnings, IProgressMonitor monitor) {
		// The anonymous visitor needs a reference to this finder to hand to each PrcBuildable it
		// creates.
		final ILaunchableFinder finder= this;
		IResourceVisitor visitor = new IResourceVisitor() {
			public boolean visit(IResource resource) throws CoreException {
				// Only files whose immediate parent is named .temp are skipped. visit returns
				// true, so every folder is descended into, and files deeper below a .temp folder
				// are still checked.
				if (resource instanceof IFile && !resource.getParent().getName().equals(".temp")) { //$NON-NLS-1$
					IFile file = (IFile) resource;
					IBuildable buildable = null;
					String ext= file.getFileExtension();
					if (PrcBuildable.PRC_FILE_EXTENSION.equals(ext)) {
						buildable = new PrcBuildable(file, finder);
					}
					// A buildable that is already in result or already held as unused is not added
					// again.
					if (buildable != null && !result.contains(buildable) && !unusedBuildables.contains(buildable)) {
						result.add(buildable);
					}
				}
				return true;
			}
		};
		try {
			project.accept(visitor);
		} catch (CoreException e) {
			warnings.add(e.getStatus());
		}
	}
			
}
