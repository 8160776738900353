/*
 * Compiles a Palm resource (rcp) file with the PilRC resource compiler into an output directory.
 * Ant passes in paths, which are resolved to workspace resources. execute checks that the rcp file
 * and output directory are set, then builds and runs the command. The compiler location comes from
 * the generic Palm device type's configuration. A CoreException raised during the run is logged
 * and passed to buildException.
 */
package com.ibm.ive.prc.builder;

import com.ibm.ive.j9.AntTask;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.IDeviceType;
import com.ibm.ive.prc.PrcPlugin;
import com.ibm.ive.prc.deviceconfig.PalmSuperDeviceType;

import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class PilrcTask extends AntTask {
	private IFile fRcpFile;
	private IContainer fOutputDir;
	private IContainer fIncludeDir;
	
	public void execute() throws BuildException {
		if (fRcpFile == null)
			buildException(PrcPlugin.getString("Prc.PilrcTask__No_valid_rcp_file_specified_in_pilrc_Ant_task_1")); //$NON-NLS-1$
		if (fOutputDir== null)
			buildException(PrcPlugin.getString("Prc.PilrcTask__No_valid_output_directory_file_specified_in_pilrc_Ant_task_2")); //$NON-NLS-1$
		try {
			runPilrc();
		} catch (CoreException e) {
			PrcPlugin.log(e);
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
		// build the command line
		ArrayList command = new ArrayList();
		// The compiler path is read from the device type registered under this ID, cast to the
		// Palm type that stores it.
		IDeviceType palmSuper = DeviceFactory.getInstance().getDeviceType("com.ibm.ive.prc.PalmGeneric");
		String location = ((PalmSuperDeviceType) palmSuper).getPilRcPath();
		// A null or empty path means no compiler is configured.
		if (location == null || "".equals(location)) {
			buildException(PrcPlugin.getString("Prc.PilrcTask__No_PilRC_resource_compiler_configured_4"));
		}
		command.add(location);
		command.add("-I"); //$NON-NLS-1$
		// With no include directory set, the project's own location follows -I, so the arguments
		// are always compiler, -I, include dir, rcp file, output dir.
		command.add(fIncludeDir == null ? getDefaultIncludeDir() : fIncludeDir.getLocation().toOSString()); 
		command.add(fRcpFile.getLocation().toOSString());
		command.add(fOutputDir.getLocation().toOSString());
		// run
		run(command);
		refreshOutputFolder(fOutputDir);
	}

	private String getDefaultIncludeDir() {
		return getIProject().getLocation().toOSString();
	}
}
