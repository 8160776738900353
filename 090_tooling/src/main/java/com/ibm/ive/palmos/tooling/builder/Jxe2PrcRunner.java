package com.ibm.ive.palmos.tooling.builder;

import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.jxe.builder.IAntBuildLogger;
import com.ibm.ive.jxe.builder.Runner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.AbstractVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;

/**
 * Runs the Jxe2Prc tool
 */
public class Jxe2PrcRunner {
	private IFile fOutputFile;
	private List fFileSets = new ArrayList(10);
	private List fFilesToInclude = new ArrayList(10);
	private String fCreatorId;
	private String fApplicationName;
	private String fCommandOption;
	private boolean fLibrary;
	private boolean fMidp; 
	private boolean fTranslateImage; 
	private boolean fCompress; 
	private boolean fOptionsDB;
	private String fScale = null;
	private String fCrop = null;
	private String[] fVMOptions = null;
	private boolean fContainsJxe = false;
	private String fIveDir;
	
	
	/**
	 * Sets the name of the creator 
	 * @param creatorId The name of the creator 
	 */
	public void setCreatorId(String creatorId) {
		this.fCreatorId = creatorId;
	}

	/**
	 * Sets the name of the application 
	 * @param appName The name of the application 
	 */
	public void setApplicationName(String appName) {
		this.fApplicationName = appName;
	}
	
	/**
	 * Sets the location of the prc file to create 
	 * @param outputFile The prc file location
	 */
	public void setOutputFile(IFile outputFile) {
		this.fOutputFile = outputFile;
	}

	/**
	 * Sets the command option 
	 * @param commandOption the command option 
	 */
	public void setCommandOption(String commandOption) {
		this.fCommandOption = commandOption;
	}

	/**
	 * Sets if library type desired 
	 * @param isLibrary if library type desired
	 */
	public void setLibrary(boolean isLibrary) {
		this.fLibrary = isLibrary;
	}


	/**
	 * Sets the list of java files to include 
	 * @param filesToInclude a list of java files to include 
	 */
	public void setFilesToInclude(List filesToInclude) {
		fFilesToInclude.clear();
		fFilesToInclude.addAll(filesToInclude);
	}
	
	
	

	public void runJxe2prc(IAntBuildLogger logger) throws Exception {
		if (logger == null){
			 logger = new IAntBuildLogger() { 
			 	public void log(String msg) {}
			 	public void log(String msg, int msgLevel) {}
			 };
		}
		
		Vector command = new Vector();
		// jxe2prc is taken from the IVE bin folder, unlike jad2prc, which lives under
		// runtimes/palmos/tools.
		command.add(new StringBuffer(String.valueOf(getIveDir())).append(File.separator).append("bin").append(File.separator).append("jxe2prc").toString()); //$NON-NLS-3$ //$NON-NLS-1$ //$NON-NLS-2$

		// The creator ID and application name are positional and always added, even when null. The
		// tool relies on their order.
		command.addElement(this.fCreatorId);	
		command.addElement(this.fApplicationName);
		if (this.fCommandOption != null){
			command.addElement(new StringBuffer("-cmd:").append(fCommandOption).toString()); //$NON-NLS-1$
		}
		if (this.fLibrary){
			command.addElement("-library"); //$NON-NLS-1$
		}	
	
		// -nologo is always passed.
		command.addElement("-nologo"); //$NON-NLS-1$
	
		if (this.fMidp)
			command.addElement("-midp"); //$NON-NLS-1$

		if (this.fTranslateImage)
			command.addElement("-translate"); //$NON-NLS-1$

		if (this.fCompress)
			command.addElement("-compress"); //$NON-NLS-1$

		if (this.fOptionsDB)
			command.addElement("-optionsDB");  //$NON-NLS-1$

		// Each array entry becomes its own -vmOption pair. An empty array adds nothing.
		if (this.fVMOptions != null){
			for (int i =0; i < this.fVMOptions.length; i++){
				command.addElement("-vmOption"); //$NON-NLS-1$
				command.addElement(this.fVMOptions[i]);
			}
		}  

		if (this.fScale != null)
			command.addElement(this.fScale);  

		if (this.fCrop != null)
			command.addElement(this.fCrop);
				
	
		// The included files come before the output path, and the output location is always the
		// last argument. fOutputFile must be set, or this line fails.
		command.addAll(this.fFilesToInclude);
		command.addElement(this.fOutputFile.getLocation().toOSString());

		run(logger, command);
		
		// refresh new files
		IContainer folder = this.fOutputFile.getParent();
		WorkspaceUtil.refreshOutputFolder(folder);
	}
	
