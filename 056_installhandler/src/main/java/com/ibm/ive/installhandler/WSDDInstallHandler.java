/*
 * Installs the single non-plugin archive of a feature for the Eclipse update manager and unpacks
 * it into a folder near the install site. completeInstall checks that there is exactly one
 * non-plugin entry with one local content reference, picks a destination folder and passes the
 * archive to unzip. unzip first runs an optional pre-install script, then extracts entries chosen
 * by path prefix (local/, fixed/, replace/ and OS- or architecture-specific runtime folders), and
 * queues commands from exec/ entries in fCommands to run once extraction ends. The log and
 * install-list writers are static and shared; initializeWriters must open them before any logging,
 * and completeInstall or completeConfigure closes them at the end. completeConfigure unpacks a
 * wsdd5.0.jar found in the feature directory in the same way and then deletes it.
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

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.INonPluginEntry;

/**
 * Extends BaseInstallHandler and reads its feature, nonPluginEntries and monitor fields through
 * super; the update manager calls completeInstall and completeConfigure.
 */
public class WSDDInstallHandler extends BaseInstallHandler {
	
	/**
	 * Opened in append mode, so each run adds a header and its messages after those of earlier
	 * runs.
	 */
	private String 			logFileName = "wsdd-install-log.txt";
	/**
	 * Overwritten on each initializeWriters call; unzipEntry writes one line to it for every file
	 * it extracts.
	 */
	private String 			installListFileName = "install-list.txt";
	/**
	 * Used both to join paths and, through charAt(0), as the single separator character that
	 * getMatchingSuffix and unzipEntry convert '/' and '\\' to.
	 */
	private static String 	gSep = java.io.File.separator;
	/**
	 * Buffer size in bytes for copyStream and for the buffered streams in unzipEntry.
	 */
	private static int  	gBufferSize = 8192;
	/**
	 * Static, so every handler instance shares these writers; logCons writes here, so no message
	 * can be logged before initializeWriters has set it.
	 */
	private static PrintWriter 	writeToLogFile;
	private static PrintWriter 	writeToInstallFile;
	/**
	 * Set by completeInstall before it calls unzip; replace builds the home path that replaces the
	 * placeholders from it.
	 */
	private String 				wsddFolderName; 		//install folder name, taken from the non-plugin entry id without its extension
	/**
	 * Full-style date in the default locale, taken once when the handler object is built; the time
	 * of day in the log header is read from Calendar separately at logging time.
	 */
	private DateFormat 			fmt = DateFormat.getDateInstance(DateFormat.FULL);
	private Date 				date = new Date();
	private String 				dateFormat = fmt.format(date);
	

	/**
	 * Holds one String[] per command line, filled by readCommands and run in insertion order by
	 * runCommands; unzip clears it after the pre-install run so those commands are not run again.
	 */
	private Vector fCommands = new Vector();

	/**
	 * Property keys read from the bundle server's server.properties by runCommandImportBundles;
	 * all three must be present or the import is skipped.
	 */
	private static final String SERVER_CLASSPATH = "server.classpath";
	private static final String SERVER_IMPORTCLASS = "server.importclass";
	private static final String SERVER_REPOSITORYDIR = "server.repositorydir";
	private static final String SERVER_PROPS = "server.properties";

	/**
	 * Reads the handler version from the first line of the /version.txt resource, opens the log in
	 * append mode and the install list in truncate mode, and writes a header. On an IOException
	 * any writer still null falls back to an in-memory StringWriter, so later logCons and close
	 * calls still work but that output is not kept.
	 */
	public void initializeWriters(IFeature feature) { 
		InputStream input = this.getClass().getResourceAsStream("/version.txt");	   	
	    BufferedReader reader = new BufferedReader(new InputStreamReader(input));	
	    
	    String versionedIdentifier = feature.getVersionedIdentifier().toString();	    
		// The install list lives in <site path>/features/<versioned identifier>, which must
		// already exist for the FileWriter to open.
		String ftrDir = feature.getSite().getURL().getPath() + gSep + "features";
		String ftrVersionedDir = ftrDir + gSep + versionedIdentifier;
		File siteDir = new File(feature.getSite().getURL().getPath());
		File dir = siteDir.getParentFile();
		
		//check whether folder is named wsdd5.0
		if(!dir.getName().equals("wsdd5.0")) dir = new File(feature.getSite().getURL().getPath());
		
	    try {
	    	
			// Only the first line of version.txt is used; the reader is closed right after.
			String handlerVersion = reader.readLine();
			reader.close();
			//create log files (append to)
			writeToLogFile = new PrintWriter(new BufferedWriter(new FileWriter(dir + gSep + logFileName, true)));
		
	    	//add leading zeros to seconds if only one digit
	    	String secAdj = "";
	    	// Pads only the seconds to two digits, e.g. 7 becomes "07"; hour and minute are
	    	// printed as returned, so 9:05:07 appears as 9:5:07.
	    	if((Calendar.getInstance().get(Calendar.SECOND) < 10)) {
	    		secAdj = "0" + Calendar.getInstance().get(Calendar.SECOND);
	    	}else secAdj = Integer.toString(Calendar.getInstance().get(Calendar.SECOND));
		 
			writeToLogFile.println("---------------------------------------------------------------");
			writeToLogFile.println(Msg.getString("WSDDInstallHandler.WSDDInstallHandler_version___13") + handlerVersion);
		    writeToLogFile.println(Msg.getString("WSDDInstallHandler.Date______14") + dateFormat + " "  + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + 
		    	    		Calendar.getInstance().get(Calendar.MINUTE) + ":" + secAdj);		
			writeToLogFile.println(Msg.getString("WSDDInstallHandler.OS/Arch___18") + getOSName() + " / " +  getOSArch());
	        writeToLogFile.println(Msg.getString("WSDDInstallHandler.Feature___20") + super.feature.getVersionedIdentifier());
		    writeToLogFile.println("---------------------------------------------------------------");
		    
		    //create install list
		    writeToInstallFile = new PrintWriter(new BufferedWriter(new FileWriter(ftrVersionedDir + gSep + installListFileName, false)));
		   
	    }catch (IOException e) {			    	
	    	// Only writers still null are replaced here; the one that opened before the failure is
	    	// kept.
	    	if (writeToLogFile == null) writeToLogFile = new PrintWriter(new StringWriter());
	    	if (writeToInstallFile == null) writeToInstallFile = new PrintWriter(new StringWriter());
	    	logCons("initializeWriters",  "IOException occured");
	    }
         
	}
	
