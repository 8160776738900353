/*
 * Builds Palm OS PRC build scripts for a project in the workbench. PrcBuildWizard gathers the
 * settings into a PrcSettings and calls createNewInstance. That method writes the smartlinker
 * options file next to the script and copies the icon and keystore files into the build folder. It
 * then chains collectors for the midlet include, jxelink, JAD update and jad2prc stages into the
 * script and saves it. isCompatableWith tells the framework whether the project's resolved
 * libraries target Palm OS 5.
 */
package com.ibm.ive.palmos.tooling.builder;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;
import com.ibm.ive.j9.runtimeinfo.LibraryEnvironment;
import com.ibm.ive.j9.runtimeinfo.PlatformDisjunctionFilter;
import com.ibm.ive.j9.runtimeinfo.PlatformFilter;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.j9.runtimeinfo.ui.LibrarySelectionState;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.builder.BuildCollector;
import com.ibm.ive.jxe.builder.IncludeMidletsBuildStageCollector;
import com.ibm.ive.jxe.builder.J9BuildManager;
import com.ibm.ive.jxe.builder.JxelinkBuildStageCollector;
import com.ibm.ive.jxe.builder.UpdateJadBuildStageCollector;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.IWizard;

public class PrcBuildManager extends J9BuildManager {
	
	public static final String ID = "com.ibm.ive.palmos.tooling.builder.PrcBuildManager"; //$NON-NLS-1$
	
	public PrcBuildManager() {
		super();
	}
	
	/**
	 * @see com.ibm.ive.jxe.builder.J9BuildManager#createWizard(com.ibm.ive.buildtool.instance.IBuildScriptReference)
	 */
	protected IWizard createWizard(IBuildScriptReference targetScript) {
		// The wizard keeps this manager and calls back into createNewInstance when it finishes.
		return new PrcBuildWizard(this, targetScript);
	}

	/**
	 * Returns true as soon as one resolved library realization has a first platform filter whose
	 * OS matches the Palm OS 5 platform's OS name. It returns false if none matches or if any
	 * exception is thrown; the exception is only logged.
	 */
	public boolean isCompatableWith(IProject project) {
		boolean isCompatableWith = false;
		IJavaProject javaProject = JavaCore.create(project);

		try {
			LibraryEnvironment libEnv = new LibraryEnvironment();
			PlatformSpecification platform = RuntimeInfoFactory.getRuntimeInfo().getPlatformSpecification(PalmOSToolingPlugin.getString("PalmOSTooling.PalmOS5_short_name")); //$NON-NLS-1$
			libEnv.requirePlatform(platform);
			LibrarySelectionState libState = new LibrarySelectionState(javaProject, libEnv);
			Iterator realizations = libState.getResolvedRealizations().iterator();
			while (realizations.hasNext()) {
				ILibraryRealization rel = (ILibraryRealization)realizations.next();
				// The cast assumes every realization's filter is a disjunction, and only its first
				// child is compared. Realizations with an empty child list are skipped.
				PlatformDisjunctionFilter pdf = (PlatformDisjunctionFilter) rel.getPlatformFilter();
				List list = pdf.getChildren();
				if (!list.isEmpty()) {
					PlatformFilter pf = (PlatformFilter)list.get(0);
					if (platform.getOsName().equals(pf.getOs())) {
						return isCompatableWith = true;
					}
				}
			}
		} catch (Exception e) {
			PalmOSToolingPlugin.log(e);
		}
		return isCompatableWith;
	}
	
	/**
	 * Writes a complete PRC build into the script referenced by targetScript, using names derived
	 * from the project name. For project "Foo" these are Foo.jxeLinkOptions and Foo.prc.
	 */
	public void createNewInstance(IBuildScriptReference targetScript, PrcSettings settings) throws CoreException {
		ILaunchable launchable = settings.getLaunchable();
		String platformString = settings.getPlatform().getShortName();
		// The build lands in a folder named after the platform short name.
		targetScript.setSuggestedFolder(platformString);
		targetScript.setSuggestedName(PalmOSToolingPlugin.getString("PrcBuildManager.Palm_Build_2")); //$NON-NLS-1$
		
		String baseName = targetScript.getProject().getName();
				
		BuildCollector collector = new BuildCollector();
		boolean isJavaLaunchable = isJavaLaunchable(launchable);
		
		IFolder buildFolder = targetScript.getFolder();
		IFile smartlinkerOptionsFile = ((IContainer)buildFolder).getFile(new Path(baseName + ".jxeLinkOptions")); //$NON-NLS-1$
		settings.setBuildFolder(buildFolder);
		try {
			// A failure to write the options file is passed to smartlinkerFailure instead of being
			// thrown, so the script is still assembled.
			SmartlinkerSupport.writeOptionsToFile(settings.getSmartlinkerOptions(), smartlinkerOptionsFile);
		} catch (Exception e) {
			smartlinkerFailure(e);
		}
		
		String appType = null;
		// The app type string is used by getJad2PrcCollector both as the stage's app type and to
		// set its midp flag.
		if (isJavaLaunchable) {
			appType = "javamain"; //$NON-NLS-1$
		} else {
			appType = "midp"; //$NON-NLS-1$
		}

				
		// The include-midlets stage is optional and is added only when a collector exists for this
		// launchable.
		IncludeMidletsBuildStageCollector includeCollector = getIncludeCollector(launchable);
		if (includeCollector != null) {
			setupCollector(targetScript, includeCollector);
			collector.addCollector("com.ibm.ive.jxe.builder.IncludeMidletsBuildStage", includeCollector); //$NON-NLS-1$
		}
		JxelinkBuildStageCollector jxeLinkCollector = getJxeLinkCollector(baseName);
		setupCollector(targetScript, jxeLinkCollector);
		collector.addCollector("com.ibm.ive.jxe.builder.JxelinkBuildStage", jxeLinkCollector); //$NON-NLS-1$

		// The JAD update stage consumes the jxelink output name, so the jxelink collector has to
		// be built first.
		UpdateJadBuildStageCollector jadCollector = getUpdateJadCollector(jxeLinkCollector.getOutputFileName(), launchable);
		if (jadCollector != null) {
			setupCollector(targetScript, jadCollector);
			collector.addCollector("com.ibm.ive.jxe.builder.UpdateJadBuildStage", jadCollector); //$NON-NLS-1$
		}

		// Only short file names come back, so the jad2prc stage refers to these files by name
		// inside the build folder.
		String largeIconFile = copyFileToBuildFolder(settings.getLargeIconFilePath(), buildFolder);
		String smallIconFile = copyFileToBuildFolder(settings.getSmallIconFilePath(), buildFolder);
		String keystoreFile = copyFileToBuildFolder(settings.getKeystoreFilePath(), buildFolder);
		
		// When getUpdateJadCollector returned no collector, no JAD file name is passed on.
		Jad2PrcBuildStageCollector jad2prcCollector = getJad2PrcCollector(baseName, appType, settings.getApplicationName(), settings.getCreatorID(), jxeLinkCollector.getOutputFileName(), platformString, 
				jadCollector != null ? jadCollector.getOutputJadFileName() : null, largeIconFile, smallIconFile, keystoreFile, 
				settings.isHighResolution(), settings.isSaveDebugInfo());
		setupCollector(targetScript, jad2prcCollector);
		collector.addCollector("com.ibm.ive.palmos.tooling.builder.Jad2PrcBuildStage", jad2prcCollector); //$NON-NLS-1$
		
		BuildScript script = targetScript.getScript();
		// The script is populated from every collector in the order they were added, then saved to
		// disk.
		collector.populateScript(script);
		script.save(new NullProgressMonitor());
		// Refreshes the folder holding the options file so the workspace sees the files written
		// outside its API.
		WorkspaceUtil.refreshOutputFolder(smartlinkerOptionsFile.getParent());
	}
	
