/*
 * Creates a new JXE build for a project: it opens a wizard, and from the wizard's JxeSettings
 * builds a script of several build stages. createNewInstance first sets the script's suggested
 * folder and name, writes the smartlinker options file, then adds stage collectors in this order:
 * include midlets, build map, jxelink and update JAD, before filling in the script and saving it.
 * The map and JAD stages are added only in some cases, chosen from the classpath and from the kind
 * of launchable.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.runtimeinfo.InvalidClasspathEntryException;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.util.paths.RelPath;
import com.ibm.ive.j9.util.paths.SmartlinkerPaths;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.newwizards.JxeBuildWizard;
import com.ibm.ive.wsdd.util.StringUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.IWizard;

/**
 * Create a new JXE build
 */
public class JxeBuildManager extends J9BuildManager {

	/**
	 * @see com.ibm.ive.buildtool.instance.AbstractBuildManager#createWizard(IBuildScriptReference)
	 */
	protected IWizard createWizard(IBuildScriptReference targetScript) {
		// The wizard stays null if its constructor throws either exception; both are only logged,
		// so callers receive null instead of an exception.
		IWizard wizard = null;
		try {
			try {
				wizard = new JxeBuildWizard(this, targetScript);
			} catch (InvalidClasspathEntryException e1) {
				J9Plugin.log(e1);
			}
		} catch (CoreException e) {
			J9Plugin.log(e);
		}
		
		return wizard;
	}

	/**
	 * @see com.ibm.ive.buildtool.instance.IBuildManager#isCompatableWith(IProject)
	 */
	public boolean isCompatableWith(IProject project) {
			// Every project is accepted; no check is made on the project.
			return true;
	}
	
	public void createNewInstance(IBuildScriptReference targetScript, JxeSettings settings) throws CoreException {

		PlatformSpecification platform = settings.getPlatform();
		ILaunchable launchable = settings.getLaunchable();

		String platformString = platform.getShortName();

		// With a platform short name of "P", the suggested folder is "P" and the suggested name is
		// "P" followed by a space and the localized "JXE Build" text.
		targetScript.setSuggestedFolder(platformString);
			targetScript.setSuggestedName(platformString + " " + J9Plugin.getString("JxeBuildManager.JXE_Build_1")); //$NON-NLS-1$ //$NON-NLS-2$

		BuildCollector collector = new BuildCollector();
				
		String baseName = settings.getOutputFile();	
		IFolder buildFolder = targetScript.getFolder();
		// For an output base name "app" this is "app.jxeLinkOptions" in the build folder, the same
		// name getJxeLinkCollector gives the jxelink stage.
		IFile smartlinkerOptionsFile = buildFolder.getFile(new Path(baseName + ".jxeLinkOptions")); //$NON-NLS-1$
		settings.setBuildFolder(buildFolder);

		// A non-empty classpath means a map is built: the "maps" folder under the build folder is
		// added to the contents, and a prereq named, for example, "app-prereq" is added.
		boolean hasMapFile = !settings.getClasspath().isEmpty();
		String prereqName = baseName + "-prereq"; //$NON-NLS-1$
		try {
			if (hasMapFile) {
				settings.addContents(new RelPath(targetScript.getProject(), new Path(settings.getBuildFolder().getLocation().lastSegment() + "/" + "maps"))); //$NON-NLS-1$ //$NON-NLS-2$
				settings.addPrereq(prereqName);
			}
			
			// The options are written after the maps folder and prereq have been added to the
			// settings, so they are read from the settings after those changes.
			SmartlinkerSupport.writeOptionsToFile(settings.getSmartlinkerOptions(), smartlinkerOptionsFile);
		} catch (Exception e) {
			// Any failure here becomes a CoreException, which ends this method before any stage is
			// added or the script is saved.
			smartlinkerFailure(e);
		}

		boolean isJavaLaunchable = isJavaLaunchable(launchable);

		// For a Java type launchable this is null and no include stage is added; otherwise the JAD
		// path is "../" plus the element name.
		IncludeMidletsBuildStageCollector includeCollector = getIncludeCollector(launchable);
		if (includeCollector != null) {
			setupCollector(targetScript, includeCollector);
			collector.addCollector(IncludeMidletsBuildStage.ID, includeCollector);
		}

		if (hasMapFile) {
			BuildMapBuildStageCollector mapCollector = new BuildMapBuildStageCollector();
			// The smartlinker forms of the classpath entries are joined with commas into one
			// string for the map stage.
			mapCollector.setClasspath(StringUtil.implode(SmartlinkerPaths.getSmartlinkerPaths(settings.getClasspath()), ",")); //$NON-NLS-1$
			mapCollector.setPrereqName(prereqName);
			setupCollector(targetScript, mapCollector);
			collector.addCollector("com.ibm.ive.jxe.builder.BuildMapBuildStage", mapCollector); //$NON-NLS-1$
		}

		JxelinkBuildStageCollector jxeLinkCollector = getJxeLinkCollector(baseName);
		setupCollector(targetScript, jxeLinkCollector);
		// Only Java type launchables get the "javamain" app type and the platform; other
		// launchables leave both unset on the jxelink stage.
		if (isJavaLaunchable) {
			jxeLinkCollector.setAppType("javamain"); //$NON-NLS-1$
			jxeLinkCollector.setPlatform(platformString);
		}
		collector.addCollector("com.ibm.ive.jxe.builder.JxelinkBuildStage", jxeLinkCollector); //$NON-NLS-1$

		// The JAD stage takes the jxelink output name as its jar name and is null for Java type
		// launchables, so it is added only for other launchables.
		UpdateJadBuildStageCollector jadCollector = getUpdateJadCollector(jxeLinkCollector.getOutputFileName(), launchable);
		if (jadCollector != null) {
			setupCollector(targetScript, jadCollector);
			jadCollector.setAppType("midp"); //$NON-NLS-1$
			jadCollector.setPlatform(platformString);
			collector.addCollector("com.ibm.ive.jxe.builder.UpdateJadBuildStage", jadCollector); //$NON-NLS-1$
		}
		BuildScript script = targetScript.getScript();
		// The script is filled from all collectors added above and then saved, with no progress
		// reporting.
		collector.populateScript(script);

		script.save(new NullProgressMonitor());
	}

}