	/**
	 * Writes one line as "<methodName>(): <message>"; callers often pass names that already end in
	 * ": ", which are printed as given.
	 */
	private void logCons(String methodName, String logMessage) {
		 writeToLogFile.println(methodName + "(): " + logMessage);
    }
	
    
    /**
     * Returns at once, without opening any writer, when the feature has no non-plugin entries.
     * Otherwise it opens the writers first so that each later validation failure is logged before
     * its CoreException is thrown. It then resolves the archive to a local file, chooses a
     * destination folder and unzips into it; the writers are closed at the end of the successful
     * path.
     */
    public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
      	
    	if (super.nonPluginEntries.length == 0)
            return;
        
    	initializeWriters(consumer.getFeature());
    	
        // Two or more non-plugin entries are rejected; the handler only knows how to place a
        // single archive.
        if (super.nonPluginEntries.length != 1) {
        	logCons( "completeInstall", Msg.getString("WSDDInstallHandler.Expecting_exactly_one_non-plugin_entry_26"));
                       	
        	Status status = new Status(IStatus.ERROR, "update", IStatus.OK,
        	  "Expecting exactly one non-plugin entry", null);                 
            
            throw new CoreException(status);
        }
      
        INonPluginEntry entry = super.nonPluginEntries[0];
        logCons( "completeInstall", Msg.getString("WSDDInstallHandler.handling_non-plugin_entry___30") + entry.getIdentifier());
        
        IFeatureContentProvider provider = super.feature.getFeatureContentProvider();
        // The provider turns the entry into archive references, passing the monitor inherited from
        // BaseInstallHandler.
        ContentReference[] contentReferences = provider.getNonPluginEntryArchiveReferences(entry, super.monitor);
        
        if (contentReferences.length != 1) {
        	logCons("completeInstall", Msg.getString("WSDDInstallHandler.contentReferences__!__1_32"));
        	
        	Status status = new Status(IStatus.ERROR, "update", IStatus.OK,
           	  "Expecting exactly one content reference for non-plugin entry: "
           	  + entry.getIdentifier(), null);
            
           	throw new CoreException(status);
        }
        
        // Only a local reference can be turned into a File by asFile below, which unzip needs for
        // ZipFile.
        if (!contentReferences[0].isLocalReference()) {
            logCons("completeInstall", Msg.getString("WSDDInstallHandler.contentReference_not_a_file_36"));
        	
            Status status = new Status(IStatus.ERROR, "update", IStatus.OK,
               "Expecting file based content reference for non-plugin entry: " + entry.getIdentifier(), null);
                
               throw new CoreException(status);
        }
           
        
        File archiveFile = null;        
        try {
            archiveFile = contentReferences[0].asFile();
        }catch (IOException ioe) {
            logCons("completeInstall", "IOException opening contentReference");
         
            Status status = new Status(IStatus.ERROR, "update", IStatus.OK,
               "IOException opening contentReference for non-plugin entry: "
               + entry.getIdentifier(), ioe);
            throw new CoreException(status);
        }
        
        logCons("completeInstall", Msg.getString("WSDDInstallHandler.file_exists____44") + archiveFile.exists());
              
              
        File siteDir = new File(consumer.getFeature().getSite().getURL().getPath());
        
        // Drops the last four characters of the entry id, e.g. "wsdd5.0.zip" becomes "wsdd5.0"; an
        // id shorter than four characters makes substring throw StringIndexOutOfBoundsException.
        wsddFolderName = entry.getIdentifier().substring(0, entry.getIdentifier().length()-4);
      
        // The candidate folder sits beside the site's parent: for site /opt/a/eclipse it is
        // /opt/wsdd5.0.
        File installFolder = new File(siteDir.getParentFile().getParentFile().getPath() + gSep + wsddFolderName);
        
        
        // If that folder exists the archive is unpacked into it; otherwise a new folder is made
        // under the site's parent instead, e.g. /opt/a/wsdd5.0 for site /opt/a/eclipse.
        if(installFolder.exists()){
              
        	logCons("completeInstall", Msg.getString("WSDDInstallHandler.wsdd5.0_folder_exists_at__46", siteDir.getParentFile().getParentFile().getPath() + gSep + wsddFolderName));
               try{
                  logCons("completeInstall", Msg.getString("WSDDInstallHandler.calling_unzip__unzipping_to__48", siteDir.getParentFile().getParentFile().getPath() + gSep + wsddFolderName));
                  unzip(archiveFile, new File(siteDir.getParentFile().getParentFile().getPath() + gSep + wsddFolderName));
               
               }catch (IOException ioe) {
                  logCons("calling unzip:","IOException occured");
                  throw new CoreException(new Status(IStatus.ERROR, "update", IStatus.OK, "IOException unzipping non-plugin entry: " + entry.getIdentifier(), ioe));
               }           
        
              
          }else{ 
        	  
        	 // Here the first argument, normally a method name, is itself a looked-up message, so
        	 // the logged line starts with that text followed by "(): ".
        	 logCons(Msg.getString("WSDDInstallHandler.wsdd5.0_folder_does_not_exist_at__51"),
        	   Msg.getString("WSDDInstallHandler._create_new_at__52",
        	    siteDir.getParentFile().getParentFile().getPath() + gSep + wsddFolderName,
        	    siteDir.getParentFile().getPath() + gSep + wsddFolderName));
        	  
       	     try{
       	    	logCons("calling unzip:", Msg.getString("WSDDInstallHandler.unzipping_to__54", siteDir.getParentFile().getPath() + gSep + wsddFolderName));
       	    	unzip(archiveFile, new File(siteDir.getParentFile().getPath() + gSep + wsddFolderName));
       	    	
       	      }catch (IOException ioe) {
       	    	 logCons("calling unzip:", "IOException occured");
       	    	 throw new CoreException(new Status(IStatus.ERROR, "update", IStatus.OK, "IOException unzipping non-plugin entry: " + entry.getIdentifier(), ioe));
       	      }
              
          }        
      
