/*
 * Ant task that runs the PilRC resource compiler on one rcp file. It builds the command line from
 * the executable path stored in the plugin preferences, an include directory, the rcp file and the
 * output directory. After the run it refreshes the output folder in the workspace. The rcp file
 * and output directory are required; the include directory defaults to the project location.
 */
package com.ibm.ive.palmos.tooling.builder;

import com.ibm.ive.j9.AntTask;
import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;

public class PilrcTask extends AntTask {

	private IFile fRcpFile;
	private IContainer fOutputDir;
	private IContainer fIncludeDir;
	
	public void execute() throws BuildException {
		// The rcp file and output directory are checked before anything runs, because runPilrc
		// reads the location of both.
		if (fRcpFile == null) {
			buildException(PalmOSToolingPlugin.getString("PalmOSTooling.PilrcTask__No_valid_rcp_file_specified_in_pilrc_Ant_task_1")); //$NON-NLS-1$
		}
		   	
		if (fOutputDir == null) {
			buildException(PalmOSToolingPlugin.getString("PalmOSTooling.PilrcTask__No_valid_output_directory_file_specified_in_pilrc_Ant_task_2")); //$NON-NLS-1$
		}
		
		try {
			runPilrc();
		} catch(CoreException e) {
			PalmOSToolingPlugin.log(e);
			// The CoreException is logged to the plugin log and also passed to buildException.
			buildException(e);
		}
	}
	
	public void setRcpFile(String path) {
		fRcpFile = getFile(path);
	}

	public void setOutputDir(String path) {
		fOutputDir = getContainer(path);
	}
	
	public void setIncludeDir(String path) {
		fIncludeDir = getContainer(path);
	}
	
	private void runPilrc() throws CoreException {
		ArrayList command = new ArrayList();
		
		IPreferenceStore preferenceStore = PalmOSToolingPlugin.getPlugin().getPreferenceStore(); 
		String location = preferenceStore.getString("pilRCPath"); //$NON-NLS-1$
		
		// The preference may be null or empty when no compiler path has been configured.
		if(location == null || "".equals(location)) {
			buildException(PalmOSToolingPlugin.getString("PalmOSTooling.PilrcTask__No_PilRC_resource_compiler_configured_4")); //$NON-NLS-1$
		}
		
		command.add(location);
		command.add("-I"); //$NON-NLS-1$
		// The command ends up as [compiler path, "-I", include dir, rcp file, output dir], each
		// given as an operating system path.
		command.add(
				(fIncludeDir == null ? 
						getDefaultIncludeDir() :
						fIncludeDir.getLocation().toOSString()));
		command.add(fRcpFile.getLocation().toOSString());		
		command.add(fOutputDir.getLocation().toOSString());
		
		run(command);
				
		// Refreshes the output folder so that the files written by the external compiler become
		// visible in the workspace.
		WorkspaceUtil.refreshOutputFolder(fOutputDir);
	}
	
	private String getDefaultIncludeDir() {
		return getIProject().getLocation().toOSString();
	}
}
