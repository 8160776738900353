/*
 * Unpacks a feature's bundled archive into a directory layout once the Eclipse update manager has
 * installed or configured the feature. completeInstall requires exactly one non-plugin entry with
 * one local content reference, and completeConfigure looks for a wsdd5.0.jar inside the feature
 * folder. Both hand the archive to unzip, which sorts entries by path prefix and writes each file
 * through unzipEntry. Entries under replace/ are also rewritten by replace, which substitutes a
 * home path token. The two static writers are opened by initializeWriters and must exist before
 * logCons or unzipEntry is called; each completion method closes them at its end.
 */
package com.ibm.ive.installhandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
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
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.INonPluginEntry;

public class WSDDInstallHandler extends BaseInstallHandler {
	
	/**
	 * Appended to in the folder that initializeWriters picks: the site's parent or the site
	 * itself.
	 */
	private String logFileName = "wsdd-install-log.txt" ;
	private static String gSep = File.separator ;
	private static int gBufferSize = 8*1024 ;
	/**
	 * Static, so every instance shares the same pair of writers, and a call that closes them
	 * affects all instances.
	 */
	private static PrintWriter writeToLogFile ;
	private static PrintWriter writeToInstallFile; //contains list of files copied during setup 
	private String wsddFolderName ;
	/**
	 * The date part of the log header comes from when this object was built, while the time part
	 * is read from the clock when the header is written.
	 */
	private DateFormat fmt = DateFormat.getDateInstance(DateFormat.FULL);
	private Date date = new Date() ;
	private String dateFormat = fmt.format(date);
	
	
	/**
	 * read the handler version and open the install log file and the install list file
	 */
	public void initializeWriters(IFeatureContentConsumer consumer){
		// The handler version is the first line of /version.txt on this class's classpath.
		InputStream is = this.getClass().getResourceAsStream("/version.txt");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String version;
		
		String featuresDir =  consumer.getFeature().getSite().getURL().getPath() + gSep + "features" ;
		String featureDir = featuresDir + gSep + consumer.getFeature().getVersionedIdentifier().toString() ;

		File installDir = new File(consumer.getFeature().getSite().getURL().getPath()) ;
		//this code is for installing the wsdd feature, the  wsddfolder changes if it is a patch install
		File wsddfolder = installDir.getParentFile();
		// If the site is /opt/wsdd5.0/eclipse, the log goes to /opt/wsdd5.0. If the site is
		// /opt/x/eclipse, it goes into /opt/x/eclipse itself.
		if (!(wsddfolder.getName().equals("wsdd5.0"))) // then we know it is a patch 
			wsddfolder = new File(consumer.getFeature().getSite().getURL().getPath());
			
		// The log is opened in append mode so runs accumulate. The install list is opened with
		// append false, so each run replaces the previous list.
		try{
			version = br.readLine();
			br.close();
		
			writeToLogFile = new PrintWriter(new BufferedWriter(new FileWriter(wsddfolder + gSep + logFileName,true)));
		    String seconds ;
	       // Only the seconds are zero-padded, so 9 h 5 min 7 s prints as 9:5:07. Each
	       // Calendar.getInstance call reads the clock again.
	       if (Calendar.getInstance().get(Calendar.SECOND)<10){
	    	 seconds = "0" + Calendar.getInstance().get(Calendar.SECOND) ;
	       }
	       else seconds = Integer.toString(Calendar.getInstance().get(Calendar.SECOND)) ;  
			writeToLogFile.println(dateFormat+" "+Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+":"+Calendar.getInstance().get(Calendar.MINUTE)+":"+seconds+" WSDDInstallHandler version "+version) ;
			writeToLogFile.println("---------------------------------------------------------------");

			//writeToInstallFile contains a list of files created during WSDD setup 
			writeToInstallFile = new PrintWriter(new BufferedWriter(new FileWriter(featureDir + gSep  + "installList.txt",false)));
		}
		catch (IOException ioe) {
			// Writers that write into memory are put in place of any that failed to open, so later
			// logCons and println calls have a non-null target.
			if (writeToLogFile == null) writeToLogFile = new PrintWriter(new StringWriter());
			if (writeToInstallFile == null) writeToInstallFile = new PrintWriter(new StringWriter());
			logCons("initializeWriters","IOException occured");}	
	}