	private IPath getTheIveDir() {
		return new Path(((org.eclipse.jdt.launching.AbstractVMInstall) J9Launching.getDefaultJ9VMInstall()).getInstallLocation().getAbsolutePath());
	}
	
	/**
	 * Runs the given command line
	 */
	private void run(IAntBuildLogger logger, List command) throws Exception
	{
		String [] env = null;
		
		String osName = System.getProperty("os.name"); //$NON-NLS-1$
		if (osName != null){
			osName = osName.toLowerCase();
			// On Linux, LD_LIBRARY_PATH is set to the palmos tools/linux folder under the default
			// J9 install.
			if (osName.indexOf("linux") != -1){ //$NON-NLS-1$
				String libPath = new StringBuffer(getTheIveDir().toOSString()).append(File.separator).append("runtimes").append(File.separator).append("palmos").append(File.separator).append("tools").append(File.separator).append("linux").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				env = new String[]{new StringBuffer("LD_LIBRARY_PATH=").append(libPath).toString()}; //$NON-NLS-1$
			}
		}
		Runner r = new Runner (logger, null);
		r.run(command, env);
		// Exec errors recorded by Runner are rethrown to the caller.
		if (r.gotErrorInExec()) 
			throw r.getErrorInExec();
	}

	/**
	 * @param optionsDB The fOptionsDB to set.
	 */
	public void setOptionsDB(boolean optionsDB) {
		this.fOptionsDB = optionsDB;
	}
	
	/**
	 * @param vmOptions The VM options to set.
	 */
	public void setVMOptions(String[] vmOptions) {
		this.fVMOptions = vmOptions;
	}
	
	
	/**
	 * @param midp The flag to set.
	 */
	public void setMidp(boolean midp) {
		this.fMidp = midp;
	}
	
	/**
	 * @param compress The flag to set.
	 */
	public void setCompress(boolean compress) {
		this.fCompress = compress;
	}
	
	/**
	 * @param translate The flag to set.
	 */
	public void setTranslate(boolean translate) {
		this.fTranslateImage = translate;
	}

	/**
	 * @param crop The string to set.
	 */
	public void setCrop(String crop) 
	{
		if(crop!=null){
			if(crop.length()>0) {
				// A non-empty value becomes -crop:value. An empty string gives a bare -crop, and
				// null keeps the previous setting.
				this.fCrop = new StringBuffer("-crop:").append(crop).toString(); //$NON-NLS-1$
			}
			else {
				this.fCrop = "-crop"; //$NON-NLS-1$
			}
		}
	}
	

	/**
	 * @param scale The string to set.
	 */
	public void setScale(String scale) 
	{
		if(scale!=null){
			if(scale.length()>0) {
				// A non-empty value becomes -scale:value. An empty string gives a bare -scale, and
				// null keeps the previous setting.
				this.fScale = new StringBuffer("-scale:").append(scale).toString(); //$NON-NLS-1$
			}
			else {
				this.fScale = "-scale"; //$NON-NLS-1$
			}
		}
	}
	

	public void setIveDir(String iveDir) {
		fIveDir = iveDir;
	}
	public String getIveDir() {
		return fIveDir;
	}

	/**
	 * Any OS other than Linux is treated as win32.
	 */
	public String getOSDirectory() {
		String osName = System.getProperty("os.name"); //$NON-NLS-1$
		if (osName != null){
			osName = osName.toLowerCase();
			if (osName.indexOf("linux") != -1){ //$NON-NLS-1$
				return "linux"; //$NON-NLS-1$
			}
		}
		return "win32"; //$NON-NLS-1$
	}
}
