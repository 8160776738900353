/*
 * Describes the Palm platform for the build-file generator. It produces a jxe2prc target that
 * depends on the jxelink target and turns the linked .jxe into a .prc, and this target is the main
 * one. The wizard and addJxe2PrcAttributes share one PalmBuildInfo, so the task's creator id and
 * application name are whatever the page stored before the targets are built.
 * addTargetInfoToOptions also turns on segmented output with a 65500-byte maximum segment size.
 */
package com.ibm.ive.prc.buildfile;

import com.ibm.ive.j9.ChainedWizard;
import com.ibm.ive.jxe.buildfile.BuildFile;
import com.ibm.ive.jxe.buildfile.ILibrarySpecificExtension;
import com.ibm.ive.jxe.buildfile.PlatformSpecificBuild;
import com.ibm.ive.jxe.options.OptionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;

public class PalmPlatformSpecificBuild extends PlatformSpecificBuild {
	/**
	 * Filled in by PalmBuildPage through the wizard and read when the jxe2prc attributes are
	 * written.
	 */
	protected PalmBuildInfo fPalmBuildInfo = new PalmBuildInfo();
	
	public PalmPlatformSpecificBuild() {
	}
	
	protected String getLaunchableExtension() {
		return "prc";
	}

	public String getMainTargetName(ILibrarySpecificExtension libSpecific) {
		return getJxe2PrcTargetName();
	}

	public ChainedWizard getPlatformWizard() {
		return new PalmBuildWizard(fPalmBuildInfo, getProjectPackageInfo());
	}

	protected void addTargetInfoToOptions() throws OptionException {
		super.addTargetInfoToOptions();
		
		PalmOptionsSetter setter = new PalmOptionsSetter(getOptionAccess());
		
		setter.addSegmentedOption();
		setter.addSegmentSizeOption();
	}

	public Element[] getTargets(ILibrarySpecificExtension libSpecific) {
		// Returns the jxe2prc target first, then the jxelink target it depends on.
		return new Element[] { getJxe2PrcTarget(), getJxelinkTarget()};
	}

	protected Element getJxe2PrcTarget() {

		List depends = new ArrayList();
		// The dependency on the jxelink target makes Ant link the .jxe before jxe2prc reads it.
		depends.add(BuildFile.getTargetName(getJxelinkTarget()));
		Element	target= getBuildFile().createTarget(getJxe2PrcTargetName(), depends);
		
		Element jxe2prcTask = getBuildFile().getDocument().createElement(IPalmBuildElementAndAttributeNames.PRC_TASKNAME);
		addJxe2PrcAttributes(jxe2prcTask);
		target.appendChild(jxe2prcTask);
		return target; 
	}
	
	protected void addJxe2PrcAttributes(Element jxe2prcTask) {
		jxe2prcTask.setAttribute(IPalmBuildElementAndAttributeNames.APPNAME_ATTR, fPalmBuildInfo.getAppName());
		jxe2prcTask.setAttribute(IPalmBuildElementAndAttributeNames.CREATORID_ATTR, fPalmBuildInfo.getUuid());
		jxe2prcTask.setAttribute(IPalmBuildElementAndAttributeNames.OUTPUT_ATTR,getPrcFilePath());
			
		// the remaining attributes are set explicitly to fixed values
		jxe2prcTask.setAttribute(IPalmBuildElementAndAttributeNames.TRANSLATE_ATTR, "true"); //$NON-NLS-1$
		// An empty scale makes Jxe2PrcTask.setScale add a bare "-scale" flag with no factor.
		jxe2prcTask.setAttribute(IPalmBuildElementAndAttributeNames.SCALE_ATTR, ""); //$NON-NLS-1$
		// Ant turns "true" into the boolean setters, so translate and compress add "-translate"
		// and "-compress".
		jxe2prcTask.setAttribute(IPalmBuildElementAndAttributeNames.COMPRESS_ATTR, "true"); //$NON-NLS-1$
		
		// The fileset includes only the .jxe; without a .jxe, Jxe2PrcTask fails its validity
		// check.
		Element eFileSetJxe = getFileSet(getJxeFileName());
		jxe2prcTask.appendChild(eFileSetJxe);
	}
	
	protected String getJxe2PrcTargetName() {
		return getProjectPackageInfo().getTargetName(IPalmBuildElementAndAttributeNames.PRC_TASKNAME);
	}
	
	protected String getPrcFilePath() {
		// Appends the extension to the output path, for example "out/MyApp" becomes
		// "out/MyApp.prc".
		return getProjectPackageInfo().getOutputNamePath() + "." + "prc";
	}
	
	protected String getJxeFileName() {
		return getProjectPackageInfo().getBuildName() + "." + "jxe";
	}
	
	protected Element getFileSet(String filePattern) {
		Element eFileSet = getBuildFile().getDocument().createElement("efileset");
		// The fileset directory is the platform's short name. Task paths are taken relative to the
		// project.
		eFileSet.setAttribute("dir", getProjectPackageInfo().getPlatformInfo().getShortName());
		
		Element includeBin = getBuildFile().getDocument().createElement("include");
		includeBin.setAttribute("name", filePattern);
		eFileSet.appendChild(includeBin);
		return eFileSet;
	}
	
	public IResource getLaunchableResource(ILibrarySpecificExtension libSpecific) {		
		return defaultPlatformResource();
	}
	
	public List getRelevantJxelinkOptions() {
	   	// Keeps every jxelink option except the last one. For example, five options give the first
	   	// four. An empty JXELINK_OPTIONS would make the array size negative and throw.
	   	String[] relOptions = new String[JXELINK_OPTIONS.length-1];
		System.arraycopy(JXELINK_OPTIONS,0,relOptions,0,relOptions.length);
		return Arrays.asList(relOptions);
	}
}
