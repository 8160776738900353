package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.ive.buildtool.instance.BuildScript;

/**
 * A launchable that is a workspace resource made by a build: the target of the build script
 * that makes it (if known) builds it before the launch.
 */
public abstract class ResourceBuildable extends SpecifiedLaunchable implements IBuildable {

	private IResource fElement;
	private ILaunchableFinder fFinder;
	private String fPlatform;
	private BuildScript fScript;
	private String fTargetName;
	private String fTargetDescr;
	private AntTarget fBuildTarget;

	/**
	 * With this constructor there is no platform, script or target, so getBuildSpecification gives
	 * null until setBuildTarget is called.
	 */
	public ResourceBuildable(IResource element, ILaunchableFinder finder) {
		fElement= element;
		fFinder= finder;
	}

	public ResourceBuildable(IResource element, ILaunchableFinder finder, String platform, BuildScript script, String targetName, String targetDescr) {
		this(element, finder);
		fPlatform= platform;
		fScript= script;
		fTargetName= targetName;
		fTargetDescr= targetDescr;
	}

	public IAdaptable getElement() {
		return fElement;
	}

	public String getElementName() {
		return fElement.getName();
	}

	public boolean elementExists() {
		// The null check is here only; getElementName and getProject need a non-null element.
		return fElement != null && fElement.exists();
	}

	public org.eclipse.core.resources.IProject getProject() {
		return fElement.getProject();
	}

	public String getPlatform() {
		return fPlatform;
	}

	public ILaunchableFinder getLaunchableFinder() {
		return fFinder;
	}

	public void setPlatform(String platform) {
		fPlatform= platform;
	}

	public void setLaunchableFinder(ILaunchableFinder finder) {
		fFinder= finder;
	}

	/**
	 * The build target that makes the resource (taken before the one of the build script).
	 */
	public void setBuildTarget(AntTarget target) {
		fBuildTarget= target;
	}

	/**
	 * The build target that makes the resource, or null.
	 */
	public AntTarget getBuildSpecification() {
		// A target set explicitly wins over the one made from the script.
		if (fBuildTarget != null) {
			return fBuildTarget;
		}
		// Without a script, or a script with no file, there is nothing to run.
		if (fScript == null || fScript.getFile() == null) {
			return null;
		}
		// A new AntTarget is made on every call.
		return new AntTarget(fScript.getFile(), fTargetName, fTargetDescr);
	}

	public void build(IProgressMonitor mon) throws CoreException {
		AntTarget target= getBuildSpecification();
		// With no known target the resource is launched as it is, without a build first.
		if (target != null) {
			target.run(mon);
		}
	}
}
