package com.ibm.ive.jxe.builder;

import com.ibm.ive.buildtool.instance.ITargetContext;
import com.ibm.ive.j9.util.paths.PathUtil;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public abstract class AbstractBuildStageCollector {

	private IProject fProject;
	private IContainer fBuildFolder;
	
	public IProject getProject() {
		return fProject;
	}
	
	public void setProject(IProject project) {
		fProject = project;
	}
	
	public IContainer getBuildFolder() {
		return fBuildFolder;
	}
	
	/**
	 * Sets the BuildFolder.
	 * @param buildFolder The BuildFolder to set
	 */
	public void setBuildFolder(IContainer buildFolder) {
		this.fBuildFolder = buildFolder;
	}

	/**
	 * Sets the project and build folder from the context's file.
	 */
	public void setLocation(ITargetContext context) {
		// The context's file must not be null; its project and parent container become this
		// stage's project and build folder.
		IFile file = context.getFile();
		setProject(file.getProject());
		setBuildFolder(file.getParent());
	}

	/**
	 * Converts the location of a resource to a path that is relative to
	 * the build folder of this build stage.
	 */
	public String getBuildFolderRelative(IResource resource) {
		// Both locations are absolute file-system paths, so the result is relative between
		// folders, not a workspace path.
		return PathUtil.makeRelative(getBuildFolder().getLocation(), resource.getLocation()).toOSString();
	}
}
