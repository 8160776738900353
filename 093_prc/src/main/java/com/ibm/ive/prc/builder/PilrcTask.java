/*
 * Ant task that runs the PilRC resource compiler on an .rcp file. Setters resolve the rcpFile,
 * outputDir and includeDir attributes to workspace resources. execute checks the required ones,
 * then runPilrc builds the command: compiler path, -I with an include directory, input file,
 * output directory. After running it, the task refreshes the output folder so the workspace sees
 * the new files. The compiler path comes from the Palm device type held by the device factory.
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
import org.eclipse.core.runtime.CoreException;

public class PilrcTask extends AntTask {

	/* Compiles a .rcp file (resources) calling the configured pilrc exe module to do so. */
	
	private IFile fRcpFile;
	private IContainer fOutputDir;
	private IContainer fIncludeDir;

	public void execute() throws BuildException {
		// Checks the two required attributes before runPilrc dereferences them; includeDir is
		// optional.
		if (fRcpFile == null) {
			buildException(PrcPlugin.getString("Prc.PilrcTask__No_valid_rcp_file_specified_in_pilrc_Ant_task_1")); //$NON-NLS-1$
		}
		if (fOutputDir == null) {
			buildException(PrcPlugin.getString("Prc.PilrcTask__No_valid_output_directory_file_specified_in_pilrc_Ant_task_2")); //$NON-NLS-1$
		}
		
		try {
			runPilrc();	
		} catch(CoreException e) {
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
		ArrayList command = new ArrayList();
		// The cast requires the device type registered under this id to be a PalmSuperDeviceType,
		// or it throws ClassCastException.
		IDeviceType palmSuper = DeviceFactory.getInstance().getDeviceType("com.ibm.ive.prc.PalmGeneric");
		String location = ((PalmSuperDeviceType)palmSuper).getPilRcPath();
		// A null or empty path means no PilRC compiler has been configured for the device type.
		if (location == null || "".equals(location)) {
			buildException(PrcPlugin.getString("Prc.PilrcTask__No_PilRC_resource_compiler_configured_4"));
		}
		command.add(location);
		command.add("-I");
		// Without an includeDir, the project's own location is used as the include path.
		command.add(fIncludeDir == null ? getDefaultIncludeDir() : fIncludeDir.getLocation().toOSString());
		command.add(fRcpFile.getLocation().toOSString());
		command.add(fOutputDir.getLocation().toOSString());
		
		run(command);		
		refreshOutputFolder(fOutputDir);
	}
	
	private String getDefaultIncludeDir() {
		return getIProject().getLocation().toOSString();
	}

}
