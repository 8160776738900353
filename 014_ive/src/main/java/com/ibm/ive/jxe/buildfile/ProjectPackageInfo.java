package com.ibm.ive.jxe.buildfile;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

import com.ibm.ive.j9.J2MEProject;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;

/**
 * What a build of a project is for: the platform, the main class and the build's name. Its
 * output goes to the project folder named like the platform (short name).
 */
public class ProjectPackageInfo {

	private IProject fProject;
	private PlatformSpecification fPlatformInfo;
	private String fMainClass;
	private String fBuildName;

	public ProjectPackageInfo(IProject project) {
		fProject= project;
	}

	/**
	 * The folder the builds for the platform (short name) write to.
	 */
	public static IFolder getBuildDir(IProject project, String platform) {
		return project.getFolder(platform);
	}

	public IProject getProject() {
		return fProject;
	}

	public IJavaProject getJavaProject() {
		return JavaCore.create(fProject);
	}

	public boolean isJ2MEProject() {
		try {
			return fProject.hasNature(J2MEProject.J2ME_NATURE_ID);
		} catch (CoreException e) {
			// A project whose nature can't be read, for instance a closed one, counts as not J2ME.
			return false;
		}
	}

	public PlatformSpecification getPlatformInfo() {
		return fPlatformInfo;
	}

	public void setPlatformInfo(PlatformSpecification platformInfo) {
		fPlatformInfo= platformInfo;
	}

	public String getMainClassFullyQualifiedName() {
		return fMainClass;
	}

	public void setMainClassFullyQualifiedName(String mainClass) {
		fMainClass= mainClass;
	}

	/**
	 * The main class without its package ("demo.Hello" gives "Hello").
	 */
	public String getUnqualifiedMainClass() {
		// A name without a package has no dot, and lastIndexOf gives -1, so the whole name is
		// kept: "Hello" stays "Hello". A null main class gives null.
		return fMainClass == null ? null : fMainClass.substring(fMainClass.lastIndexOf('.') + 1);
	}

	public String getBuildName() {
		return fBuildName;
	}

	public void setBuildName(String buildName) {
		fBuildName= buildName;
	}

	public IFolder getBuildDir() {
		// The platform must be set first, since its short name is read here.
		return getBuildDir(fProject, fPlatformInfo.getShortName());
	}

	/**
	 * The output of the build without extension, relative to the project (platform/name).
	 */
	public String getOutputNamePath() {
		// For example, platform short name "plat" and build name "Hello" give "plat/Hello".
		return getBuildDir().getProjectRelativePath().append(fBuildName).toString();
	}

	/**
	 * The name of the build's target that runs the task: name_platform_task.
	 */
	public String getTargetName(String taskName) {
		// For example, build "Hello", platform "plat" and task "jar" give "Hello_plat_jar".
		return fBuildName + '_' + fPlatformInfo.getShortName() + '_' + taskName;
	}
}