	/**
	 * Copies the caller's values onto a new collector, with the output named baseName plus ".prc".
	 * It then applies fixed defaults: empty scale, translate and compress on, a stack size of
	 * 4096, and every database flag off. The midp flag is true only when appType is "midp".
	 */
	private Jad2PrcBuildStageCollector getJad2PrcCollector(String baseName, String appType, String appName, String creatorID, String incFile, String platformString, String jadFile, 
			String largeIconFilePath, String smallIconFilePath, String keystoreFilePath, boolean highResolution, boolean saveDebugInfo) throws CoreException {
		Jad2PrcBuildStageCollector collector = new Jad2PrcBuildStageCollector();
		collector.setAppType(appType);
		collector.setPlatform(platformString);		

		collector.setInputFileName(incFile);
		collector.setJadFileName(jadFile);
		collector.setOutputFileName(baseName + ".prc"); //$NON-NLS-1$
		collector.setApplicationName(appName);
		collector.setCreatorId(creatorID);
		collector.setLargeIconFileName(largeIconFilePath);
		collector.setSmallIconFileName(smallIconFilePath);
		collector.setKeystoreFileName(keystoreFilePath);		
		collector.setHighResolution(highResolution);
		collector.setSaveDebugInfo(saveDebugInfo);		

		collector.setScale(""); //$NON-NLS-1$
		collector.setTranslate(true);
		collector.setMidp(appType.equals("midp")); //$NON-NLS-1$
		collector.setCompress(true);
		collector.setStackSize(4096);
		collector.setDbFlagBackup(false);
		collector.setDbFlagBundle(false);
		collector.setDbFlagHidden(false);
		collector.setDbFlagLaunchableData(false);
		collector.setDbFlagProtect(false);
		collector.setDbFlagReset(false);
		
		return collector;
	}

	/**
	 * Copies sourcePath into folder under its last path segment and returns that segment. It
	 * returns the name even when the copy fails; the IOException is only logged.
	 */
	public String copyFileToBuildFolder(String sourcePath, IFolder folder) {		
		//return short filename of the resulting filename in the build folder
		File sourceFile = new File(sourcePath);
		// Normalising separators lets a single lastIndexOf('/') find the name in both Windows and
		// Unix paths. For example, "C:\icons\big.bmp" becomes "C:/icons/big.bmp" and yields
		// "big.bmp".
		sourcePath = sourcePath.replace('\\', '/');
		String shortFileName = sourcePath.substring(sourcePath.lastIndexOf('/') + 1);
		IPath destination = folder.getFullPath().append(shortFileName);
		IFile destinationIFile = PalmOSToolingPlugin.getWorkspace().getRoot().getFile(destination);
		// The workspace file is resolved to its local file-system location so java.io can write to
		// it directly.
		File destinationFile = new File(destinationIFile.getLocation().toOSString());
		try {
		copyFile(sourceFile, destinationFile);	
		} catch (IOException ioe) {
			PalmOSToolingPlugin.log(ioe);
		}
		return shortFileName;
	}
	
	/**
	 * Copies the bytes through a 1024-byte buffer until read returns -1. Each write is limited to
	 * bytesRead, so a short last block is not padded. An existing out file is overwritten.
	 */
	public void copyFile(File in, File out) throws IOException {
		FileInputStream fis  = new FileInputStream(in);
		FileOutputStream fos = new FileOutputStream(out);
		byte[] byteBuffer = new byte[1024];
		int bytesRead = 0;
		while ( (bytesRead = fis.read(byteBuffer)) != -1) {
			fos.write(byteBuffer, 0, bytesRead);
		}
		fis.close();
		fos.close();
	}
}
