/*
 * Represents a .prc file as a launchable buildable. A build target creates it with its JXE
 * buildable, platform and script data. A plain project scan uses the two-argument constructor,
 * which leaves the JXE buildable null. The run name and creator id are parsed from the file's
 * header through PrcInfo on every call, so they follow the file's current contents.
 */
package com.ibm.ive.prc.launchconfig;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.j9.launchconfig.ILaunchableFinder;
import com.ibm.ive.j9.launchconfig.JxeBuildable;
import com.ibm.ive.j9.launchconfig.ResourceBuildable;
import com.ibm.ive.prc.PrcPlugin;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class PrcBuildable extends ResourceBuildable {
	public static final String PRC_FILE_EXTENSION="prc"; //$NON-NLS-1$
	public static final String LAUNCHABLE_TYPE="com.ibm.ive.prc.PrcBuildable";  //$NON-NLS-1$
	/**
	 * This is null when the two-argument constructor was used, and getBuildArchive and getPrereqs
	 * then return null.
	 */
	private JxeBuildable fJxeBuildable;
	
	   
	public PrcBuildable(IResource element, ILaunchableFinder finder) {
		super(element, finder);
	}

	public PrcBuildable(IResource element, ILaunchableFinder finder,JxeBuildable jxeBuildable, String platform,BuildScript script, String targetName, String targetDescr) {		
		super(element,finder,platform,script,targetName,targetDescr);
		this.fJxeBuildable = jxeBuildable;
	}

	/**
	 * Returns the application name stored in the header of the .prc file.
	 */
	public String getRunApp() throws CoreException {		
		try {	
			// The element is assumed to be a file; any other resource type makes this cast throw
			// ClassCastException.
			IFile prcResource = (IFile) getElement();
		    PrcInfo prcInfo = new PrcInfo(prcResource.getContents());
			return prcInfo.name;		
		} catch (IOException e) {
			PrcPlugin.abort(PrcPlugin.getString("PrcBuildable.prc_not_available_2"), e, 0);
			return "";
		}		
	}

	/**
	 * Returns the creator id stored in the header of the .prc file.
	 */
	public String getCreatorId() throws CoreException {
		try {
			IFile prcResource = (IFile) getElement();
			PrcInfo prcInfo = new PrcInfo(prcResource.getContents());
			// The creator id is the four bytes at header offset 64, cut at the first zero byte.
			return prcInfo.id;
		} catch (IOException e) {
			PrcPlugin.abort(PrcPlugin.getString("PrcBuildable.prc_not_available_2"), e, 0); //$NON-NLS-1$
			return "";
		}
	}

	/**
	 * @see com.ibm.ive.j9.launchconfig.IBuildable#getLaunchableType()
	 */
	public String getLaunchableType() {
		return LAUNCHABLE_TYPE;
	}
	/**
	 * @see com.ibm.ive.j9.launchconfig.IBuildable#getBuildArchive()
	 */
	public IFile getBuildArchive() {
		// The archive is the file element of the JXE buildable that the build target depends on.
		return fJxeBuildable==null?null:(IFile)fJxeBuildable.getElement();
	}

	/**
	 * @see com.ibm.ive.j9.launchconfig.IBuildable#getPrereqs()
	 */
	public  List getPrereqs() {
		return fJxeBuildable==null?null:fJxeBuildable.getPrereqs();
	}		
		
}
