/*
 * Builds a generic-jar build script from GenericJarSettings. It first writes the smartlinker
 * options to "<base>.jxeLinkOptions" in the script's folder. It then queues stage collectors in a
 * fixed order: an optional include-midlets stage, a build-map stage when a classpath is set,
 * jxelink, preverify for non-Java launchables, and an optional update-jad stage. BuildCollector
 * chains each stage after the previous one in that order, and the script is then saved.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.util.paths.RelPath;
import com.ibm.ive.j9.util.paths.SmartlinkerPaths;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.newwizards.GenericJarWizard;
import com.ibm.ive.wsdd.util.StringUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.IWizard;

/**
 * Creates and manages a generic jar build instance.
 */
public class GenericJarBuildManager extends J9BuildManager {

	/**
	 * The id for this build stage.
	 */
	
	public static final String ID = "com.ibm.ive.jxe.builder.GenericJarBuildManager"; //$NON-NLS-1$
	
	/**
	 * Default constructor.
	 */
	public GenericJarBuildManager() {
		super();
	}
	
	/**
	 * Creates the wizard for creating a new instance of this build stage.
	 */
	protected IWizard createWizard(IBuildScriptReference targetScript) {
		return new GenericJarWizard(this, targetScript);
	}

	/**
	 * @see com.ibm.ive.buildtool.instance.IBuildStageManager#isCompatableWith(IProject)
	 */
	public boolean isCompatableWith(IProject project) {
		// Any project is accepted.
		return true;
	}	
	
	/**
	 * Writes the smartlinker options, chains the build stages for the given
	 * settings into the target script and saves it.
	 */
	public void createNewInstance(IBuildScriptReference targetScript, GenericJarSettings settings) throws CoreException {
		ILaunchable launchable = settings.getLaunchable();
		String platformString = "generic"; //$NON-NLS-1$
		targetScript.setSuggestedFolder(platformString);
		targetScript.setSuggestedName(J9Plugin.getString("GenericJarBuildManager.Generic_Build_2")); //$NON-NLS-1$		
		String baseName = settings.getOutputFile();
		BuildCollector collector = new BuildCollector();

		IFolder buildFolder = targetScript.getFolder();
		// For an output file base of "app" the options go to "app.jxeLinkOptions" in the script's
		// folder.
		IFile smartlinkerOptionsFile = buildFolder.getFile(new Path(new StringBuffer(String.valueOf(baseName)).append(".jxeLinkOptions").toString()));//$NON-NLS-1$
		

		// This must be set before the build map contents are added below, because that path is
		// built from this folder's last segment.
		settings.setBuildFolder(buildFolder);
		
		// A non-empty classpath is what adds the build map stage; for base "app" the prereq name
		// becomes "app-prereq".
		boolean hasMapFile = !settings.getClasspath().isEmpty();
		String prereqName = baseName + BuildMapBuildStageCollector.PREREQ_SUFFIX;
		try {
			if (hasMapFile) {
				// The map folder ("<build folder name>/maps", for example "generic/maps") and the
				// prereq are added before getSmartlinkerOptions runs, since that call reads them
				// from the settings to produce the -cp and -prereq options.
				settings.addContents(
					new RelPath(
						targetScript.getProject(),
						new Path(new StringBuffer(String.valueOf(settings.getBuildFolder().getLocation().lastSegment()))
							.append("/") //$NON-NLS-1$
							.append(BuildMapBuildStageCollector.DEFAULT_MAP_DIR)
							.toString())));
				settings.addPrereq(prereqName);
			}
			
			SmartlinkerSupport.writeOptionsToFile(settings.getSmartlinkerOptions(), smartlinkerOptionsFile);
		} catch (Exception e) {
			// The stages are still assembled below if smartlinkerFailure returns normally.
			smartlinkerFailure(e);
		}
		
		
		boolean isJavaLaunchable = J9BuildManager.isJavaLaunchable(launchable);
		IncludeMidletsBuildStageCollector includeCollector = getIncludeCollector(launchable);
		// The include stage is added only when a collector is returned for this launchable.
		if (includeCollector != null) {
			setupCollector(targetScript, includeCollector);
			collector.addCollector("com.ibm.ive.jxe.builder.IncludeMidletsBuildStage", includeCollector); //$NON-NLS-1$
		}
		
		if (hasMapFile) {
			BuildMapBuildStageCollector mapCollector = new BuildMapBuildStageCollector();
			// The map stage gets the classpath as comma-joined smartlinker paths and the same
			// prereq name passed to -prereq, so both stages refer to one name.
			mapCollector.setClasspath(StringUtil.implode(SmartlinkerPaths.getSmartlinkerPaths(settings.getClasspath()), ",")); //$NON-NLS-1$
			mapCollector.setPrereqName(prereqName);
			setupCollector(targetScript, mapCollector);
			collector.addCollector(BuildMapBuildStage.ID, mapCollector);
		}


		JxelinkBuildStageCollector jxeLinkCollector = getJxeLinkCollector(baseName);
		
		setupCollector(targetScript, jxeLinkCollector);
		
		// Only Java launchables get the "javamain" app type and the "generic" platform on the
		// jxelink collector.
		if (isJavaLaunchable) {
			jxeLinkCollector.setAppType("javamain"); //$NON-NLS-1$
			jxeLinkCollector.setPlatform(platformString);
		}
		
		
		collector.addCollector("com.ibm.ive.jxe.builder.JxelinkBuildStage", jxeLinkCollector); //$NON-NLS-1$
			
		if (!isJavaLaunchable) {
			// Preverify runs in CLDC mode on the jar that jxelink produces.
			PreverifyBuildStageCollector preverifyCollector = getPreverifyCollector(true, jxeLinkCollector.getOutputFileName());
			setupCollector(targetScript, preverifyCollector);
			collector.addCollector("com.ibm.ive.jxe.builder.PreverifyBuildStage", preverifyCollector); //$NON-NLS-1$
		}
		
		// The jad stage is added only when a collector is returned, and it gets the "midp" app
		// type and the "generic" platform.
		UpdateJadBuildStageCollector jadCollector = getUpdateJadCollector(jxeLinkCollector.getOutputFileName(), launchable);
		if (jadCollector != null) {
			setupCollector(targetScript, jadCollector);
			jadCollector.setAppType("midp"); //$NON-NLS-1$
			jadCollector.setPlatform(platformString);
			collector.addCollector("com.ibm.ive.jxe.builder.UpdateJadBuildStage", jadCollector); //$NON-NLS-1$
		}
		
		BuildScript script = targetScript.getScript();
		collector.populateScript(script);
			
		// Saving comes after populateScript so the stored script includes the chained stages and
		// the default target.
		script.save(new NullProgressMonitor());	
	}
	
	private PreverifyBuildStageCollector getPreverifyCollector(boolean cldc, String jarFile) {
		PreverifyBuildStageCollector collector = new PreverifyBuildStageCollector();
		collector.setCldc(cldc);
		collector.setJarFile(jarFile);
		return collector;
	}
}
