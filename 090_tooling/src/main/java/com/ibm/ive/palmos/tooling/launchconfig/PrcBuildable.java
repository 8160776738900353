/*
 * Represents one .prc file as a launchable. When it is built from a build target, it also keeps
 * the JXE buildable the target depends on, which supplies the build archive and the prerequisites.
 * When it is built from a plain file found in the workspace it has none, and those two getters
 * return null. getRunApp and getCreatorId parse the file's header with PrcInfo anew on each call.
 */
package com.ibm.ive.palmos.tooling.launchconfig;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.j9.launchconfig.ILaunchableFinder;
import com.ibm.ive.j9.launchconfig.JxeBuildable;
import com.ibm.ive.j9.launchconfig.ResourceBuildable;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * A buildable for binary PalmOS .prc files.
 */
public class PrcBuildable extends ResourceBuildable {

	public static final String PRC_FILE_EXTENSION = "prc"; //$NON-NLS-1$
	public static final String LAUNCHABLE_TYPE= "com.ibm.ive.palmos.tooling.PrcBuildable"; //$NON-NLS-1$

	private JxeBuildable fJxeBuildable;


	/**
	 * Constructor for PrcBuildable.
	 * @param element
	 */
	public PrcBuildable(IResource element, ILaunchableFinder finder) {
		// Used for .prc files found by scanning the project, so fJxeBuildable stays null.
		super(element, finder);
	}

	public PrcBuildable(IResource element, ILaunchableFinder finder, JxeBuildable jxeBuildable, String platform, BuildScript script, String targetName, String targetDescr) {
		super(element, finder, platform, script, targetName, targetDescr);
		fJxeBuildable= jxeBuildable;
	}

	/**
	 * Method getRunApp.
	 * @return String
	 */
	public String getRunApp() throws CoreException {
		try {
			// The element must be an IFile. The header is parsed on each call, and only its name
			// field is returned.
			IFile prcResource = (IFile) getElement();
			PrcInfo prcInfo = new PrcInfo(prcResource.getContents());
			return prcInfo.name;
		} catch (IOException e) {
			// A read failure, such as a file shorter than the header, is reported through abort
			// with the prc-not-available message.
			PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PrcBuildable.prc_not_available_2"), e, 0); //$NON-NLS-1$
		}
		return "";
	}

	/**
	 * Method getCreatorId.
	 * @return String
	 */
	public String getCreatorId() throws CoreException {
		try {
			IFile prcResource = (IFile) getElement();
			PrcInfo prcInfo = new PrcInfo(prcResource.getContents());
			return prcInfo.id;
		} catch (IOException e) {
			PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PrcBuildable.prc_not_available_2"), e, 0); //$NON-NLS-1$
		}
		return "";
	}


	/*
	 * @see IBuildable.getLaunchableType()
	 */
	public String getLaunchableType() {
		return LAUNCHABLE_TYPE;
	}


	public IFile getBuildArchive() {
		// The archive is the JXE buildable's element, or null when no JXE buildable was given.
		return fJxeBuildable == null ? null : (IFile) fJxeBuildable.getElement();
	}


	/**
	 * Returns the prerequisites for this jxe build.
	 * @return the buildable prerequisites for this jxe build
	 */
	public List getPrereqs() {
		return fJxeBuildable == null ? null : fJxeBuildable.getPrereqs();
	}
}