	/**
	 * Every log line is written as "method(): text".
	 */
	private void logCons(String method, String output){
		writeToLogFile.println(method + "(): " + output);
	}

    /**
     * Runs after the feature's files are installed and unpacks the single non-plugin archive next
     * to the site. Each failure is logged and raised as a CoreException.
     */
    public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
		
	    // With no entries, it returns before any writer is opened, so nothing is logged.
	    if (nonPluginEntries.length == 0) {
			// we can exit immediately
			return;
		}
		// there should be exactly one non-plugin entry
	    initializeWriters(consumer);
		// The writers were opened just above, so each error exit before the unzip leaves them unclosed.
		if (nonPluginEntries.length != 1) {
			logCons("completeInstall","Expecting exactly one non-plugin entry");
			IStatus status = new Status(IStatus.ERROR, "update", 0,"Expecting exactly one non-plugin entry", null);
			throw new CoreException(status);
		}
	    INonPluginEntry entry = nonPluginEntries[0];
	    logCons("completeInstall","handling non-plugin entry: " + entry.getIdentifier());
	    // retrieve the content of the non-plugin
	    IFeatureContentProvider provider = feature.getFeatureContentProvider();
		// monitor and feature are fields inherited from BaseInstallHandler.
		ContentReference[] contentReferences = provider.getNonPluginEntryArchiveReferences(entry,monitor);
		if (contentReferences.length != 1) {
			logCons("completeInstall","contentReferences != 1");
			IStatus status = new Status(IStatus.ERROR, "update", 0,"Expecting exactly one content reference for non-plugin entry: " + entry.getIdentifier(), null);
			throw new CoreException(status);
		}
	    // asFile below needs content that is already on the local disk.
	    if (contentReferences[0].isLocalReference() == false) {
	    	logCons("completeInstall","contentReference not a file");
	    	IStatus status = new Status(IStatus.ERROR, "update", 0,"Expecting file based content reference for non-plugin entry: " + entry.getIdentifier(), null);
			throw new CoreException(status);
		}
		File entryFile;
		try {
			entryFile = contentReferences[0].asFile();
		} catch (IOException e) {
		    logCons("completeInstall","IOException opening contentReference");
			IStatus status = new Status(IStatus.ERROR, "update", 0,"IOException opening contentReference for non-plugin entry: " + entry.getIdentifier(), e);
			throw new CoreException(status);
		}
		logCons("completeInstall","file exists?: " + entryFile.exists());
	
