/*
 * Represents a .jxe or .jar archive as a launchable build output. When built from a jxelink
 * target, it carries the startup class, prereqs and archive kind taken from the options file;
 * otherwise it reads the startup class lazily from the archive itself. The kind selects the
 * launchable type id, and assignClassToLaunch hands the startup class to the VM run configuration.
 */
package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.j9.J9Plugin;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.launching.j9.JxeInfo;

public class JxeBuildable extends ResourceBuildable {
	public static final String JAR_LAUNCHABLE_TYPE =
		"com.ibm.ive.j9.JarBuildable"; //$NON-NLS-1$
	/** The resource extension used by jar archives */
	public static final String JAR_EXTENSION = "jar"; //$NON-NLS-1$
	/** The resource extension used by all zip archives */
	public static final String ZIP_EXTENSION = "zip"; //$NON-NLS-1$
	
	public static final String JXE_LAUNCHABLE_TYPE =
		"com.ibm.ive.j9.JxeBuildable"; //$NON-NLS-1$
	/** The resource extension used by all jxe archives */
	public static final String JXE_EXTENSION = "jxe"; //$NON-NLS-1$
	
	private String fStartupClass;
	private boolean fIsJxe;
	private List prereqs;

	/**
	 * Leaves the startup class, prereqs and kind unset; fIsJxe stays false, so getStartupClass
	 * reads the file as a jar manifest.
	 */
	public JxeBuildable(IFile element, ILaunchableFinder finder) {
		super(element, finder);
	}
	
	public JxeBuildable(IFile element, ILaunchableFinder finder, String platform, BuildScript script, String targetName, String targetDescr, String startupClass, List prereqs, boolean isJxe) {
		super(element, finder, platform, script, targetName, targetDescr);
		fStartupClass= startupClass;
		this.prereqs = prereqs;
		fIsJxe= isJxe;
	}
	
	private IFile getFile() {
		return (IFile) getElement();
	}
	
	public String getStartupClass() {
		// A known startup class is returned without opening the archive. A null result is not
		// cached, so every call for such an archive reads the file again.
		if (fStartupClass != null) {
			return fStartupClass;
		}
		try {
			if (isJxe()) {
				// For jxe archives, the startup class is read from the archive's contents through
				// JxeInfo.
				JxeInfo jxeInfo= new JxeInfo(getFile().getContents());
				fStartupClass= jxeInfo.getStartupClass();
			} else {
				JarFile jar= new JarFile(getFile().getLocation().toFile());
				try {
					Manifest manifest= jar.getManifest();
					if (manifest != null) {
						fStartupClass=
							manifest.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
					}
				} finally {
					// The jar is closed in a finally block, so it is closed even when reading the
					// manifest fails.
					jar.close();
				}
			}
		} catch (CoreException e) {
			J9Plugin.log(e);
		} catch (IOException e) {
			J9Plugin.log(e);
		}	
		// An empty value becomes null, so callers need to test only for null.
		if ("".equals(fStartupClass)) { //$NON-NLS-1$
			fStartupClass= null;
		}
		return fStartupClass;
	}
	
	public boolean isJxe() {
		return fIsJxe;
	}
	
	public List getPrereqs() {
		return prereqs;
	}
	
	public IFile getBuildArchive() {
		return (IFile)getElement();
	}

	public String getLaunchableType() {
		return isJxe() ? JXE_LAUNCHABLE_TYPE : JAR_LAUNCHABLE_TYPE;
	}
	
	public void assignClassToLaunch(DeviceVMRunnerConfiguration vmRunConfig) throws CoreException {
		String startupClass = getStartupClass();
		// An archive with no startup class is reported through J9Plugin.abort before the run
		// configuration is set.
		if (startupClass == null) {
			String msgformat= J9Plugin.getString("Launch.No_startupclass_defined_in_archive_{0}_1"); //$NON-NLS-1$
			String[] msgargs= {getElementName()};
			String msg= MessageFormat.format(msgformat, msgargs);
			J9Plugin.abort(msg, null, 0);
		}
		vmRunConfig.setClassToLaunch(startupClass);
	}
}
