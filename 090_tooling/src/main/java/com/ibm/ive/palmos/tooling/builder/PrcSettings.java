/*
 * Holds the settings for a PRC build, extending the JXE settings with Palm application fields and
 * fixing the platform to Palm OS 5. The constructor adds each resolved library's Java path to the
 * build contents. It also adds map-file paths and records their prerequisites. The overridden
 * option methods adjust what the smartlinker receives: segmented jar output, no launchable
 * excludes, and a startup class only for template JAD launchables.
 */
package com.ibm.ive.palmos.tooling.builder;

import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;
import com.ibm.ive.j9.runtimeinfo.LibraryElement;
import com.ibm.ive.j9.runtimeinfo.LibraryEnvironment;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.j9.runtimeinfo.ui.LibrarySelectionState;
import com.ibm.ive.j9.util.paths.PathList;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.j9.util.paths.RelPath;
import com.ibm.ive.jxe.builder.JxeSettings;
import com.ibm.ive.midp.launchconfig.TemplateJadLaunchable;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.j9.J9Launching;

public class PrcSettings extends JxeSettings {
	private String fCreatorID;
	private String fApplicationName;
	private String fLargeIconFilePath;
	private String fSmallIconFilePath;
	private String fKeystoreFilePath;
	private boolean fHighResolution;
	private boolean fSaveDebugInfo;
	
	public PrcSettings(boolean removeUnused, boolean obfuscate,
			ILaunchable launchable, String outputFile) {
		// The platform is always the Palm OS 5 specification looked up by its short name, whatever
		// the caller wants.
		super(removeUnused, obfuscate, launchable, outputFile, RuntimeInfoFactory.getRuntimeInfo().getPlatformSpecification(PalmOSToolingPlugin.getString("PalmOSTooling.PalmOS5_short_name"))); //$NON-NLS-1$
		
		PathList cp = getContents();
		IJavaProject javaProject = JavaCore.create(launchable.getProject());
		try {
			PathResolvers.getSmartlinkerPathResolver(J9Launching.getDefaultJ9VMInstall());	

			LibraryEnvironment libEnv = new LibraryEnvironment();
			libEnv.requirePlatform(getPlatform());
			// Library resolution is limited to the Palm platform set just above, so only
			// realizations for that platform add to the contents.
			LibrarySelectionState libState = new LibrarySelectionState(javaProject, libEnv);
			Iterator realizations = libState.getResolvedRealizations().iterator();
			while (realizations.hasNext()) {
				ILibraryRealization rel = (ILibraryRealization)realizations.next();
				Iterator elements = rel.getJavaElements().iterator();
				while (elements.hasNext()) {
					LibraryElement el = (LibraryElement)elements.next();
					cp.add(el.getJavaPath());
					RelPath mapFilesPath = el.getMapFilesPath();
					// Prerequisites are recorded only for elements that have map files. Elements
					// with an empty map path add just their Java path.
					if (!mapFilesPath.isEmpty()) {
						cp.add(mapFilesPath);
						addPrereq(el.getPrereqName());
					}
				}
			}
		} catch (Exception e) {
			PalmOSToolingPlugin.log(e);
		}
		setContents(cp);	
		
		
	}
	
	public String getApplicationName()	{
		return fApplicationName;
	}
	
	public String getCreatorID()	{
		return fCreatorID;
	}
	
	public String getLargeIconFilePath() {
		return fLargeIconFilePath;
	}
	
	public String getSmallIconFilePath() {
		return fSmallIconFilePath;	
	}
	
	public String getKeystoreFilePath() {
		return fKeystoreFilePath;
	}
	
	public void setApplicationName(String applicationName) {
		fApplicationName = applicationName;	
	}
	
	public void setCreatorID(String creatorID)	{
		fCreatorID = creatorID;
	}
	
	public void setLargeIconFilePath(String largeIconFilePath) {
		fLargeIconFilePath = largeIconFilePath;

	}
	
	public void setSmallIconFilePath(String smallIconFilePath) {
		fSmallIconFilePath = smallIconFilePath;

	}
	
	public void setKeystoreFilePath(String keystoreFilePath) {
		fKeystoreFilePath = keystoreFilePath;
	}

	/**
	 * Adds segmented jar output with a maximum segment size to the options built by JxeSettings.
	 */
	public List getSmartlinkerOptions() {
		List options = super.getSmartlinkerOptions();
		options.add("-segmented"); //$NON-NLS-1$
		options.add("-maxSegmentSize 0xffdc"); //$NON-NLS-1$
		options.add("-outputType jar"); //$NON-NLS-1$ 
		return options;
	}
	
	/**
	 * Returning an empty list means no classes of the launchable are excluded from the link.
	 */
	protected List getLaunchableExcludeOptions() {
		//no exclude options for PRC builds
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * Adds the AppManager startup class only for TemplateJadLaunchable. Every other launchable
	 * gets an empty collection.
	 */
	protected Collection getStartupClassOptions() {
		List options = new ArrayList(1);
		if (getLaunchable() instanceof TemplateJadLaunchable) {
			options.add("-startupClass \"javax.microedition.lcdui.AppManager\""); //$NON-NLS-1$ 
		}
		return options;
	}

	public boolean isHighResolution() {
		return fHighResolution;
	}

	public void setHighResolution(boolean highResolution) {
		fHighResolution = highResolution;
	}

	public boolean isSaveDebugInfo() {
		return fSaveDebugInfo;
	}

	public void setSaveDebugInfo(boolean saveDebugInfo) {
		fSaveDebugInfo = saveDebugInfo;
	}
}