      // The empty line separates this run from the next one in the appended log.
      writeToLogFile.println();
      writeToLogFile.close();
      writeToInstallFile.close();
    }
    /**
     * Extracts the archive into dstDir in three phases: the pre-install script's commands are run
     * first, then each entry is copied according to its path prefix, then all commands gathered
     * from exec/ entries are run. A null file name is logged and ignored. Entries that match no
     * known prefix are not extracted.
     */
    public void unzip(File zipFileName,
                  File dstDir) 
    throws IOException {
        ZipFile  zipFile = null;
        
        if (zipFileName == null) {
            System.out.println(Msg.getString("WSDDInstallHandler.unzip__The_file_name_is_null_57"));
        	logCons("unzip", Msg.getString("WSDDInstallHandler.The_file_name_is_null_59"));        	
            return;
        }
        // The ZipFile is opened only when the archive file exists.
        if (zipFileName.exists())
            zipFile = new ZipFile(zipFileName);
        
       //If found preInstall script, do it first
        ZipEntry  preInstallEntry = zipFile.getEntry(preInstallFileName);
        if(null != preInstallEntry){
        	logCons("unzip file: ", Msg.getString("WSDDInstallHandler.Executing_PreInstall_Commands_61"));
        	// The pre-install commands run before any entry is extracted, so they act on what is
        	// already in dstDir.
        	readCommands(zipFile, preInstallEntry);
        	runCommands(dstDir);
        	fCommands.clear();
        }
        // Entries are handled in the order the zip file lists them.
        Enumeration    entries = zipFile.entries();    
        
        while (entries.hasMoreElements()) {
            ZipEntry  entry = (ZipEntry) entries.nextElement();
            String    entryName = entry.getName();
            // ignore directories
            if (entry.isDirectory()) {
                continue;
            }
            // The archive's own manifest is not copied into the install folder.
            if (entry.getName().equals("META-INF/MANIFEST.MF")) { 
            	logCons("unzip file: ", Msg.getString("WSDDInstallHandler.skipping_MANIFEST.MF_64"));            				
                continue;
            }   
            // Entries with a ".." path segment are skipped so that no file is written above
            // dstDir.
            if (hasParentSegment(entryName)) {
            	logCons("unzip file: ", "skipping entry outside destination directory: " + entryName);
                continue;
            }
            
            // The three runtime prefixes have no continue, so such entries are written twice.
            // Example on Linux: "local/ive/runtimes/common/lib/a.jar" goes to dstDir/lib/a.jar
            // here and again to dstDir/ive/runtimes/common/lib/a.jar by the "local/" match below.
            String suffix = getMatchingSuffix("local/ive/runtimes/common/", entryName);
            if (null != suffix){
            	unzipEntry(zipFile, entry, dstDir.getPath() + gSep + suffix);
            	
            }
            // The OS part is the short name from getOSName, e.g. "linux" or "win32"; the
            // architecture part below is os.arch as getOSArch returns it.
            suffix = getMatchingSuffix("local/ive/runtimes/" + getOSName() + "/common/", entryName);
            if (null !=  suffix){
            	unzipEntry(zipFile, entry, dstDir.getPath() + gSep + suffix);
            }
            suffix = getMatchingSuffix("local/ive/runtimes/" + getOSName() + "/" + getOSArch() + "/", entryName);
            if (null != suffix){
            	unzipEntry(zipFile, entry, dstDir.getPath() + gSep + suffix);
            }
            
            // Strips "local/" and keeps the rest of the path, e.g. "local/bin/run" becomes
            // dstDir/bin/run.
            suffix = getMatchingSuffix("local/", entryName);
            if (null != suffix) {
            	unzipEntry(zipFile, entry, dstDir.getPath() + gSep + suffix);
                continue;
            }
            
            // Same as "local/" but without the runtime-folder copies above.
            suffix= getMatchingSuffix("fixed/", entryName);
            if (null != suffix) {
            	unzipEntry(zipFile, entry, dstDir.getPath() + gSep + suffix);
                continue;
            }
            
            // The entry is written to its final place and to dstDir/temp, then replace reads the
            // temp copy and overwrites the final file with placeholders substituted; the temp copy
            // must exist before replace runs.
            suffix = getMatchingSuffix("replace/", entryName);
            if (null != suffix) {	
            	unzipEntry(zipFile, entry, dstDir.getPath() + gSep + suffix);
    
            	unzipEntry(zipFile, entry, dstDir.getPath() + gSep + "temp" + gSep + suffix);
    	        replace(dstDir.getPath() + gSep + "temp" + gSep + suffix,
    	                dstDir.getPath() + gSep + suffix, dstDir);
                continue;
                                      
            }
            
            // Lines of exec/ entries are only queued here; they run after every entry has been
            // extracted, so the commands can act on the new files. A read error is logged and the
            // entry skipped.
            suffix = getMatchingSuffix("exec/", entryName);
            if (null != suffix) {
                // The pre-install script was already read and run before the loop.
                if(entryName.equalsIgnoreCase(preInstallFileName)) //already did preInstall
                	continue;                
                try {            	              
                  readCommands(zipFile, entry);
                                    
                }catch(IOException ioe) {
                   logCons("unzip file: ", "error reading commands out of: " + entryName);                 
                }
                continue;
            }                       
                 
        }
        // The archive is closed before the queued commands run.
        zipFile.close();
        
        //execute post-install commands parsed from "exec/*"
        
        runCommands(dstDir);
                
    }
    
    
    /**
     * Rejects any name containing "..", then for a name under one of the runtime prefixes also
     * erases the path with that prefix removed, matching the double extraction in unzip. Example:
     * "ive/runtimes/common/lib/a.jar" erases dstDir/lib/a.jar and
     * dstDir/ive/runtimes/common/lib/a.jar. A missing file is only logged.
     */
    private void runCommandErase(String dstDirName, String fileName) {  
        if (-1 != fileName.indexOf(".."))  {
        	logCons("runCommandChmod: ", Msg.getString("WSDDInstallHandler.file_name_contains_..____81") + fileName);
            return;
        }
        
        String suffix = getMatchingSuffix("ive/runtimes/common/", fileName);
        if (null != suffix)
            runCommandErase(dstDirName, suffix);
        
        suffix = getMatchingSuffix("ive/runtimes/" + getOSName() + "/common/", fileName);
        if (null != suffix) 
            runCommandErase(dstDirName, suffix);
        
        
        suffix = getMatchingSuffix("ive/runtimes/" + getOSName() + "/" + getOSArch() + "/", fileName);
        if (null != suffix) 
            runCommandErase(dstDirName, suffix);
        
                
        File    deleteFile = new File(dstDirName + gSep + fileName);
        
        if (!deleteFile.exists()) { 
        	logCons("runCommandErase: ", Msg.getString("WSDDInstallHandler.erase_skipped_for_non-existant_file___89") + deleteFile.getAbsolutePath());
        	
        } else {
            // Uses the recursive deleteFile, so a directory is removed with everything in it.
            boolean  rc = deleteFile(deleteFile);
            if (rc) 
            	logCons("runCommandErase: ", Msg.getString("WSDDInstallHandler.file_erased___91") + deleteFile.getAbsolutePath());
            	
            else {
            	logCons("runCommandErase: ", Msg.getString("WSDDInstallHandler.unable_to_erase_file___93") + deleteFile.getAbsolutePath());
            }
        } // else delete
    }
    
    
    /**
     * With no destination name the file is renamed to a free backup name: "<name>.bak", or if
     * taken "<name>.ba1", "<name>.ba2" and so on. With a destination name, an existing file or
     * directory there is deleted first so renameTo can succeed. A missing source is only logged.
     */
    private void runCommandRename(String dstDirName, String fileName, String destName) {
       
        StringBuffer fileNameBuf = new StringBuffer();
        fileNameBuf.append(dstDirName);
        fileNameBuf.append(gSep);
        fileNameBuf.append(fileName);
        String absFileName = fileNameBuf.toString();
        
        File    renameFile = new File(absFileName);
        if (!renameFile.exists()) { 
        	logCons("runCommandRename: ", Msg.getString("WSDDInstallHandler.rename_skipped_for_non-existant_file___95") + renameFile.getAbsolutePath());
           	
        } else {
           File  destFile;
           
           if (destName == null) {
            destFile = new File(absFileName + ".bak");
               // Example: if a.txt.bak and a.txt.ba1 exist, the loop stops at a.txt.ba2.
               int i=1;
               while (destFile.exists()) {
                 destFile = new File(absFileName + ".ba" + i);
                 i++;
               }
       } else {
         StringBuffer destNameBuf = new StringBuffer();
         destNameBuf.append(dstDirName);
         destNameBuf.append(gSep);
         destNameBuf.append(destName);
         String absDestFileName = destNameBuf.toString();
         
             destFile = new File(absDestFileName);
               if(destFile.exists()) {
                 deleteFile(destFile);
               } 
        } 
          
           // renameTo returns false instead of throwing, so failure is only logged.
           boolean  rc = renameFile.renameTo(destFile);
           if (rc) {
           	logCons("runCommandRename: ", Msg.getString("WSDDInstallHandler.file_renamed___99") + destFile.getAbsolutePath()); 	
            } else {
            	logCons("runCommandRename: ", Msg.getString("WSDDInstallHandler.unable_to_rename_file___101") + absFileName);  	
            }
        } // else rename
    }
    //deletes a file, or a directory together with all its contents
    private boolean deleteFile(File file) {
       
       // Plain files are deleted directly; directories are emptied depth first and the first
       // failed deletion stops the walk and returns false.
       if (!file.isDirectory()) {
          
          return file.delete();
       }
       
       File[] files = file.listFiles();
       
       for(int i = 0; i < files.length; i++) { 
              boolean success = deleteFile(files[i]);
              if(!success) {
                return false;
              }
           }
               
       return file.delete();
     
       
     }
    
    /**
     * Needs dstDir/serverDir to be a directory holding server.properties. Before importing
     * bundledir it recurses into each subdirectory, so child directories are imported before their
     * parent. It builds a class loader from the properties' comma-separated classpath and calls
     * the static importBundles(String, String, PrintWriter) on server.importclass with the
     * repository dir, the bundle dir path and the log writer. Each failure is logged and never
     * thrown.
     */
    private void runCommandImportBundles(String dstDirName, String serverDir, String bundledir) {
        File serverDirFile = new File(dstDirName + "/" + serverDir);
        if (!serverDirFile.exists() || !serverDirFile.isDirectory()) {
        	logCons("runCommandImportBundles: ", Msg.getString("WSDDInstallHandler.The_Bundle_Server_is_not_installed.__Skipping_importbundles._108"));
      
            return;
        }        
        
        File serverDirPropsFile = new File(serverDirFile, SERVER_PROPS);
        if (!serverDirPropsFile.exists()) {
        	logCons("runCommandImportBundles: ", Msg.getString("WSDDInstallHandler.The_Bundle_Server_does_not_contain_a_server.properties_file_110"));
            
            return;
        }
        
        //recurse through subdirectories
        File bundleDirFile = new File(dstDirName + "/" + bundledir);
        // listFiles returns null when the bundle directory is missing, in which case no recursion
        // happens.
        File bundleDirFiles[] = bundleDirFile.listFiles();
       
        if(bundleDirFiles != null){
           for (int i = 0; i < bundleDirFiles.length; i++) {
               if (bundleDirFiles[i].isDirectory())
                 runCommandImportBundles(dstDirName, serverDir, bundledir + "/" + bundleDirFiles[i].getName());
           }
        }
     
        Properties  serverDirProps = new Properties();
        try {
            // The properties are loaded again on every recursive call.
            serverDirProps.load(new FileInputStream(serverDirPropsFile));
        } catch (IOException e) {
        	logCons("runCommandImportBundles: ", "Error loading the Bundle Server's server.properties file");
            
            return;
        }
        
        String importclass = serverDirProps.getProperty(SERVER_IMPORTCLASS);
        String classpath = serverDirProps.getProperty(SERVER_CLASSPATH);
        String repositorydir = serverDirProps.getProperty(SERVER_REPOSITORYDIR);
        
        if (importclass == null) {
        	logCons("runCommandImportBundles: ", Msg.getString("WSDDInstallHandler.The_Bundle_Server__s_server.properties_file_is_missing__116") + SERVER_IMPORTCLASS);
            	        
        	return;
        } else if (classpath == null) {
        	logCons("runCommandImportBundles: ", Msg.getString("WSDDInstallHandler.The_Bundle_Server__s_server.properties_file_is_missing__116") + SERVER_CLASSPATH);
                
        	return;
        } else if (repositorydir == null) {
        	logCons("runCommandImportBundles: ", Msg.getString("WSDDInstallHandler.The_Bundle_Server__s_server.properties_file_is_missing__116") + SERVER_REPOSITORYDIR);
                
        	return;
        }
        
        Vector urlList = new Vector(); /* Vector<URL> */         
        StringTokenizer  st = new StringTokenizer(classpath, ",");
        
        try {
            while (st.hasMoreTokens()) {
                String path = st.nextToken();
                // Each classpath element is prefixed with "file:", e.g. "/opt/server/lib/a.jar"
                // becomes file:/opt/server/lib/a.jar.
                URL    url = new URL("file:" + (path));
                urlList.addElement(url);
            }
        } catch (MalformedURLException e) {
        	logCons("runCommandImportBundles: ", "MalformedURLException: " + e);
            	   
        	return;
        }
        URL    urls[] = new URL[urlList.size()];
        urlList.toArray(urls);
        
        try {
            // A new loader is made for each call, with the system class loader as its parent.
            URLClassLoader cl = new URLClassLoader(urls);
            Class testRepClass = cl.loadClass(importclass);
            
            // The stringClass and printWriterClass fields cache the Class objects for String and
            // PrintWriter, loaded on first use through classForName.
            Method importBundlesMethod = testRepClass.getMethod("importBundles", new Class[]{stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, printWriterClass == null ? (printWriterClass = classForName("java.io.PrintWriter")) : printWriterClass});
            logCons("runCommandImportBundles: ", Msg.getString("WSDDInstallHandler.calling___TestRepository.importBundles(__127") 
            		+ repositorydir + "\", \"" + dstDirName + "/" + bundledir + "\", \"" + writeToLogFile + "\"");
         
            // The null receiver means importBundles must be a static method.
            importBundlesMethod.invoke(null, new Object []{repositorydir, dstDirName+"/"+bundledir, writeToLogFile});
        } catch (ClassNotFoundException e) {
        	logCons("runCommandImportBundles: ", "ClassNotFoundException: " + e);
        } catch (NoSuchMethodException e) {
        	logCons("runCommandImportBundles: ", "NoSuchMethodException: " + e);
        } catch (InvocationTargetException e) {
        	logCons("runCommandImportBundles: ", "InvocationTargetException: " + e);
        } catch (IllegalAccessException e) {
        	logCons("runCommandImportBundles: ", "IllegalAccessException: " + e);
        } catch (Throwable t) {
        	logCons("runCommandImportBundles: ", "Error occurred: " + t);
        }
    }
    
    /**
     * Rejects names containing "..", "*" or ";", and a mode that does not parse as octal, e.g.
     * "755" passes while "u+x" is refused. Like runCommandErase, it also applies the mode to the
     * path with a runtime prefix removed, then to the name as given.
     */
    private void runCommandChmod(String dstDirName, String mode, String fileName) {    
        
    	// reject file names containing ..
        if (-1 != fileName.indexOf("..")) {
        	logCons("runCommandChmod: ", Msg.getString("WSDDInstallHandler.file_name_contains_..____145") + fileName);
                        
            return;
        }
        // reject file names containing *
        if (-1 != fileName.indexOf("*")) {
        	logCons("runCommandChmod: ", Msg.getString("WSDDInstallHandler.file_name_contains_*____148") + fileName);
                       
            return;
        }
        // reject file names containing ;
        if (-1 != fileName.indexOf(";")) {
        	logCons("runCommandChmod: ", Msg.getString("WSDDInstallHandler.file_name_contains_;____151") + fileName);
                       
            return;
        }
        
        try {
            Integer.parseInt(mode, 8);
        } catch (NumberFormatException e) {
        	logCons("runCommandChmod: ", "chmod mode is not octal: " + mode);
            
            return;
        }
        
        String suffix = getMatchingSuffix("ive/runtimes/common/", fileName);
        if (null != suffix)
            runCommandChmod(dstDirName, mode, suffix);
        
        suffix = getMatchingSuffix("ive/runtimes/" + getOSName() + "/common/", fileName);
        if (null != suffix) 
            runCommandChmod(dstDirName, mode, suffix);
        
        
        suffix = getMatchingSuffix("ive/runtimes/" + getOSName() + "/" + getOSArch() + "/", fileName);
        if (null != suffix) 
            runCommandChmod(dstDirName, mode, suffix);
        
        chmod(dstDirName, fileName, mode);
    }
    
    /**
     * Maps getOSName results to the chmod program; "" is the default, and "noop" makes chmod only
     * log the command.
     */
    private static Hashtable  gChmodPrograms = new Hashtable();
    static {
        gChmodPrograms.put("",          "/bin/chmod");
        gChmodPrograms.put("win32",     "noop");
    }
    
    /**
     * Compared case-insensitively with entry names in unzip's loop.
     */
    private final String preInstallFileName = "exec/preinstall.script";
    
    /**
     * Runs the queued commands in order, choosing by the exact first token: erase takes 1
     * argument, rename 1 or 2, chmod 2 (mode, file) and importbundles 2 (server dir, bundle dir).
     * A wrong argument count or an unknown name is logged and that command skipped; the rest still
     * run.
     */
    private void runCommands(File dstDir) {
    
        String  dstDirName = dstDir.getAbsolutePath();
        
        for (int i=0; i<fCommands.size(); i++) {
            String[]  command = (String[]) fCommands.elementAt(i);
            
            if (command[0].equals("erase")) {
                if (2 != command.length) {
                	logCons("runCommands: ", Msg.getString("WSDDInstallHandler.invalid_number_of_arguments_for_erase_command___162") + command.length);
                    
                    continue;
                }
                
                runCommandErase(dstDirName, command[1]);
                
            } else if (command[0].equals("rename")) {
                if (command.length == 2)
                 runCommandRename(dstDirName, command[1], null);
             else if (command.length == 3)
                 runCommandRename(dstDirName, command[1], command[2]);
             else {
            	 logCons("runCommands: ", Msg.getString("WSDDInstallHandler.invalid_number_of_arguments_for_rename_command___165") + command.length);
                 
                 continue;
             }
                
            } else if (command[0].equals("chmod")) {
                if (3 != command.length) {
                	logCons("runCommands: ", Msg.getString("WSDDInstallHandler.invalid_number_of_arguments_for_chmod_command___168") + command.length);
                    
                    continue;
                }
                
                runCommandChmod(dstDirName, command[1], command[2]);
                
            } else if (command[0].equals("importbundles")) {
            	if (3 != command.length) {
            		logCons("runCommands: ",  Msg.getString("WSDDInstallHandler.invalid_number_of_arguments_for_importbundles_command___171") + command.length);
            	
                    continue;
                }
                
            	runCommandImportBundles(dstDirName, command[1], command[2]);
                
            } else {
            	logCons("runCommands: ", Msg.getString("WSDDInstallHandler.unknown_command___173") + command[0]);
            	
            }
        }
    }
    
    /**
     * Skips directory entries and entries whose recorded size is 0. Each line is trimmed; blank
     * lines and lines starting with "#" are ignored, and the rest are split on whitespace, e.g.
     * "chmod 755 bin/run" becomes {"chmod", "755", "bin/run"}, which is appended to fCommands
     * without being run.
     */
    private void readCommands(ZipFile zipFile, ZipEntry zipEntry) 
    throws IOException {
        if (zipEntry.isDirectory())
            return;
        
        if (0 == zipEntry.getSize())
            return;
        
        BufferedReader    br = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry)));
        String s;
        //pump commands into vector
        while (null != (s = br.readLine())) {
            String  line = s.trim();
            if (0 == line.length())
                continue;
            
            if (line.startsWith("#"))
                continue;
                            
            // There is no quoting, so a file name containing spaces is split into separate tokens.
            StringTokenizer  st = new StringTokenizer(line);
            String[]         tokens = new String[st.countTokens()];
            if (0 == tokens.length)
                continue;
            
            for (int i=0; i<tokens.length; i++)
                tokens[i] = st.nextToken();
            
            fCommands.addElement(tokens);
        }
        br.close();
        
    }
    
    /**
     * Deletes a single file under dstDir with File.delete, which does not remove a non-empty
     * directory; every outcome is logged.
     */
    private void deleteFile(File dstDir, String fileName) {
        
        File    deleteFile = new File(dstDir.getPath() + gSep + fileName);
        if (!deleteFile.exists()) { 
        	logCons("unzip file: ", Msg.getString("WSDDInstallHandler.delete_skipped_for_non-existant_file___176") + deleteFile.getAbsolutePath());
           	
        } else {
            boolean  rc = deleteFile.delete();
            if (rc) {
            	logCons("unzip file: ", Msg.getString("WSDDInstallHandler.file_deleted___178") + deleteFile.getAbsolutePath());
            	
            } else {
            	logCons("unzip file: ", Msg.getString("WSDDInstallHandler.unable_to_delete_file___180") + deleteFile.getAbsolutePath());
               
            }
        } // else delete
    }
    
    
    
    /**
     * Uses the program mapped to getOSName, or the "" default, e.g. "linux" is not in the table
     * and gets /bin/chmod. A missing file is logged and skipped. The program is started with an
     * argument array, so no shell parses the name or mode.
     */
    private void chmod(String dstDirName, String fileName, String opt) {
        
        String  chmodProgram = (String) gChmodPrograms.get(getOSName());
        if (null == chmodProgram)
            chmodProgram = (String) gChmodPrograms.get("");
        
        fileName = dstDirName + gSep + fileName;
        
        File  file = new File(fileName);
        if (!file.exists()) {
        	logCons("chmod: ", Msg.getString("WSDDInstallHandler.file_does_not_exist___183") + fileName);
            
            return;
        }
        
        String  commandString = chmodProgram + " " + opt + " " + fileName;
        
        if (chmodProgram.equals("noop")) {
        	logCons("chmod: ", commandString);
            
            return;
        }
        
        Process  process;
        try {
            process = Runtime.getRuntime().exec(new String[]{chmodProgram, opt, fileName});
        } catch (IOException e) {
        	logCons("chmod: ", Msg.getString("WSDDInstallHandler.unable_to_execute___189") + commandString + " : " + e);
                       
            return;
        }
        
        try {
            // Closing the child's stdin signals that no input will come.
            process.getOutputStream().close();
        } catch (IOException e) { }
        
        // Both output streams are handed to WSDDInstallHandlerClosure threads before waitFor is
        // called.
        pumpStream(process.getInputStream());
        pumpStream(process.getErrorStream());
        
        int rc;
        try {
            // An interrupt while waiting is recorded as result -1 and logged as a non-zero result.
            rc = process.waitFor();
        } catch(InterruptedException e) {
            rc = -1;
        }
        
        if (0 == rc) {
        	logCons("chmod: ", Msg.getString("WSDDInstallHandler.performed___192")  + commandString);
        	
        } else {
        	logCons("chmod: ", Msg.getString("WSDDInstallHandler.non-zero_result_from___194") + commandString + " : " + rc);
            
        
        }
            
    }
    
    /**
     * Wraps the stream in a WSDDInstallHandlerClosure thread together with this handler and a
     * thread name, starts it and returns without waiting.
     */
    private void pumpStream(final InputStream iStream) {
        
        Thread thread = new WSDDInstallHandlerClosure(this, iStream, "Runtime.exec() input stream pumper");
            
        thread.start();
    }
    
    /**
     * Copies until read returns 0 or -1; neither stream is closed here.
     */
    public void copyStream(InputStream iStream, OutputStream oStream) 
    throws IOException {
        byte[]  buffer = new byte[gBufferSize];
        for (int read = iStream.read(buffer); 0 < read; read = iStream.read(buffer))
            oStream.write(buffer, 0, read);
    }
             
    /**
     * Converts both slash kinds to the platform separator, creates missing parent directories,
     * records the path in the install list, then copies the entry's bytes into the file,
     * overwriting any existing file.
     */
    public void unzipEntry(ZipFile zipFile, ZipEntry zipEntry, String fileNameWithPath) 
    throws IOException {
        
        fileNameWithPath = fileNameWithPath.replace('\\', gSep.charAt(0));
        fileNameWithPath = fileNameWithPath.replace('/',  gSep.charAt(0));
        
        File  file = new File(fileNameWithPath);
        file.getParentFile().mkdirs();
        
        logCons("unzip entry: ", Msg.getString("WSDDInstallHandler.unzipping_file___198", zipEntry.getName(), fileNameWithPath));
        writeToInstallFile.println(fileNameWithPath);
               
        InputStream     inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry), gBufferSize);
        OutputStream    outputStream = new BufferedOutputStream(new FileOutputStream(file), gBufferSize);
        copyStream(inputStream, outputStream);
        inputStream.close();
        outputStream.close();
        
    }
    
    private void replace(String tempFileNameWithPath, String fileNameWithPath, File basePath) {
      
	   File writeFile = new File(fileNameWithPath);
       File tempFile = new File(tempFileNameWithPath);
       // The home path is basePath's parent plus wsddFolderName, e.g. basePath /opt/wsdd5.0 with
       // folder wsdd5.0 gives /opt/wsdd5.0.
       String wsddHomePath = basePath.getParentFile().getPath() + gSep + wsddFolderName;
          
       try{
       BufferedReader reader = new BufferedReader(new FileReader(tempFile));
       String str = null;
       int index = -1;   //indicates that substring is not found
       PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(writeFile)));
        
       for(str = reader.readLine(); str != null; str = reader.readLine()){
    	  
        // $$WSDD_HOME$$ is replaced with wsddHomePath as is
        // @@WSDD_HOME@@ is replaced with wsddHomePath using forward slashes
        
        
        while((index = str.indexOf("$$WSDD_HOME$$")) != -1){ 
           
          // 13 is the length of each placeholder, so the text after it is kept.
          String afterWsddString = str.substring(index + 13); 
          String beforeWsddString = str.substring(0, index);
          str = beforeWsddString + wsddHomePath + afterWsddString;
        }
        
        String fixedWsddHomePath = wsddHomePath.replace('\\', '/');
      
        while((index = str.indexOf("@@WSDD_HOME@@")) != -1){
           
          String afterWsddString = str.substring(index + 13); 
          String beforeWsddString = str.substring(0, index);
          str = beforeWsddString + fixedWsddHomePath + afterWsddString;
        }
        // println writes each line with the platform line separator.
        writer.println(str); 
  
        }
       writer.close();                 
       // The temp tree under the home path is only marked for removal when the JVM exits.
       deleteFiles(new File(wsddHomePath + gSep + "temp"));
      
     }catch(FileNotFoundException fnfe){
    	 logCons("replace:","FileNotFoundException");
         fnfe.printStackTrace(writeToLogFile);
       
     }catch(IOException ioe){
       logCons("replace:","IOException");
       ioe.printStackTrace(writeToLogFile);
    
      }
    } 
    
    /**
     * Marks path and everything below it for deletion at JVM exit rather than deleting now. The
     * directory is registered before its contents, and exit-time deletion runs in reverse
     * registration order, so children are removed before their directory. A path that is not a
     * directory gets only itself registered.
     */
    public void  deleteFiles(File path) throws IOException {
        path.deleteOnExit();
      
        File[] files = path.listFiles();
        if(files == null) return;

        for(int i = 0; i < files.length; i++){
           if(files[i].isDirectory()){
             deleteFiles(files[i]);
           } 
           logCons("deleteFiles", Msg.getString("WSDDInstallHandler.deleting__208") + files[i].getPath());

           files[i].deleteOnExit();
        }
    }
    
    /**
     * Splits on both slash kinds and matches only a whole ".." segment, e.g. "a/../b" is true
     * while "a..b" is false.
     */
    private boolean hasParentSegment(String name) {
        StringTokenizer st = new StringTokenizer(name, "/\\");
        while (st.hasMoreTokens()) {
            if (st.nextToken().equals(".."))
                return true;
        }
        return false;
    }
    
    /**
     * Normalizes both strings to the platform separator, compares ignoring case, and returns the
     * rest of the string or null, e.g. prefix "local/" and "LOCAL/bin/x" give "bin/x" with '/' as
     * separator; the suffix keeps its own case.
     */
    public String getMatchingSuffix(String prefix, String string) {
        
        prefix = prefix.replace('/', gSep.charAt(0));
        prefix = prefix.replace('\\', gSep.charAt(0));
        
        string = string.replace('/', gSep.charAt(0));
        string = string.replace('\\', gSep.charAt(0));
        
        if (!(string.toLowerCase().startsWith(prefix.toLowerCase())))
            return (null);
        
        return (string.substring(prefix.length()));
    }
    
    /**
     * Cached on first call for the lifetime of the class, shared by all instances.
     */
    private static String  gOSName = null;
    
    /**
     * Shortens os.name to the names used in archive paths and the chmod table: names starting with
     * "win" give win32, those starting with "linux" give linux, and exactly qnx, sunos or solaris
     * give qnx or solaris. Any other value, e.g. "Mac OS X", is returned unchanged.
     */
    public String getOSName() {
        
        if (null != gOSName)
            return (gOSName);
        
        String  osName = System.getProperty("os.name");
        String  osNameLower = osName.toLowerCase();
        if (osNameLower.startsWith("win"))
            osName = "win32";
        else if(osNameLower.startsWith("linux"))
            osName = "linux";
        else if(osNameLower.equals("qnx"))
            osName = "qnx";
        else if(osNameLower.equals("sunos"))
            osName = "solaris";
        else if(osNameLower.equals("solaris"))
            osName = "solaris";
		        
        gOSName = osName;
        return (osName);
    }
    
    private static String  gOSArch = null;
    
    /**
     * Returns os.arch unchanged except that any case of "x86" becomes lower case, e.g. "amd64"
     * stays "amd64"; the result is cached in gOSArch.
     */
    public String getOSArch() {
        
        if (null != gOSArch)
            return (gOSArch);
        
        String  osArch = System.getProperty("os.arch");
        String  osArchLower = osArch.toLowerCase();
        if (osArchLower.equals("x86"))
            osArch = "x86";
         
        gOSArch = osArch;
        return (osArch);
    }
   
    /**
     * Adds nothing to the base class behaviour.
     */
    public void completeUnconfigure() throws CoreException {
        
        super.completeUnconfigure();
    }
    
    /**
     * Opens the writers, and if wsdd5.0.jar is in the feature directory, unzips it into the jar's
     * fourth ancestor and deletes the jar, logging whether the delete worked. For
     * <site>/features/<id>/wsdd5.0.jar that ancestor is the site directory's parent. A missing jar
     * is only logged. An IOException from unzip becomes a CoreException.
     */
    public void completeConfigure() throws CoreException {
      
      // wsdd5.0.jar is expected in the feature directory
      File wsddfile = new File(super.feature.getURL().getPath() + gSep + "wsdd5.0.jar");
      initializeWriters(super.feature);
      if(wsddfile.exists()){
         try{
            unzip(wsddfile, 
                  wsddfile.getParentFile().getParentFile().getParentFile().getParentFile());
                  
         }catch(IOException ioe){
            System.out.println("IOException occured in completeConfigure");
            ioe.printStackTrace();
            throw new CoreException(new Status(IStatus.ERROR, "update", IStatus.OK, "IOException occured in completeConfigure", ioe));
         }
         
       logCons("completeConfigure", Msg.getString("WSDDInstallHandler.wsdd5.0.jar_file_deleted____226") + wsddfile.delete());
         
      } else {    	
    	logCons("completeConfigure", Msg.getString("WSDDInstallHandler.wsdd5.0.jar_file_missing_228"));
    	
      }
      
      writeToLogFile.println();
      writeToLogFile.close();
      writeToInstallFile.close();
    }
    
   
     /**
      * Lazily filled with the Class objects for String and PrintWriter, used to look up
      * importBundles.
      */
     static Class stringClass;
     static Class printWriterClass;
 
     /**
      * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError so the
      * caller needs no checked handling.
      */
     static Class classForName(String className) {
       try {
           return Class.forName(className);
          } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
     }
}
