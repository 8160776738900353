package com.ibm.ive.jxe.builder;

import com.ibm.ive.buildtool.instance.AbstractBuildManager;
import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.launchconfig.JavaTypeLaunchable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Shared code for writing the J9 build manager. 
 */
public abstract class J9BuildManager extends AbstractBuildManager {

	/**
	 * Return the stage responsible for sticking the subtypes into the JAD, if necessacry
	 */
	protected UpdateJadBuildStageCollector getUpdateJadCollector(String jxeOrJar, ILaunchable launchable) {
		UpdateJadBuildStageCollector collector = null;
	
		// Only non-Java launchables get a JAD update; for a Java main class this returns null and
		// callers must skip the stage.
		if (!isJavaLaunchable(launchable)) {
			collector = new UpdateJadBuildStageCollector();
			collector.setJarFileName(jxeOrJar);
			// The output JAD keeps the element name, for example "app.jad", while the input is
			// read from "../app.jad".
			collector.setOutputJadFileName(launchable.getElementName());
			// if the user hand edits the build project, they should always perform them relative
			// to $IVE_WS/$PROJ/<elem>
			collector.setInputJadFileName("../" + launchable.getElementName()); //$NON-NLS-1$ $NON-NLS-2$
		}
		return collector;
	}

	protected JxelinkBuildStageCollector getJxeLinkCollector(String baseName) {
		JxelinkBuildStageCollector collector = new JxelinkBuildStageCollector();
		collector.setOptionsFileName(baseName + ".jxeLinkOptions"); //$NON-NLS-1$
		return collector;
	}
	
	protected IncludeMidletsBuildStageCollector getIncludeCollector(ILaunchable launchable) throws CoreException {
		IncludeMidletsBuildStageCollector includeCollector = null;
		// Returns null for Java launchables, since only MIDlet suites have a JAD to include.
		if (!isJavaLaunchable(launchable)) {
			includeCollector = new IncludeMidletsBuildStageCollector();
			// if the user hand edits the build project, they should always perform them relative
			// to $IVE_WS/$PROJ/<elem>
			includeCollector.setJadFile("../" + launchable.getElementName()); //$NON-NLS-1$
		}
		return includeCollector;
	}
	
	/**
	 * Return a base build name to use now.
	 */
	public static String computeBuildName(ILaunchable launchable) {
		if (!isJavaLaunchable(launchable)) {
			String baseName = launchable.getElementName();
			// Only lowercase and all-uppercase extensions are stripped; "app.Jad" keeps its
			// suffix. For "game.jad" the base name is "game".
			if (baseName.endsWith(".jad") || baseName.endsWith(".JAD")){ //$NON-NLS-1$ //$NON-NLS-2$
				baseName = baseName.substring(0, baseName.length()-4);
			}
			return baseName;
		} else { 
			String className = launchable.getElementName();
			// For "com.x.Main" this gives "Main"; with no dot lastIndexOf is -1, so the whole name
			// is kept.
			int idx = className.lastIndexOf('.');
			return className.substring(idx+1, className.length());
		}
	}

	protected void setupCollector(
		IBuildScriptReference targetScript,
		AbstractBuildStageCollector collector)
		throws CoreException {
			collector.setBuildFolder(targetScript.getFolder());
			collector.setProject(targetScript.getProject());
	}
	
	protected static boolean isJavaLaunchable(ILaunchable launchable) {
		return launchable instanceof JavaTypeLaunchable;
	}

	/**
	 * Reports a failure to write the smartlinker options file as a CoreException.
	 */
	protected void smartlinkerFailure(Exception e) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, "com.ibm.ive.j9", 0,  //$NON-NLS-1$
										   J9Plugin.getString("J9BuildManager.Unable_to_write_smartlinker_options_file._Reason___1") + e.getMessage(),  //$NON-NLS-1$
										   e)); 
	}
}
