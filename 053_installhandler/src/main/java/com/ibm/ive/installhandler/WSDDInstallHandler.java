/*
 * Extracts a feature's bundled archive into an install folder and runs maintenance commands read
 * from script entries inside that archive. It does this either after an Eclipse update install
 * (completeInstall) or at configure time (completeConfigure). Both entry points first call
 * initializeWriters to open the static log and install-list writers, then call unzip, then close
 * both writers; logCons and unzipEntry write through those writers, so initializeWriters has to
 * run first. unzip runs the commands of exec/preinstall.script before extracting anything. It
 * gathers the commands of the other exec/ scripts into fCommands while it extracts, and runs them
 * once extraction is finished. Each command (erase, rename, chmod, importbundles) resolves its
 * paths against the destination folder and reports its outcome through the log.
 */
package com.ibm.ive.installhandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.INonPluginEntry;

public class WSDDInstallHandler extends BaseInstallHandler{
	/**
	 * The log is opened in append mode inside the folder chosen by initializeWriters, so
	 * successive runs add to the same file.
	 */
	private String logFileName = "wsdd-install-log.txt";
	/**
	 * Created in the feature's own directory and truncated on each run; unzipEntry adds one line
	 * per extracted file path.
	 */
	private String installListFileName = "install-list.txt";

	private static String gSep = File.separator;
	private static int gBufferSize = 8192;
	/**
	 * Static, so every instance shares the same writers; whichever initializeWriters call ran last
	 * decides where output goes.
	 */
	private static PrintWriter writeToLogFile;
	private static PrintWriter writeToInstallFile;
	/**
	 * Assigned only in completeInstall, from the non-plugin entry identifier; replace builds the
	 * substituted home path from it.
	 */
	private String wsddFolderName;	//the name of wsdd folder in eclipse eclipse/local/wsddxx.x

	//variables for date format
	private DateFormat fmt = DateFormat.getDateInstance(DateFormat.FULL);
	/**
	 * The date text is formatted once, when the instance is built; the hour, minute and second in
	 * the log header are read later, when the header is written.
	 */
	private Date date = new Date();
	private String dateFormat = fmt.format(date);
		
	//a table of programs used to change file permissions, indexed by OS name.
	//The empty programs name is the default for when the current OS is not found.
	private static Hashtable	gChmodPrograms	= new Hashtable ();
	static {
		// The empty key is the fallback chmod uses when getOSName returns a name with no entry of
		// its own, e.g. "linux" resolves to /bin/chmod.
		gChmodPrograms.put ("", "/bin/chmod");
		// chmod only logs the command for this value and runs nothing.
		gChmodPrograms.put ("win32", "noop");
	}

	//the preinstall filename
	private final String preInstallFileName = "exec/preinstall.script";


	/**
	 * Each element is a String[] of whitespace-separated tokens with the command name first.
	 * readCommands appends to it and runCommands reads it in insertion order.
	 */
	private Vector fCommands = new Vector ();

	/**
	 * Filled lazily by getOSName and getOSArch and shared by all instances, so the system
	 * properties are read only once per JVM.
	 */
	private static String gOSName	= null;
	private static String	gOSArch	= null;
		
	public WSDDInstallHandler() {
		super();
	}
	
