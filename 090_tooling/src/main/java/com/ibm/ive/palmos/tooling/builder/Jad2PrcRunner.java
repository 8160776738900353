package com.ibm.ive.palmos.tooling.builder;

import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.j9.util.PropertyFile;
import com.ibm.ive.jxe.builder.IAntBuildLogger;
import com.ibm.ive.jxe.builder.Runner;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.AbstractVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;

/**
 * Runs the jad2prc tool
 */
public class Jad2PrcRunner {
	private final String MIDLET_JAR_URL_ATTR = "MIDlet-Jar-URL"; //$NON-NLS-1$
	private final String MIDLET_VERSION_ATTR = "MIDlet-Version"; //$NON-NLS-1$
	private IFile fOutputFile;
	private IFile fJadFile;
	private IFile fLargeIconFile;
	private IFile fSmallIconFile;
	private IFile fKeystoreFile;
	private List fFileSets = new ArrayList(10);
	private List fFilesToInclude = new ArrayList(10);	
	private String fCreatorId;
	private String fApplicationName;
	private String fCommandOption;
	private String fVMOptions;	
	private boolean fLibrary;
	private boolean fHighResolution;
	private boolean fSaveDebugInfo;
	private boolean fDbFlagBundle;
	private boolean fDbFlagBackup;
	private boolean fDbFlagHidden;
	private boolean fDbFlagLaunchableData;
	private boolean fDbFlagProtect;
	private boolean fDbFlagReset;
	private int fStackSize;
	private boolean fMidp; 
	private boolean fTranslateImage; 
	private boolean fCompress; 
	private boolean fOptionsDB; 
	private String fScale = null;
	private String fCrop = null;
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
	 * Sets the large icon location 
	 * @param largeIconFile The large icon location
	 */
	public void setLargeIconFile(IFile largeIconFile) {
		fLargeIconFile = largeIconFile;
	}

	/**
	 * Sets the small icon location 
	 * @param smallIconFile The small icon location
	 */
	public void setSmallIconFile(IFile smallIconFile) {
		fSmallIconFile = smallIconFile;
	}

	/**
	 * Sets the keystore location 
	 * @param keystoreFile The keystore location
	 */
	public void setKeystoreFile(IFile keystoreFile) {
		fKeystoreFile = keystoreFile;
	}
		
	/**
	 * Sets the location of the prc file to create 
	 * @param outputFile The prc file location
	 */	
	public void setOutputFile(IFile outputFile) {
		this.fOutputFile = outputFile;
	}

