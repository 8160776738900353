package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;

import org.eclipse.jdt.core.IJavaProject;

/**
 * The build of a project for a platform: a jar for the generic platform, a jxe for the others.
 */
public class PlatformSpecificBuildFactory {

	/**
	 * The returned build is not initialized; init must be called before it is used.
	 */
	public static IPlatformSpecificBuild getBuild(PlatformSpecification platform, BuildFile buildFile, IJavaProject project, String applicationType) {
		PlatformSpecificBuild build;
		// A null platform also gets the jar build.
		if (platform == null || RuntimeInfo.GENERIC_JAR_PLATFORM_SHORTNAME.equals(platform.getShortName())) {
			build= new JarPlatformSpecificBuild();
		} else {
			build= new PlatformSpecificBuild();
		}
		build.setApplicationType(applicationType);
		return build;
	}
}
