/*
 * Turns an Ant build target containing a preverify task into a buildable, starting from the JXE
 * buildable that the target depends on and adding the platform, the Ant target and this finder to
 * it.
 */
package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.buildtool.instance.BuildScript;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;

public class PreverifiedJarApplicationFinder extends AbstractBuildableFinder {
	protected IBuildable getBuildableLaunchable(Element target, BuildScript script) throws CoreException {
		JxeBuildable result = JxeApplicationFinder.getDependendJxeBuildable(target, script);
		// When the target has no dependent JXE buildable, the null result is returned unchanged.
		if (result != null) {
			// The platform is read from the target's preverify child element.
			Element task = BuildScript.getNamedChild("preverify", target); //$NON-NLS-1$
			String platform = getPlatform(task);
			IFile buildSpec = script.getFile();
			String targetName = getTargetName(target);
			String targetDescr = getTargetDescription(target);
			AntTarget buildTarget = null;
			// A target without a name gives no Ant target, and the buildable gets a null build
			// target.
			if (targetName != null) {
				buildTarget = new AntTarget(buildSpec, targetName, targetDescr);
			}
			result.setPlatform(platform);
			result.setBuildTarget(buildTarget);
			result.setLaunchableFinder(this);
		}
		return result;
	}

	public String getAntTaskName() {
		return "preverify"; //$NON-NLS-1$
	}
}