	/**
	 * Sets the location of the jad descriptor file 
	 * @param jadFile The jad location
	 */	
	public void setJadFile(IFile jadFile) {
		fJadFile = jadFile;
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
	 * Sets if high resolution desired 
	 * @param isHighResolution if high resolution desired
	 */	
	public void setHighResolution(boolean isHighResolution) {
		this.fHighResolution = isHighResolution;
	}

	/**
	 * Sets if save debug information desired 
	 * @param isSaveDebugInfo if save debug information desired
	 */	
	public void setSaveDebugInfo(boolean isSaveDebugInfo) {
		this.fSaveDebugInfo = isSaveDebugInfo;
	}

	
	/**
	 * @param isDbFlagBackup The backup flag to set.
	 */
	public void setDbFlagBackup(boolean isDbFlagBackup) {
		this.fDbFlagBackup = isDbFlagBackup;
	}
	
	/**
	 * @param isDbFlagBundle The bundle flag to set.
	 */
	public void setDbFlagBundle(boolean isDbFlagBundle) {
		this.fDbFlagBundle = isDbFlagBundle;
	}
	
	/**
	 * @param isDbFlagHidden The hidden flag to set.
	 */
	public void setDbFlagHidden(boolean isDbFlagHidden) {
		this.fDbFlagHidden = isDbFlagHidden;
	}
	
	/**
	 * @param isDbFlagLaunchableData The launchable data flag to set.
	 */
	public void setDbFlagLaunchableData(boolean isDbFlagLaunchableData) {
		this.fDbFlagLaunchableData = isDbFlagLaunchableData;
	}
	
	/**
	 * @param isDbFlagProtect The protect flag to set.
	 */
	public void setDbFlagProtect(boolean isDbFlagProtect) {
		this.fDbFlagProtect = isDbFlagProtect;
	}
	
	/**
	 * @param isDbFlagReset The reset flag to set.
	 */
	public void setDbFlagReset(boolean isDbFlagReset) {
		this.fDbFlagReset = isDbFlagReset;
	}	
	

	/**
	 * Sets the list of java files to include 
	 * @param filesToInclude a list of java files to include 
	 */
	public void setFilesToInclude(List filesToInclude) {
		fFilesToInclude.clear();
		fFilesToInclude.addAll(filesToInclude);
	}
	/**
	 * @param stackSize The stack size to set.
	 */
	public void setStackSize(int stackSize) {
		this.fStackSize = stackSize;
	}
	
	/**
	 * @param vmOptions The comma separated VM options to set.
	 */
	public void setVMOptions(String vmOptions) {
		this.fVMOptions = vmOptions;
	}
	
	/**
	 * @param optionsDB The fOptionsDB to set.
	 */
	public void setOptionsDB(boolean optionsDB) {
		this.fOptionsDB = optionsDB;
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
				this.fScale = new StringBuffer("-scale:").append(scale).toString(); //$NON-NLS-1$
			}
			else {
				this.fScale = "-scale"; //$NON-NLS-1$
			}
		}
	}
	

	public void runJad2prc(IAntBuildLogger logger) throws Exception {
		if (logger == null){
			logger = new IAntBuildLogger() { 
				public void log(String msg) {}
				public void log(String msg, int msgLevel) {}
			};
		}

		Vector command = new Vector();
		// The executable path is built from the IVE directory set by setIveDir, not from the
		// default J9 install. If that directory was never set, String.valueOf makes the path start
		// with "null".
		command.add(new StringBuffer(String.valueOf(getIveDir())).append(File.separator).append("runtimes").append(File.separator).append("palmos").append(File.separator).append("tools").append(File.separator).append(getOSDirectory()).append(File.separator).append("jad2prc").toString()); //$NON-NLS-2$ //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-6$
		//sample command line arguments for jad2prc
		//-o, <workspace>/palmdemo/palmdemo.prc 
		//-n, Palm 
		//-dbType, appl 
		//-dbCreator, Pdeo 
		//-version, 1.0.0 
		//-startfiles 
		//-lgicon <demos>/player/player.lgicon 
		//-smicon <demos>/player/player.smicon 
		//-keystore 2023 
		//-vmOption -DLcduiHighResolution=true 
		//-vmOption -XstdoutOnVFS 
		//-vmOption
		//-stacksize 
		//-dbFlagBundle
		//-"<workspace>/palmdemo/testfile.jad"
		
		//cmdline modifier for jxe2prc uneeded, it's the jadfile option for jad2prc
		
		JadFileDescriptor jadFileDescriptor = JadFileDescriptor.getDescriptor(this.fJadFile); // read jad file
		// This is the jar URL as written in the jad, and it is usually relative. It is kept so
		// that it can be restored after the tool has run.
		String currentJarURL = ((PropertyFile)jadFileDescriptor).getProperty(MIDLET_JAR_URL_ATTR);
		
		//Pass the absolute path of the jar file to jad2prc
		IPath dir = fJadFile.getLocation().removeLastSegments(1); 
		// The relative jar URL is joined onto the jad's own folder with "/", so jad2prc gets an
		// absolute jar path. For example, folder /ws/demo and URL demo.jar give /ws/demo/demo.jar.
		String absoluteJarURL = new StringBuffer().append(dir).append("/").append(currentJarURL).toString(); //$NON-NLS-1$
		// The jad file on disk is rewritten with the absolute URL before the tool runs. The
		// finally block below restores the original URL even if run throws.
		jadFileDescriptor.setProperty(MIDLET_JAR_URL_ATTR, absoluteJarURL);
		IProgressMonitor pm = new NullProgressMonitor();
		try {
		((PropertyFile)jadFileDescriptor).serialize(fJadFile, pm); //update the jad's jararl property

		//version from the jad file
		String fVersionNumber = ((PropertyFile)jadFileDescriptor).getProperty(MIDLET_VERSION_ATTR);  
		//Note that -jadfile as an argument does not exist with jad2prc
		//Jad file related information is passed to jad2prc as the first command line argument
		if (this.fJadFile != null){
			// jad2prc takes the jad path as its first positional argument, so this must directly
			// follow the executable.
			command.addElement(this.fJadFile.getLocation().toOSString());
		}

		if (this.fOutputFile != null) {
			command.addElement("-o"); //$NON-NLS-1$
			command.addElement(this.fOutputFile.getLocation().toOSString());
		}

		if ((this.fApplicationName) != null) {
			command.addElement("-n"); //$NON-NLS-1$
			command.addElement(this.fApplicationName);
		}
		

		command.addElement("-dbType"); //$NON-NLS-1$
		// The database type is always passed as appl, whatever setLibrary was given.
		command.addElement("appl"); // always add as appl type now  //$NON-NLS-1$
 
		if ((this.fCreatorId) != null){
			command.addElement("-dbCreator"); //$NON-NLS-1$
			command.addElement(this.fCreatorId);
		}
				
		if ((fVersionNumber) != null){
			command.addElement("-version"); //$NON-NLS-1$
			command.addElement(fVersionNumber);
		}

		// always add as -startFiles now
		command.addElement("-startfiles");   //$NON-NLS-1$
		
		if (fLargeIconFile != null) {
			command.addElement("-lgicon"); //$NON-NLS-1$
			command.addElement(fLargeIconFile.getLocation().toOSString());
		}

		if (fSmallIconFile != null) {
			command.addElement("-smicon"); //$NON-NLS-1$
			command.addElement(fSmallIconFile.getLocation().toOSString());
		}
		

		if (fKeystoreFile != null){
			command.addElement("-keystore"); //$NON-NLS-1$
			command.addElement(fKeystoreFile.getLocation().toOSString());
		}		
		
		if (fHighResolution) {
			command.addElement("-vmOption"); //$NON-NLS-1$
			command.addElement("-DLcduiHighResolution=true");  //$NON-NLS-1$
		}

		if (fSaveDebugInfo) {
			command.addElement("-vmOption"); //$NON-NLS-1$
			command.addElement("-XstdoutOnVFS");  //$NON-NLS-1$
		}
		
		// Each comma separated token becomes its own -vmOption pair. For example, "-Xa,-Xb" gives
		// -vmOption -Xa -vmOption -Xb, and empty tokens between commas are dropped.
		if (fVMOptions != null){ //may be a comma separated list
			StringTokenizer st = new StringTokenizer(fVMOptions, ","); //$NON-NLS-1$
			while(st.hasMoreTokens()){
				command.addElement("-vmOption"); //$NON-NLS-1$
				command.addElement(st.nextToken());
			} 
		}
		
		if (this.fCommandOption != null){
			command.addElement(new StringBuffer("-cmd:").append(fCommandOption).toString()); //$NON-NLS-1$
		}
		
		// A stack size of zero or below leaves out -stacksize, so the tool's own default applies.
		if (this.fStackSize > 0){
			command.addElement("-stacksize"); //$NON-NLS-1$
			command.addElement(Integer.toString(fStackSize));		
		}
	
		if (this.fDbFlagBackup){
			command.addElement("-dbFlagBackup"); //$NON-NLS-1$
		}		
		if (this.fDbFlagBundle){
			command.addElement("-dbFlagBundle"); //$NON-NLS-1$
		}	
		if (this.fDbFlagHidden){
			command.addElement("-dbFlagHidden"); //$NON-NLS-1$
		}	
		if (this.fDbFlagLaunchableData){
			command.addElement("-dbFlagLaunchableData"); //$NON-NLS-1$
		}	
		if (this.fDbFlagProtect){
			command.addElement("-dbFlagProtect"); //$NON-NLS-1$
		}	
		if (this.fDbFlagReset){
			command.addElement("-dbFlagReset"); //$NON-NLS-1$
		}	
		
		// add hawkeye and no splashscreen options from resources
		command.addElement(this.suppressSplashScreen());
		command.addElement(this.hawkeyeSupportFile());
		
		// Any exec error from the tool is thrown here; the jad's jar URL is still restored below.
		run(logger, command);
		
		} finally {
		// reset the jar property
		jadFileDescriptor.setProperty(MIDLET_JAR_URL_ATTR, currentJarURL);
		((PropertyFile)jadFileDescriptor).serialize(fJadFile, pm); //update the jad's jararl property
		}
		
		
		// refresh new files
		IContainer folder = this.fOutputFile.getParent();
		// The workspace folder holding the output is refreshed so the new prc becomes visible.
		// This needs fOutputFile to be set.
		WorkspaceUtil.refreshOutputFolder(folder);
	}

	/**
	 * This is the install location of the default J9 VM. It can differ from fIveDir, and run uses
	 * it for the Linux library path.
	 */
	private IPath getTheIveDir() {
		return new Path(((org.eclipse.jdt.launching.AbstractVMInstall) J9Launching.getDefaultJ9VMInstall()).getInstallLocation().getAbsolutePath());
	}


	/**
	 * Runs the given command line
	 */
	private void run(IAntBuildLogger logger, List command) throws Exception
	{
		String [] env = null;
		
		// On Linux the tool needs LD_LIBRARY_PATH pointed at the bundled tools/linux folder. On
		// other systems env stays null and the child inherits the parent environment.
		String osName = System.getProperty("os.name"); //$NON-NLS-1$
		if (osName != null){
			osName = osName.toLowerCase();
			if (osName.indexOf("linux") != -1){ //$NON-NLS-1$
				String libPath = new StringBuffer(getTheIveDir().toOSString()).append(File.separator).append("runtimes").append(File.separator).append("palmos").append(File.separator).append("tools").append(File.separator).append("linux").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				// When env is non-null it holds only this variable.
				env = new String[]{new StringBuffer("LD_LIBRARY_PATH=").append(libPath).toString()}; //$NON-NLS-1$
			}
		}
		Runner r = new Runner (logger, null);
		r.run(command, env);
		// Runner records an exec failure instead of throwing it, so it is rethrown here for the
		// caller.
		if (r.gotErrorInExec()) 
			throw r.getErrorInExec();
	}
	
	public void setIveDir(String iveDir) {
		fIveDir = iveDir;
	}
	
	public String getIveDir() {
		return fIveDir;
	}


	/**
	 * Any OS whose name does not contain "linux" maps to the win32 tool folder.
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
	
	protected String suppressSplashScreen() throws CoreException {
		// These bytes are written verbatim to Tbmp07d2.bin in the temp directory. Their layout is
		// whatever jad2prc expects for this resource.
		byte[] bytes = new byte[18];
		bytes[1] = (byte) 1;
		bytes[3] = (byte) 1;
		bytes[5] =	(byte) 2;
		bytes[8] =	(byte) 1;
		bytes[9] =	(byte) 1;
		byte[] splashScreenBytes = bytes;
		
		BinaryFileType splashScreenFile = new BinaryFileType(splashScreenBytes, "Tbmp07d2.bin"); //$NON-NLS-1$		
		return splashScreenFile.getFile().getAbsolutePath();	
	}
	
	/**
	 * These four bytes are written to Smrt03E8.bin in the temp directory.
	 */
	protected String hawkeyeSupportFile() throws CoreException {		
		byte[] bytes = new byte[4];
		bytes[3] = (byte) 3;
		byte[] hawkeyeBytes = bytes;

		BinaryFileType hawkeyeFile = new BinaryFileType(hawkeyeBytes, "Smrt03E8.bin"); //$NON-NLS-1$	
		return hawkeyeFile.getFile().getAbsolutePath();	
	}
	
	/**
	 * This wraps a File, optionally creating it in the temp directory from a byte array.
	 */
	class BinaryFileType {
		File file = null;
		public BinaryFileType(File file) {
			this.file = file;
		}

		/**
		 * If a file of that name already exists in the temp directory, it is reused as is and not
		 * rewritten. On a write failure, file may point at a missing or partial file.
		 */
		public BinaryFileType(byte [] bytes, String fileName) throws CoreException {
            File file = null;
			String filePath = ""; //$NON-NLS-1$
			
			try
			{
				String userTempDir = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
				if (userTempDir == null)
				{
					// abort is called before logErrorMessage. If abort throws, the log line and
					// the return are not reached.
					PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.TEMP_directory_not_set"), null, 0); //$NON-NLS-1$
					PalmOSToolingPlugin.logErrorMessage(PalmOSToolingPlugin.getString("PalmOSTooling.TEMP_directory_not_set")); //$NON-NLS-1$
					return;
				}
				filePath = new File(userTempDir, fileName).getPath();

				file = new File(filePath);
				if (file.exists()) {
					setFile(file);
					return;
				}
				// The file is marked for deletion when the JVM exits, so each new session writes
				// it again.
				file.deleteOnExit();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bytes);
				fos.close();
			}
			catch (java.io.FileNotFoundException e)
			{
                String msgFormat = PalmOSToolingPlugin.getString("PalmOSTooling.Unable_to_write_{0}_binary_file_to_temporary_file"); //$NON-NLS-1$
                String[] msgArgs = new String[]{fileName};
				String msg = MessageFormat.format(msgFormat, msgArgs);
				PalmOSToolingPlugin.abort(msg, null, 0); //$NON-NLS-1$
				PalmOSToolingPlugin.logErrorMessage(msg);
				filePath = ""; //$NON-NLS-1$
			}
			catch (java.io.IOException e)
			{
                String msgFormat = PalmOSToolingPlugin.getString("PalmOSTooling.Unable_to_write_{0}_binary_file_to_temporary_file"); //$NON-NLS-1$
                String[] msgArgs = new String[]{fileName};
				String msg = MessageFormat.format(msgFormat, msgArgs);
				PalmOSToolingPlugin.abort(msg, null, 0); //$NON-NLS-1$
				PalmOSToolingPlugin.logErrorMessage(msg);
				filePath = ""; //$NON-NLS-1$
            }
			// This is reached after a successful write or after a handled failure. In both cases
			// the File object is stored, even if it was not written.
			setFile(file);
		}

		public File getFile() {
			return file;
		}

		public void setFile(File file) {
			this.file = file;
		}
	}	
}