	// initialize log and install list files
	public void initializeWriters(IFeature feature){
		// The handler version is the first line of /version.txt, found on this class's classpath.
		InputStream versionStream = getClass().getResourceAsStream("/version.txt");
		BufferedReader versionReader = new BufferedReader(new InputStreamReader(versionStream));
		// The install list goes in features/<versioned identifier> below the site path.
		String featuresDirName = feature.getSite().getURL().getPath() + gSep + "features";
		String featureDirName = featuresDirName + gSep + feature.getVersionedIdentifier().toString();
		// The log folder is the site's parent when that parent is named wsdd5.0, otherwise the
		// site folder itself; e.g. /a/wsdd5.0/eclipse logs to /a/wsdd5.0, and /a/b/eclipse logs to
		// /a/b/eclipse.
		File wsddfolder = new File(feature.getSite().getURL().getPath()).getParentFile();
		if(!wsddfolder.getName().equals("wsdd5.0")) {
			wsddfolder = new File(feature.getSite().getURL().getPath());
		}
		
		try{
			String handlerVersion = versionReader.readLine();
			versionReader.close();
			//opening files
			writeToLogFile = new PrintWriter(new BufferedWriter(new FileWriter(wsddfolder + gSep + logFileName, true)));
			//determine format of seconds
			String seconds;
			// Only seconds are zero-padded, e.g. 7 becomes "07", so a header time can read 9:5:07.
			if(Calendar.getInstance().get(Calendar.SECOND) < 10) {
				seconds = "0" + Calendar.getInstance().get(Calendar.SECOND);
			} else {
				seconds = Integer.toString(Calendar.getInstance().get(Calendar.SECOND));
			}
			//writing heading of each part
			writeToLogFile.println("---------------------------------------------------------------");
			writeToLogFile.println("WSDDInstallHandler version: " + handlerVersion);
			// Calendar.getInstance() is called once per field, so the fields come from slightly
			// different instants.
			writeToLogFile.println("Date:    " + dateFormat + " " + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE) + ":" + seconds);
			writeToLogFile.println("OS/Arch: " + getOSName() + " / " + getOSArch());
			// The header names super.feature, the feature held by the base handler, not the
			// feature argument.
			writeToLogFile.println("Feature: " + super.feature.getVersionedIdentifier());
			writeToLogFile.println("---------------------------------------------------------------");
			writeToInstallFile = new PrintWriter(new BufferedWriter(new FileWriter(featureDirName + gSep + installListFileName, false)));
		} catch (IOException ioe) {
			// After a failure, a writer that was never opened is replaced by one backed by a
			// StringWriter, so the logCons calls that follow have a target; that output stays in
			// memory.
			if (writeToLogFile == null) writeToLogFile = new PrintWriter(new StringWriter());
			if (writeToInstallFile == null) writeToInstallFile = new PrintWriter(new StringWriter());
			logCons("initializeWriters", "IOException occured");
		}

	}//end initializeWriters

	//writes the beginning statement onto the log file followed by the method that logs the message
	private void logCons(String methodsName, String messages) {
		// Every log line has the form "methodName(): message".
		writeToLogFile.println(methodsName + "(): " + messages);
	}//end logCons


	public void completeInstall(IFeatureContentConsumer consumer)
		throws CoreException {
		
		// nonPluginEntries comes from BaseInstallHandler; when it is empty the method returns
		// before any writer is opened.
		if (nonPluginEntries.length==0)
			return;
			
		initializeWriters(consumer.getFeature());

		//expect exactly one non-plugin entry to the current feature
		if( nonPluginEntries.length != 1) {
			logCons("completeInstall", "Expecting exactly one non-plugin entry");
			IStatus status = new Status(IStatus.ERROR, "update", IStatus.OK, "Expecting exactly one non-plugin entry", null);
			throw new CoreException(status);
		}
		//grab it
		INonPluginEntry nonPluginEntry = nonPluginEntries[0];
		logCons("completeInstall", "handling non-plugin entry: " + nonPluginEntry.getIdentifier());
		//expect it to be a file in this feature
		IFeatureContentProvider contentProvider = feature.getFeatureContentProvider();
		// monitor is also inherited from BaseInstallHandler.
		ContentReference[] contentReferences = contentProvider.getNonPluginEntryArchiveReferences(nonPluginEntry, monitor);
		if( contentReferences.length != 1) {
			logCons("completeInstall", "contentReferences != 1");
			IStatus status = new Status(IStatus.ERROR, "update", IStatus.OK, "Expecting exactly one content reference for non-plugin entry: " + nonPluginEntry.getIdentifier(), null);
			throw new CoreException(status);
		}
		// The reference must be local so that asFile below can return a file on disk.
		if( false == contentReferences[0].isLocalReference()) {
			logCons("completeInstall", "contentReference not a file");
			IStatus status = new Status(IStatus.ERROR, "update", IStatus.OK, "Expecting file based content reference for non-plugin entry: " + nonPluginEntry.getIdentifier(), null);
			throw new CoreException(status);
		}
		
		//retrieve that file
		File wsddProduct;
		try {
			wsddProduct = contentReferences[0].asFile();							
		} catch (IOException e) {
			logCons("completeInstall", "IOException opening contentReference");
			IStatus status = new Status(IStatus.ERROR, "update", IStatus.OK, "IOException opening contentReference for non-plugin entry: " + nonPluginEntry.getIdentifier(), e);
			throw new CoreException(status);
		}
		logCons("completeInstall", "file exists?: " + wsddProduct.exists());	
		
		File ideLocation = new File(consumer.getFeature().getSite().getURL().getPath());
		//the name of wsdd folder in eclipse
		this.wsddFolderName = nonPluginEntry.getIdentifier().substring(0, nonPluginEntry.getIdentifier().length() - 4);
		
		//check whether the wsdd folder already exists
		File checkLocation = new File(ideLocation.getParentFile().getParentFile().getPath() + gSep + wsddFolderName);	  	 
		// With a site path /opt/ide/eclipse this checks /opt/wsdd5.0. If that folder exists, the
		// archive goes there; otherwise it goes into /opt/ide/wsdd5.0.
		if(checkLocation.exists()){
			logCons("completeInstall", "wsdd5.0 folder exists at " + ideLocation.getParentFile().getParentFile().getPath() + gSep + wsddFolderName);
			try{
				logCons("completeInstall", "calling unzip: unzipping to " + ideLocation.getParentFile().getParentFile().getPath() + gSep + wsddFolderName);
				unzip(wsddProduct, new File(ideLocation.getParentFile().getParentFile().getPath() + gSep + wsddFolderName));
			} catch (IOException ioe) {
				logCons("calling unzip:", "IOException occured");
				throw new CoreException(new Status(IStatus.ERROR, "update", IStatus.OK, "IOException unzipping non-plugin entry: " + nonPluginEntry.getIdentifier(), ioe));
			}
		} else {
			logCons("wsdd5.0 folder does not exist at ", ideLocation.getParentFile().getParentFile().getPath() + gSep + wsddFolderName + " create new at " + ideLocation.getParentFile().getPath() + gSep + wsddFolderName);
			try{
				logCons("calling unzip:", "unzipping to " + ideLocation.getParentFile().getPath() + gSep + wsddFolderName);
				unzip(wsddProduct, new File(ideLocation.getParentFile().getPath() + gSep + wsddFolderName));
			 } catch (IOException ioe) {
				 logCons("calling unzip:", "IOException occured");
				 throw new CoreException(new Status(IStatus.ERROR, "update", IStatus.OK, "IOException unzipping non-plugin entry: " + nonPluginEntry.getIdentifier(), ioe));
			 }
		}
		//close files
		writeToLogFile.println();
		// The writers are closed only on this normal path; the CoreException branches above leave
		// them open.
		writeToLogFile.close();
		writeToInstallFile.close();
	}
	

	//Unzips a zip file
	public void unzip(File zipFile, File dstPath) throws IOException{
		//where all files will be unzipped to
		String dstPathName = dstPath.getPath();
		// Entries under replace/ are also copied to this subfolder of the destination, so replace
		// can read them back while it rewrites the final copy.
		String TEMP_DIR = "temp";

		ZipFile zf = null;
		// A null archive is logged and the method returns with no effect.
		if (zipFile == null) {
			System.out.println("unzip: The file name is null");
			logCons("unzip", "The file name is null");
			return;
		}		
		if (zipFile.exists()) {
			zf = new ZipFile(zipFile);
		}
		// The preinstall script is handled before the loop, so its commands act on the destination
		// before any new file is written.
		ZipEntry ze = zf.getEntry(preInstallFileName);
		if (ze != null) {
			logCons("unzip file: ", "Executing PreInstall Commands");
			readCommands(zf, ze);
			runCommands(dstPath);	//do the dirty thang
			// Clearing the list keeps the preinstall commands from running again in the final
			// runCommands call.
			fCommands.clear ();		//reset the command list
		}
		//loop through all files and decide what to do 
		for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
			//grab file and its name
			ze = (ZipEntry) entries.nextElement();
			String zipFileName = ze.getName();
			//ignore directories
			if (ze.isDirectory()) {
				continue;
			}
			if (ze.getName().equals("META-INF/MANIFEST.MF")) {
				logCons("unzip file: ", "skipping MANIFEST.MF");
				continue;
			}
			// Entries whose path has a ".." segment are skipped, as are directory entries and the
			// manifest.
			if (hasParentSegment(zipFileName)) {
				logCons("unzip file: ", "skipping entry outside destination: " + zipFileName);
				continue;
			}
		
			String backupFileName = null;
			//handle files that live under local/ive/runtimes/common/
			backupFileName = getMatchingSuffix ("local/ive/runtimes/common/", zipFileName); 
			if( null!=backupFileName) {
				unzipEntry (zf, ze, dstPathName + gSep + backupFileName);
			}
			//handle files that live under local/ive/runtimes/OS/common/
			backupFileName = getMatchingSuffix ("local/ive/runtimes/"+getOSName()+"/common/", zipFileName); 
			if( null!=backupFileName) {
				unzipEntry (zf, ze, dstPathName + gSep + backupFileName);
			}
			//handle files that live under local/ive/runtimes/OS/arch/
			backupFileName = getMatchingSuffix ("local/ive/runtimes/"+getOSName()+"/"+getOSArch()+"/", zipFileName); 
			if( null!=backupFileName) {
				unzipEntry (zf, ze, dstPathName + gSep + backupFileName);
			}
			//handle other files that will be backed up
			//local/
			backupFileName = getMatchingSuffix ("local/", zipFileName); 
			// local/ strips only that prefix and ends the checks for this entry.
			if( null!=backupFileName) {
				unzipEntry (zf, ze, dstPathName + gSep + backupFileName);
				continue;
			}			
			
			//fixed
			backupFileName = getMatchingSuffix ("fixed/", zipFileName); 
			if( null!=backupFileName) {
				unzipEntry (zf, ze, dstPathName + gSep + backupFileName);
				continue;
			}
			//replace
			backupFileName = getMatchingSuffix ("replace/", zipFileName);  
			// A replace/ entry is written to its final path (which also creates the parent
			// folders) and to temp/. replace then rewrites the final file from the temp copy with
			// the home-path markers substituted. Both paths are listed in the install file.
			if( null!=backupFileName) {
				unzipEntry (zf, ze, dstPathName + gSep + backupFileName);
				unzipEntry (zf, ze, dstPathName + gSep + TEMP_DIR + gSep + backupFileName);
				replace(dstPathName + gSep + TEMP_DIR + gSep + backupFileName, dstPathName + gSep + backupFileName);
				continue;
			}						
			// handle script files that live under exec/
			backupFileName = getMatchingSuffix ("exec/", zipFileName); 
			// Other exec/ scripts add their commands to fCommands and are not extracted; the
			// preinstall script matches here too and is excluded because it has already run.
			// Entries that match no prefix at all are not written.
			if( null!=backupFileName && false==zipFileName.equalsIgnoreCase(preInstallFileName)) {
				try {
					readCommands(zf, ze);
				} catch (IOException e) {
					logCons("unzip file: ", "error reading commands out of: " + zipFileName);
					continue;
				}
				continue;
			}			
		}
		
		//Closes the JAR file
		zf.close();
		// The gathered commands run only after every entry has been extracted, so they can refer
		// to newly written files.
		runCommands(dstPath);	//do the dirty thang
		
	} //end unzip()

	///////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void runCommandErase(String dstDirName, String filename) {
		// Any ".." substring rejects the name, including one inside a segment such as "a..b".
		if (-1 != filename.indexOf("..")) {
			logCons("runCommandChmod: ", "file name contains .. : " + filename);
			return;
		}
		String backupFileName = null;
		// A name under ive/runtimes/ also erases its stripped form, mirroring how unzip places
		// such files twice. E.g. ive/runtimes/common/lib/a.jar erases both dst/lib/a.jar and
		// dst/ive/runtimes/common/lib/a.jar.
		backupFileName = getMatchingSuffix ("ive/runtimes/common/", filename); 
		if( null!=backupFileName) {
			runCommandErase(dstDirName, backupFileName);
		}
		backupFileName = getMatchingSuffix ("ive/runtimes/"+getOSName()+"/common/", filename); 
		if( null!=backupFileName) {
			runCommandErase(dstDirName, backupFileName);
		}
		backupFileName = getMatchingSuffix ("ive/runtimes/"+getOSName()+"/"+getOSArch()+"/", filename); 
		if( null!=backupFileName) {
			runCommandErase(dstDirName, backupFileName);
		}		
		File deleteFile = new File(dstDirName + gSep + filename);
		if( !deleteFile.exists() ) {
			logCons("runCommandErase: ", "erase skipped for non-existant file: " + deleteFile.getAbsolutePath());
		} else {
			// deleteFile is recursive, so a directory is erased together with its contents.
			boolean rc = deleteFile(deleteFile);
			if( rc) {
				logCons("runCommandErase: ", "file erased: " + deleteFile.getAbsolutePath());
			} else {
				logCons("runCommandErase: ", "unable to erase file: " + deleteFile.getAbsolutePath());
			}
		}
	}
	private void runCommandRename(String dstDirName, String filename, String dstname) {
		// Unlike erase and chmod, this check rejects only a whole ".." path segment, and it checks
		// the target name as well as the source.
		if (hasParentSegment(filename) || (null != dstname && hasParentSegment(dstname))) {
			logCons("runCommandRename: ", "file name contains .. : " + filename + (null == dstname ? "" : " " + dstname));
			return;
		}
		StringBuffer sb = new StringBuffer ();
		sb.append (dstDirName);
		sb.append (gSep);
		sb.append (filename);
		String fullname = sb.toString ();
		File renameFile = new File(fullname);
		if( !renameFile.exists() ) {
			logCons("runCommandRename: ", "rename skipped for non-existant file: " + renameFile.getAbsolutePath());
			return;
		}
		File dstFile = null;
		// With no target name, the backup takes the first free name in the sequence .bak, .ba1,
		// .ba2 and so on; e.g. if a.txt.bak exists, a.txt becomes a.txt.ba1.
		if( null==dstname) {
			dstFile = new File(fullname+".bak");
			int n=1;
			while(dstFile.exists()) {
				dstFile = new File (fullname+".ba"+n);
				n++;
			}
		} else {
			sb = new StringBuffer ();
			sb.append (dstDirName);
			sb.append (gSep);
			sb.append (dstname);
			String dstFullname = sb.toString ();
			dstFile = new File (dstFullname);
			// An existing target is removed, recursively, before the rename, so renameTo never
			// meets an existing file.
			if (dstFile.exists()) {
				deleteFile(dstFile);
			}
		}
		boolean rc = renameFile.renameTo(dstFile);
		if( rc) {
			logCons("runCommandRename: ", "file renamed: " + dstFile.getAbsolutePath());
		} else {
			logCons("runCommandRename: ", "unable to rename file: " + fullname);
		}
	}
	
	// Deletes all files recursively.
 private boolean deleteFile(File file) {
	// Delete each file
	if (!file.isDirectory())
	  return file.delete();
	// Children are deleted depth-first; the first failure stops the walk and returns false, which
	// can leave part of the tree in place.
	File[] files = file.listFiles();
	for (int i=0; i<files.length; i++) {
	  boolean success = deleteFile(files[i]);
	  if (!success)
		return false;
	}
	return file.delete();
 }
 
 
 private void runCommandImportBundles(String dstDirName, String serverDirName, String resourcesDir) {
 	// The server folder must already exist under the destination with a server.properties file;
 	// otherwise the command is skipped and only a log line is written.
 	File serverDir = new File(dstDirName + "/" + serverDirName);
 	if(!serverDir.exists() || !serverDir.isDirectory()) {
 		logCons ("runCommandImportBundles: ", 
 			"The Bundle Server is not installed.  Skipping importbundles.");
 		return;
 	}
 	File serverDirPropertiesFile = new File(serverDir, "server.properties");
 	if(!serverDirPropertiesFile.exists()) {
 		logCons ("runCommandImportBundles: ", 
 			"The Bundle Server does not contain a server.properties file");
 		return;
 	}
 	//use resourcesDir to find all dirs that we need to import
	File resourcesDirFile = new File(dstDirName + "/" + resourcesDir);
	// Each subdirectory of the resources folder is imported through a recursive call before the
	// folder itself, and each call repeats the server checks and reloads the properties.
	File[] resourcesFiles = resourcesDirFile.listFiles();
	if(resourcesFiles!=null) {
	 	for(int jj=0; jj<resourcesFiles.length; jj++) {
	    	if(resourcesFiles[jj].isDirectory()) {  		
				runCommandImportBundles(dstDirName, serverDirName, resourcesDir+"/"+resourcesFiles[jj].getName());				
	    	}
	    }
	}
 	
 	//use serverDir's server.properties file to figure out what classes 
 	//we need to import with
 	Properties serverProps = new Properties();
 	try {
 		serverProps.load(new FileInputStream(serverDirPropertiesFile));
 	} catch (IOException e) {
 		logCons ("runCommandImportBundles: ", 
 			"Error loading the Bundle Server's server.properties file");
 		return; 		
 	}
    // All three keys are required; if any one is missing, the command logs which key it is and
    // returns.
    String className = 
    	serverProps.getProperty(SERVER_IMPORTCLASS);
    String classpath = 
    	serverProps.getProperty(SERVER_CLASSPATH);
    String serverDirName2 = 
    	serverProps.getProperty(SERVER_REPOSITORYDIR);
    if(className==null) {
 		logCons ("runCommandImportBundles: ", 
 			"The Bundle Server's server.properties file is missing " + SERVER_IMPORTCLASS);
 		return; 		    	
    }
    if(classpath==null) {
 		logCons ("runCommandImportBundles: ", 
 			"The Bundle Server's server.properties file is missing " + SERVER_CLASSPATH);
 		return; 		    	
    }
    if(serverDirName2==null) {
 		logCons ("runCommandImportBundles: ", 
 			"The Bundle Server's server.properties file is missing " + SERVER_REPOSITORYDIR);
 		return; 		    	
    }
		    
    //now set up our class loader
    Vector urlList = new Vector();
    // The classpath is comma-separated and each token gets a "file:" prefix, e.g.
    // "/srv/a.jar,/srv/b.jar" becomes two URLs.
    StringTokenizer st = new StringTokenizer(classpath, ",");
  	try {
    	while(st.hasMoreTokens()) {
    		String path = st.nextToken();
    		URL url = new URL("file:" + path);
    		urlList.addElement(url);
    	}
  	} catch (MalformedURLException e) {
  		logCons ("runCommandImportBundles: ", 
  			"MalformedURLException: " + e);
  		return;
  	}
 	URL[] urls = new URL[urlList.size()];
 	urlList.toArray(urls);
 	
 	try {
		URLClassLoader cl = new URLClassLoader(urls);
		// The class named by the properties is loaded from those URLs alone. invoke with a null
		// target below needs importBundles to be a static method taking (String, String,
		// PrintWriter).
		Class testRepClass = cl.loadClass(className);
		Method importBundlesMethod = testRepClass.getMethod("importBundles", 
			new Class [] {String.class, String.class, PrintWriter.class});	
		logCons ("runCommandImportBundles: ", "calling : " + 
				"TestRepository.importBundles(\"" + serverDirName2 + "\", \"" + dstDirName + "/" + resourcesDir + "\", \"" + writeToLogFile + "\"");	
		// The arguments are the repository folder from the properties, the resources path under
		// the destination, and the log writer, so the called code can write into this log.
		importBundlesMethod.invoke(null, new Object [] {serverDirName2, dstDirName + "/" + resourcesDir, writeToLogFile});	
 	} catch (ClassNotFoundException e) {
 		logCons ("runCommandImportBundles: ", 
 			"ClassNotFoundException: " + e);
 	} catch (NoSuchMethodException e) {
 		logCons ("runCommandImportBundles: ", 
 			"NoSuchMethodException: " + e);
 	} catch (InvocationTargetException e) {
 		logCons ("runCommandImportBundles: ", 
 			"InvocationTargetException: " + e);
 	} catch (IllegalAccessException e) {
 		logCons ("runCommandImportBundles: ", 
 			"IllegalAccessException: " + e);
 	} catch (Throwable t) {
 		logCons ("runCommandImportBundles: ", 
 			"Error occurred: " + t);
 	}
 }

	
	private void runCommandChmod(String dstDirName, String mode, String filename) {

		// Names containing "..", "*" or ";" are refused before any path is built.
		if (-1 != filename.indexOf("..")) {
			logCons("runCommandChmod: ", "file name contains .. : " + filename);
			return;
		}
		if (-1 != filename.indexOf("*")) {
			logCons("runCommandChmod: ", "file name contains * : " + filename);
			return;
		}
		if (-1 != filename.indexOf(";")) {
			logCons("runCommandChmod: ", "file name contains ; : " + filename);
			return;
		}

		try {
			// The mode must parse as an octal number, e.g. "755" passes and "u+x" is refused.
			Integer.parseInt(mode, 8);
		} catch (NumberFormatException e) {
			logCons("runCommandChmod: ", "chmod mode is not octal: " + mode);
			return;
		}
		
		String backupFileName = null;
		
		// As in erase, a name under ive/runtimes/ also changes the stripped path that unzip wrote.
		backupFileName = getMatchingSuffix ("ive/runtimes/common/", filename); 
		if( null!=backupFileName) {
			runCommandChmod(dstDirName, mode, backupFileName);
		}
		backupFileName = getMatchingSuffix ("ive/runtimes/"+getOSName()+"/common/", filename); 
		if( null!=backupFileName) {
			runCommandChmod(dstDirName, mode, backupFileName);
		}
		backupFileName = getMatchingSuffix ("ive/runtimes/"+getOSName()+"/"+getOSArch()+"/", filename); 
		if( null!=backupFileName) {
			runCommandChmod(dstDirName, mode, backupFileName );
		}
		chmod(dstDirName, filename, mode);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	//Executes commands
	private void runCommands (File downloadDirectory) {
		//where all files have been unzipped to
		String dstDirName = downloadDirectory.getAbsolutePath();		
		// Commands run in the order they were read. Wrong argument counts (erase needs 2 tokens,
		// rename 2 or 3, chmod 3, importbundles 3) and unknown names are logged and skipped. For
		// example, "rename bin/a.sh" makes a .bak backup.
		for (int i  = 0; i<fCommands.size (); i++) {
			String[] commandals = (String[]) fCommands.elementAt(i);
			if (commandals[0].equals("erase")) {
				if (2!=commandals.length) {
					logCons("runCommands: ", "invalid number of arguments for erase command: " + commandals.length);
				} else {
					runCommandErase(dstDirName, commandals[1]);
				}
			} else if (commandals[0].equals("rename")) {
				if (commandals.length==2) {
					runCommandRename(dstDirName, commandals[1], null);
				} else if (commandals.length==3) {
					runCommandRename(dstDirName, commandals[1], commandals[2]);
				} else {
					logCons("runCommands: ", "invalid number of arguments for rename command: " + commandals.length);
				}
			} else if (commandals[0].equals("chmod")) {
				if (3 != commandals.length) {
					logCons ("runCommands: ", "invalid number of arguments for chmod command: " + commandals.length);
				} else {
					runCommandChmod (dstDirName, commandals[1], commandals[2]);
				}
			} else if (commandals[0].equals("importbundles")) {
				if (3 != commandals.length) {
					logCons ("runCommands: ", "invalid number of arguments for importbundles command: " + commandals.length);
				} else {
					runCommandImportBundles (dstDirName, commandals[1], commandals[2]);
				}
			} else {
				logCons ("runCommands: ", "unknown command: " + commandals[0]);
			}
		}
	
	} // end runCommands


	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	//Reads the commands from file
	private void readCommands(ZipFile zf, ZipEntry ze) throws IOException {
		// Only a size of exactly zero skips the entry; an unknown size is read like any other.
		if (ze.isDirectory()) {
			return;
		}
		if (0==ze.getSize()) {
			return;
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
		String line;
		while (null != (line = br.readLine())) {
			line = line.trim();
			if (0 == line.length()) continue;	//empty line
			if (line.startsWith("#")) continue; //comment line
			// Tokens are split on whitespace, e.g. "chmod 755 bin/run.sh" becomes {"chmod", "755",
			// "bin/run.sh"}; blank lines and lines starting with "#" are dropped.
			StringTokenizer st = new StringTokenizer(line);
			String[] commandals = new String[st.countTokens()];
			if (0 == commandals.length) {
				continue;
			}
			for (int i = 0; i<commandals.length; i++) {
				commandals[i] = st.nextToken();
			}
			fCommands.addElement(commandals);
		}
		br.close();
	} //end readCommands


	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	//Deletes a file
	private void deleteFile(File dstDir, String filename) {
		// Deletes a single file without recursion and writes its log lines under the "unzip file"
		// label.
		File deleteFile = new File(dstDir.getPath() + gSep + filename);
		if( !deleteFile.exists() ) {
			logCons("unzip file: ", "delete skipped for non-existant file: " + deleteFile.getAbsolutePath());
		} else {
			boolean rc = deleteFile.delete();
			if( rc) {
				logCons("unzip file: ", "file deleted: " + deleteFile.getAbsolutePath());
			} else {
				logCons("unzip file: ", "unable to delete file: " + deleteFile.getAbsolutePath());
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	//Executes chmod
	private void chmod (String dstDirName, String filename, String opt) {
		// The program is chosen by OS name, with the empty key as fallback.
		String chmodProgram = (String) gChmodPrograms.get (getOSName ());
		if (null == chmodProgram) chmodProgram = (String) gChmodPrograms.get ("");

		filename = dstDirName+gSep+filename;
		File file = new File (filename);
		if (false==file.exists ()) {
			logCons ("chmod: ", "file does not exist: "+filename);
			return;
		}
		// This string is only for the log. exec below receives a separate argument array, so the
		// filename is passed as one argument rather than parsed by a shell.
		String commandString = chmodProgram+" "+opt+" "+filename;
		if (chmodProgram.equals ("noop")) {
			logCons ("chmod: ", commandString);
			return;
		}
		Process process;
		try {
			process = Runtime.getRuntime ().exec (new String [] {chmodProgram, opt, filename} );
		} catch (IOException e) {
			logCons ("chmod: ", "unable to execute: "+commandString+" : "+e);
			return;
		}
		try {
			// The child gets no input, so its standard input is closed at once.
			process.getOutputStream ().close ();
		} catch (IOException e) {}
		// Both the child's output and its error stream are handed to pumpStream before waitFor is
		// called.
		pumpStream (process.getInputStream ());
		pumpStream (process.getErrorStream ());
		int exitValue = 0;
		try {
			exitValue = process.waitFor ();
		} catch (InterruptedException e) {
			// An interruption is logged as the non-zero result -1.
			exitValue = -1;
		}
		if (0==exitValue) {
			logCons ("chmod: ", "performed: "+commandString);
		} else {
			logCons ("chmod: ", "non-zero result from: "+commandString+" : "+exitValue);
		}
	}

	private void pumpStream (InputStream iStream) {
		// A new thread is started for each stream passed in.
		Thread t = new WSDDInstallHandlerClosure (this, iStream, "Runtime.exec() input stream pumper");
		t.start ();
	}
	public void copyStream(InputStream iStream, OutputStream oStream) throws IOException {
		byte[] buffer = new byte[gBufferSize];
		int read;
		// Copies until read returns zero or less; neither stream is closed here.
		read = iStream.read(buffer);
		while( read>0) {
			oStream.write(buffer, 0, read);
			read = iStream.read(buffer);
		}
	}
//Unzips a single entry of a zip file
public void unzipEntry (ZipFile zf, ZipEntry ze, String fullname) throws IOException{
	
	//updates the slash direction to match that of the OS
	fullname = fullname.replace('\\', gSep.charAt (0));
	fullname = fullname.replace('/', gSep.charAt (0));
	
	File dst = new File (fullname);
	File parentFile = dst.getParentFile ();
	// Missing parent folders are created before the file is opened for writing.
	parentFile.mkdirs ();

	logCons("unzip entry: ", "unzipping file: " + ze.getName() + "     to     " + fullname);
	// The path is recorded before the copy, so a file that fails to write still appears in the
	// install list.
	writeToInstallFile.println(fullname);

	InputStream in = new BufferedInputStream (zf.getInputStream(ze), gBufferSize);	//to read from jar
	// An existing file at the target is overwritten.
	OutputStream oStream = new BufferedOutputStream(new FileOutputStream(dst), gBufferSize);	

	copyStream (in, oStream);

	//closes the streams
	in.close(); 
	oStream.close();
} // end unzipEntry



// uses file from the temp folder, overwrites the correct folder replacing all $$WSDD_HOME$$ marks with correct wsdd home path
public void replace(String tempFile, String writeFileName) {
	 File writeFile = new File(writeFileName);
	 File tmpFile = new File (tempFile);
	 // The home path is the parent of the Eclipse install location plus wsddFolderName, e.g. an
	 // install at /opt/ide/eclipse/ gives /opt/ide/wsdd5.0.
	 String eclipseHomePath = BootLoader.getInstallURL().getPath();
	 File eclipseHome = new File (eclipseHomePath);
	 String wsddHomePath = eclipseHome.getParentFile().getPath() + gSep + this.wsddFolderName;
	 try {
	 	 BufferedReader contentReader = new BufferedReader(new FileReader(tmpFile));
	 	 PrintWriter writeFilePrint = new PrintWriter(new BufferedWriter(new FileWriter(writeFile)));
		 
		 String line = contentReader.readLine();
		 
		 while(line != null) {
		 	int index = -1;
		 	//while($$WSDD_HOME$$ still exists, replace
		 	while((index = line.indexOf("$$WSDD_HOME$$")) != -1) {
		 		//save contents after $$WSDD_HOME$$ mark
		 		String lineAfterMark = line.substring(index + 13);
		 		//save contents before $$WSDD_HOME$$ mark
		 		String lineBeforeMark = line.substring(0, index);
		 		//line is now contents before $$WSDD_HOME$$ mark + correct home path + contents after $$WSDD_HOME$$ mark
		 		line = (lineBeforeMark + wsddHomePath + lineAfterMark);
		 	}
		 	//correctWsddHomePath is the same as wsddHomePath, but uses '/' instead of gSep for all files on windows
		 	String correctWsddHomePath = wsddHomePath.replace('\\', '/');
		 	//while(@@WSDD_HOME@@ still exists, replace
		 	while((index = line.indexOf("@@WSDD_HOME@@")) != -1) {
		 		//save contents after @@WSDD_HOME@@ mark
		 		String lineAfterMark = line.substring(index + 13);
		 		//save contents before @@WSDD_HOME@@ mark
		 		String lineBeforeMark = line.substring(0, index);
		 		//line is now contents before @@WSDD_HOME@@ mark + correct home path + contents after @@WSDD_HOME@@ mark
		 		line = (lineBeforeMark + correctWsddHomePath + lineAfterMark);
		 	}
		 	//print replaced content into write file
		 	writeFilePrint.println(line);
		 	//read next line
		 	line = contentReader.readLine();
		 	}
		 writeFilePrint.close();
		 //delete the temp folder content at the end because it is no longer needed
		 File temp = new File (wsddHomePath + gSep + "temp");
		 deleteFiles(temp); 
	 } catch (FileNotFoundException fnfe) {
	 	logCons("replace:", "FileNotFoundException");
	 	// The stack trace goes to the install log rather than the console.
	 	fnfe.printStackTrace(writeToLogFile);
	 } catch (IOException ioe) {
	 	logCons("replace:", "IOException");
	 	ioe.printStackTrace(writeToLogFile);
	 }
}

//deletes all files within a folder then deletes the folder itself
public void deleteFiles(File path) throws IOException {
    // The folder is registered before its contents, so its exit-time deletion comes after theirs.
    path.deleteOnExit();
    //clean up
    File[] files = path.listFiles();

    // listFiles returns null for a path that is not a readable directory; such a path stays
    // registered with nothing added.
    if( files == null )
        return;
    
    //delete each file
    for (int i=0; i<files.length; i++) {
       if (files[i].isDirectory()) {
           deleteFiles(files[i]);
       }
       logCons("deleteFiles", "deleting " + files[i].getPath());
       // Deletion waits until the JVM exits. The parent is registered before its children, and
       // exit-time deletion runs in reverse order of registration, so each folder is empty by the
       // time it is removed.
       files[i].deleteOnExit();
    }
}

// returns true if any path segment of the name refers to a parent folder
private boolean hasParentSegment(String name) {
	// Splits on both slash kinds and matches only a whole ".." token, so "a\..\b" is true and
	// "a/..b" is false.
	StringTokenizer st = new StringTokenizer(name, "/\\");
	while (st.hasMoreTokens()) {
		if (st.nextToken().equals("..")) {
			return true;
		}
	}
	return false;
}

// returns the file name only (string after common)
public String getMatchingSuffix(String common, String str) {
//replaces / with gSep
common = common.replace('/',gSep.charAt(0));
common = common.replace('\\',gSep.charAt(0));
str = str.replace('/',gSep.charAt(0));
str = str.replace('\\',gSep.charAt(0));

	// The prefix test ignores case after separators are normalized. E.g. with common "fixed/", the
	// name "FIXED/bin/x" returns "bin/x" with OS separators; a name that does not match returns
	// null.
	if( false==(str.toLowerCase().startsWith(common.toLowerCase()))) {
		return null;
	}

	return str.substring(common.length());
}
//gets the OS (Windows, Linux, QNX, Solaris)
public String getOSName(){
	// Known names map to short forms, e.g. "Windows XP" to win32 and "SunOS" to solaris. Any other
	// name is kept as reported, case included, and feeds the runtime folder names and the chmod
	// lookup.
	if( null!=gOSName) {
		return gOSName;
	}
	String osname = System.getProperty("os.name");
	String osname_ = osname.toLowerCase();
	
	if( osname_.startsWith("win")) {
		osname = "win32";
	} else if( osname_.startsWith("linux")) {
		osname = "linux";
	} else if( osname_.equals("qnx")) {
		osname = "qnx";
	} else if( osname_.equals("sunos")) {
		osname = "solaris";
	} else if( osname_.equals("solaris")) {
		osname = "solaris";
	}
	gOSName = osname;
	return osname;
}

//gets the system architecture
public String getOSArch(){
	if( null!=gOSArch ) {
		return gOSArch;
	}
	String osarch = System.getProperty("os.arch");
	String osarch_ = osarch.toLowerCase();
	// Only "x86" is normalized, e.g. "X86" becomes "x86"; other values such as "amd64" are kept as
	// reported.
	if( osarch_.equals("x86")) {
		osarch = "x86";
	}
	gOSArch = osarch;
	return osarch;
}

	//Unconfigure
	public void completeUnconfigure () throws CoreException {
		// Adds nothing to the base class's unconfigure step.
		super.completeUnconfigure ();
	}//completeUnconfigure


	//Configure
	public void completeConfigure() throws CoreException {		
		
		//the jar holding the files to extract
		File zipFile = new File(super.feature.getURL().getPath() + gSep + "wsdd5.0.jar");
		
		//opens files
		initializeWriters (super.feature);
		// The archive wsdd5.0.jar is expected in the feature's folder and is extracted four levels
		// up from itself. E.g. /opt/ide/eclipse/features/f/wsdd5.0.jar extracts into /opt/ide and
		// is deleted afterwards.
		if (zipFile.exists()) {
			//putting files in ide's runtimes directory
			try{
				unzip(zipFile, zipFile.getParentFile().getParentFile().getParentFile().getParentFile());
			}catch (IOException ioe) {
				System.out.println("IOException occured in completeConfigure");
				ioe.printStackTrace();
				// The IOException is printed to the console and then rethrown wrapped in a
				// CoreException; the writers are not closed on this path.
				throw new CoreException(new Status(IStatus.ERROR, "update", IStatus.OK, "IOException occured in completeConfigure", ioe));
			}

			//remove zipFile
			logCons ("completeConfigure", "wsdd5.0.jar file deleted = " + zipFile.delete());
		} else {
			logCons ("completeConfigure", "wsdd5.0.jar file missing");
		}
		writeToLogFile.println();
		//close files
		writeToLogFile.close();		
		writeToInstallFile.close();
	} //end completeConfigure

	/**
	 * Keys looked up in the bundle server's server.properties by runCommandImportBundles.
	 */
	private static final String SERVER_CLASSPATH = "server.classpath";
	private static final String SERVER_IMPORTCLASS = "server.importclass";
	private static final String SERVER_REPOSITORYDIR = "server.repositorydir";
	private static final String SERVER_PROPS = "server.properties";
}
