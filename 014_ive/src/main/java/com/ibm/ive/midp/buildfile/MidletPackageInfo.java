package com.ibm.ive.midp.buildfile;

import com.ibm.ive.jxe.buildfile.ProjectPackageInfo;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class MidletPackageInfo extends ProjectPackageInfo {
    
	/**
	 * Suffix appended to the build name to get the JAD file name in the build directory.
	 */
	public static final String JAD_POSTFIX = ".jad"; //$NON-NLS-1$
    private IFile fJadFile;
    
	/**
	 * Creates an info descriptor of the specified project
	 * @param p
	 */
	public MidletPackageInfo(IProject p) {
		super(p);
	}
	public IFile getJadFile() {
		return fJadFile;
	}

	public void setJadFile(IFile jadFile) {
		fJadFile = jadFile;		
	}
	
	/**
	 * Returns the name of the jad file that will be used in the 
	 * Platform Builder Build File
	 */
	public IFile getPlatformJadFile()
	{
		// For example, build name "app" gives "app.jad" in the build directory.
		return getBuildDir().getFile(getBuildName()+JAD_POSTFIX);		
	}



}
