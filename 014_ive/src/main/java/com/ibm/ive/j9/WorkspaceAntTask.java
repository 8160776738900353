package com.ibm.ive.j9;

import org.apache.tools.ant.BuildException;
import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public class WorkspaceAntTask extends AntTask {
	private IFile fAntfile;
	
	/**
	 * launches an Ant build file.
	 * 
	 * @exception BuildException the build exception
	 */
	public void execute() throws BuildException {
		
		if (fAntfile == null) {
			 // buildException always throws, so fAntfile is never null below.
			 buildException(J9Plugin.getString("AntTask.No_valid_ant_file_specified_1")); //$NON-NLS-1$
		}
		
		String[] args = new String[] {"-buildfile", fAntfile.getLocation().toOSString()}; //$NON-NLS-1$
		
		try {
			new AntRunner().run(args);
		} catch (BuildException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure is logged and reported as a build failure.
			J9Plugin.log(e);
			throw new BuildException(e);
		} 
	}
	
	public void setAntFile(String filePath) {
		// Null when the path does not resolve to a workspace file or the refresh fails; execute
		// then reports it.
		fAntfile = getFile(filePath);
	}
}