		File installDir = new File(consumer.getFeature().getSite().getURL().getPath()) ;
		// Drops the last four characters of the identifier, so "wsdd5.0.zip" gives "wsdd5.0". An
		// identifier shorter than four characters makes substring throw.
		wsddFolderName = new String(entry.getIdentifier().substring(0,(entry.getIdentifier().length()-4)));
		// Two levels above the site: a site at /opt/wsdd5.0/eclipse gives /opt/wsdd5.0.
		File wsddFolder = new File(installDir.getParentFile().getParentFile().getPath() + gSep + wsddFolderName);
		//check if the wsdd folder already exists 
		if (wsddFolder.exists()) { //log it and overwrite
			// When the folder exists, files are unzipped over it and existing files are
			// overwritten.
			logCons("completeInstall","wsdd5.0 folder exists at " + installDir.getParentFile().getParentFile().getPath() + gSep + wsddFolderName );
			try{
				logCons("completeInstall","calling unzip: unzipping to " + installDir.getParentFile().getParentFile().getPath() + gSep + wsddFolderName );
				unzip(entryFile, new File(installDir.getParentFile().getParentFile().getPath() + gSep + wsddFolderName));
			}
			catch (IOException ioe) {
				logCons("calling unzip:", "IOException occured");
				writeToLogFile.close();
				writeToInstallFile.close();
				IStatus status = new Status(IStatus.ERROR, "update", 0,"IOException unzipping non-plugin entry: " + entry.getIdentifier(), ioe);
				throw new CoreException(status);
			}
		} else {
			// put the new files in a folder named after the non-plugin entry

			logCons("wsdd5.0 folder does not exist at ",installDir.getParentFile().getParentFile().getPath() + gSep + wsddFolderName
			+ " create new at " + installDir.getParentFile().getPath() + gSep + wsddFolderName);
			
			try{
				logCons("calling unzip:","unzipping to " + installDir.getParentFile().getPath() + gSep + wsddFolderName);
				// Otherwise the target is one level above the site. For the same site this gives
				// /opt/wsdd5.0/wsdd5.0.
				unzip(entryFile, new File(installDir.getParentFile().getPath() + gSep + wsddFolderName));
			}
			catch (IOException ioe) {
				logCons("calling unzip:", "IOException occured");
				writeToLogFile.close();
				writeToInstallFile.close();
				IStatus status = new Status(IStatus.ERROR, "update", 0,"IOException unzipping non-plugin entry: " + entry.getIdentifier(), ioe);
				throw new CoreException(status);
			}
		}
		// Closing here means a later call on any instance must run initializeWriters again before
		// logging.
		writeToLogFile.println("---------------------------------------------------------------");
		writeToLogFile.close();
		writeToInstallFile.close();
		
	}
		
	/**
	 * Unzip the file into the dstDir directory.
	 */
	public void unzip(File zipFileName, File dstDir) throws IOException {
		ZipFile zipFile = null;
		if (zipFileName == null){
			System.out.println("unzip:" + " The file name is null");
			logCons("unzip", "The file name is null");
			return;
		}
		if (zipFileName.exists()) {
			zipFile = new ZipFile(zipFileName);
		}
		Enumeration enumeration = zipFile.entries();
		String fileNamesList[] = new String[100];
		int index = 0 ;
		while (enumeration.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
			String zipEntryName = zipEntry.getName();
			// Directories need no entry of their own, because unzipEntry creates parent folders.
			if (zipEntry.isDirectory())
				continue;
			if (zipEntry.getName().equals("META-INF/MANIFEST.MF")) {
				logCons("unzip file: ", "deleting MANIFEST.MF"); continue; }
			// A name with a ".." component, such as a/../../b, is not written.
			if (hasParentReference(zipEntryName)) {
				logCons("unzip file: ", "skipping entry outside destination: " + zipEntryName); continue; }
			//Unzip entries in local/ive/runtimes/common to the wsdd folder
			//Next unzip entries in the folder local/ive/runtimes/os/common where os is the name of the an OS such as win32, linux
			//Finally unzip entries in the folder local/ive/runtimes/os/arch where os is an OS such as win32, linux and arch is a processor such as x86
			 
			String suffixName = getMatchingSuffix("local/ive/runtimes/common/", zipEntryName);
			// The three runtime checks do not continue, so a file can also be caught by the local/
			// check below.
			if (suffixName != null) {
				unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + suffixName);
			}
			
			// For example, "Windows XP" maps to win32, so this prefix is
			// local/ive/runtimes/win32/common/.
			suffixName = getMatchingSuffix(("local/ive/runtimes/" + getOSName() + "/common" + "/"), zipEntryName);
			if (suffixName != null){
				unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + suffixName);
			}
			suffixName = getMatchingSuffix(("local/ive/runtimes/" + getOSName() + "/" + getOSArch() + "/"), zipEntryName);
			if (suffixName != null){
				unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + suffixName);
			}
			
			// Because of the fallthrough, local/ive/runtimes/common/bin/a.txt is written both to
			// dstDir/bin/a.txt and to dstDir/ive/runtimes/common/bin/a.txt.
			suffixName = getMatchingSuffix("local/", zipEntryName);
			if (suffixName != null){
				unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + suffixName);
				// The continue keeps a local/ entry from being tested against fixed/ and replace/.
				continue;
			}
			
			suffixName = getMatchingSuffix("fixed/", zipEntryName);
			if (suffixName != null) {
				unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + suffixName);
				continue;
			}
			
			// A replace/ entry is written to its final path and again under dstDir/temp. replace
			// then reads the temp copy and rewrites the final file with the token substituted.
			suffixName = getMatchingSuffix("replace/", zipEntryName);
			if (suffixName != null){
				unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + suffixName);
				unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + "temp" + gSep + suffixName);
				replace(dstDir.getPath() + gSep + "temp" + gSep + suffixName, dstDir.getPath() + gSep + suffixName);
			}
		}
		zipFile.close();
	} 
	private boolean hasParentReference(String name) {
		// Backslashes are turned into slashes, so names using either separator are checked.
		String[] parts = name.replace('\\', '/').split("/");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals(".."))
				return true;
		}
		return false;
	}

	/**
	 * Copy an InputStream to an OutputStream
	 */
	public void copyStream(InputStream iStream, OutputStream oStream) throws IOException {
		byte[] buffer = new byte[gBufferSize];
		// read returns -1 at end of stream, which ends the loop. It can return 0 only for an empty
		// buffer, and gBufferSize is 8 KB.
		int readBytes = iStream.read(buffer);
		while (readBytes > 0) {
			oStream.write(buffer, 0, readBytes);
			readBytes = iStream.read(buffer);
		}

	}

	/**
	 * Unzip the ZipEntry to the file fileNameWithPath.
	 */
	public void unzipEntry(ZipFile zipFile, ZipEntry zipEntry, String fileNameWithPath) throws IOException {
		// Both separator styles become the platform separator before the File is built.
		fileNameWithPath = fileNameWithPath.replace('\\', gSep.charAt(0));
		fileNameWithPath = fileNameWithPath.replace('/', gSep.charAt(0));
		File file = new File(fileNameWithPath);
		// The path always has a parent here, because callers build it as dstDir plus a separator
		// plus a suffix.
		file.getParentFile().mkdirs();

		logCons("unzip entry: ", "unzipping file: " + zipEntry.getName() + "     to     " + fileNameWithPath);
		
		// append the name of each file unzipped to the install list file
	    writeToInstallFile.println(fileNameWithPath);
	        
		// Each written path is first added to the install list, so the list records files even
		// when the copy fails.
		InputStream iStream = new BufferedInputStream(zipFile.getInputStream(zipEntry), gBufferSize);
		OutputStream oStream = new BufferedOutputStream(new FileOutputStream(file), gBufferSize);
		copyStream(iStream, oStream);
	
		iStream.close();
		oStream.close();
	}
	
	public void replace(String tempFileNameWithPath, String fileNameWithPath ) {
		File writeFile = new File(fileNameWithPath);
		File tempFile = new File(tempFileNameWithPath);
		// The home path comes from the parent of the Eclipse install folder, not from unzip's
		// dstDir. An install at /opt/wsdd5.0/eclipse gives /opt/wsdd5.0/wsdd5.0 when
		// wsddFolderName is wsdd5.0.
		String eclipseHomePath = BootLoader.getInstallURL().getPath();
		File file = new File(eclipseHomePath);
		String wsddHomePath = file.getParentFile().getPath() + gSep + wsddFolderName;  
		try {
			BufferedReader br = new BufferedReader(new FileReader(tempFile));
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(writeFile)));
			String line = br.readLine();
			while (line != null){
				// 13 is the length of "$$WSDD_HOME$$". Only the first occurrence on each line is
				// replaced, so "X=$$WSDD_HOME$$/bin" becomes "X=/opt/wsdd5.0/wsdd5.0/bin".
				int index =line.indexOf("$$WSDD_HOME$$"); 
				if (index!= -1) {
					String line2 = line.substring(index+13);
					String line1 = line.substring(0,index);
					line = line1 + wsddHomePath + line2 ;
				}
				// println ends each line with the platform line separator, so the original line
				// endings are not kept.
				pw.println(line);
				line = br.readLine();
			} 
			pw.close();
			// The temp folder is looked up under the home path. deleteFiles only schedules its
			// contents for deletion when the JVM exits.
			File tempDir = new File(wsddHomePath + gSep + "temp");
			if (tempDir.isDirectory())
				deleteFiles(tempDir);
		}
		catch (FileNotFoundException fnfe) {
			// Errors are logged with a stack trace and not rethrown, so unzip goes on with the
			// next entry.
			logCons("replace:","FileNotFoundException");
			fnfe.printStackTrace(writeToLogFile);
		}
		catch (IOException ioe) {
			logCons("replace:","IOException");
			ioe.printStackTrace(writeToLogFile);
		}
	}

	public void deleteFiles(File path) throws IOException{
		File[] files = path.listFiles();
		// listFiles is only reached for directories: the caller checks isDirectory first, and the
		// recursion does too.
		for (int i=0;i<files.length;i++){
			// registered before its contents, since exit-time deletion runs in reverse order
			files[i].deleteOnExit();
			if (files[i].isDirectory())
				deleteFiles(files[i]);
			// The log says "deleting", but the file is only marked for deletion when the JVM
			// exits.
			logCons("deleteFiles", "deleting " + files[i].getPath());
		}
	}
	
	/* Returns the part of zipEntryName that follows prefixName, after both have
	 * their separators normalized and are compared ignoring case, or null if
	 * zipEntryName does not start with prefixName.
	 */
	public String getMatchingSuffix(String prefixName, String zipEntryName) {
		// Both separator styles are normalized on both strings. The returned suffix keeps
		// zipEntryName's own case, so prefix "local/" with "Local/Bin/x" gives "Bin/x".
		prefixName =prefixName.replace('/',gSep.charAt(0));
		prefixName =prefixName.replace('\\',gSep.charAt(0));
		zipEntryName =zipEntryName.replace('/',gSep.charAt(0));
		zipEntryName =zipEntryName.replace('\\',gSep.charAt(0));
		boolean match = zipEntryName.toLowerCase().startsWith(prefixName.toLowerCase());
		if (match) {
			return zipEntryName.substring(prefixName.length());
		}
		return null;
	}

	/**
	 * Returns the WSDD style name of the OS.
	 */
	public String getOSName() {
		// Names not caught below are returned unchanged, so "Mac OS X" produces a path with spaces
		// in it.
		String osName= System.getProperty("os.name");
		String osNameLower= osName.toLowerCase();
		if (osNameLower.startsWith("win")) {
			return "win32";
		}
		if (osNameLower.startsWith("linux")) {
			return "linux";
		}
		if (osNameLower.startsWith("qnx")) {
			return "qnx";
		} 
		return osName;
	}

	/**
	 * Returns the WSDD style name of the processor
	 */
	public String getOSArch() {
		String osArch= System.getProperty("os.arch");
		String osArchLower= osArch.toLowerCase();
		// The property value "x86" is returned as it is, and any other value such as "amd64" goes
		// straight into the runtime path.
		if (osArchLower.equals("x86")) {
			return "x86";
		} 
		return osArch;

	}
	
	
	/**
	 * @see IInstallHandler#completeUnconfigure
	 */
	public void completeUnconfigure() throws CoreException {
		// Adds nothing to the inherited behaviour.
		super.completeUnconfigure();
	}

	/**
	 * @see IInstallHandler#completeConfigure
	 */
	public void completeConfigure() throws CoreException {
		//unzip the wsdd5.0.jar file and then delete it
		File wsddfile = new File(super.feature.getURL().getPath() + gSep + "wsdd5.0.jar" );
		// Writers are opened through the feature's own content consumer, so the log and install
		// list sit where they do for completeInstall.
		initializeWriters(super.feature.getFeatureContentConsumer());
		
		if (wsddfile.exists()){
			try {
				// The target is four levels above the jar. For example,
				// /opt/w/eclipse/features/f/wsdd5.0.jar unpacks into /opt/w.
				unzip(wsddfile, wsddfile.getParentFile().getParentFile().getParentFile().getParentFile());
			}
			catch (IOException ioe){
				// The failure goes to the console as well as to the log.
				System.out.println("IOException occured in completeConfigure");
				ioe.printStackTrace();
				logCons("completeConfigure","IOException unzipping wsdd5.0.jar");
				writeToLogFile.close();
				writeToInstallFile.close();
				IStatus status = new Status(IStatus.ERROR, "update", 0,"IOException unzipping wsdd5.0.jar", ioe);
				throw new CoreException(status);
			}
			// The jar is deleted only after unzip succeeded.
			logCons("completeConfigure","wsdd5.0.jar file deleted = " + wsddfile.delete());
		}
		else {
			// A missing jar is only logged, and configuration goes on without error.
			logCons("completeConfigure","wsdd5.0.jar file missing");
		}	
		// Marks the end of this run's section in the appended log.
		writeToLogFile.println("---------------------------------------------------------------");
		writeToLogFile.close();
		writeToInstallFile.close();
	}
}
