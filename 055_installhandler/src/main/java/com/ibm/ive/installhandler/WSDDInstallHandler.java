/*
 * Installs a feature's single non-plugin zip archive into a wsdd5.0 folder near the update site,
 * choosing entries by path prefix and by the running OS and architecture. completeInstall checks
 * that there is exactly one archive reference and that it is a local file, picks the target folder
 * and calls unzip. completeConfigure does the same for a wsdd5.0.jar found in the feature folder.
 * unzip copies matching entries through unzipEntry, rewrites replace/ entries through replace, and
 * queues exec/ command lines that runCommands applies only after every entry has been copied.
 * initializeWriters must run first, because logCons and unzipEntry write through the two static
 * writers it opens, and the callers close them at the end.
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
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.INonPluginEntry;

/**
 * handle non-plugin entries which are zip files.
 * 
 * zip entries under local/ go to <wsdd5.0 folder>/ with the prefix local/
 * stripped. zip entries under local/ive/runtimes/common/,
 * local/ive/runtimes/<os>/common/ and local/ive/runtimes/<os>/<arch>/ are
 * additionally unzipped to <wsdd5.0 folder>/ with that whole prefix stripped.
 * zip entries under fixed go to <wsdd5.0 folder>/ with fixed/ stripped. zip
 * entries under exec contain erase and chmod commands which are run after
 * unzipping.
 * 
 * there is a special rule for zip entries under replace. if $$WSDD_HOME$$ is
 * found, replace it with the path to the wsdd5.0 folder
 * 
 * zip entry selection depends on the OS and architecture
 * 
 */

public class WSDDInstallHandler extends BaseInstallHandler {

    // log and install list file names
    private String logFileName = "wsdd-install-log.txt";

    /**
     * Written to the feature's own folder and truncated on each run, it lists every path
     * unzipEntry wrote, one per line.
     */
    private String installListFileName = "install-list.txt";

    // some default install information
    private static String gSep = File.separator;

    /**
     * Buffer size for both the zip input stream and the output file in unzipEntry, and for the
     * copy loop in copyStream.
     */
    private static int gBufferSize = 8192; // 8K

    // writes the install log
    private static PrintWriter writeToLogFile;

    // writes install list to feature installation directory
    private static PrintWriter writeToInstallFile;

    /**
     * Archive identifier with its last four characters removed; completeInstall sets it and uses
     * it as the target folder name.
     */
    private String wsddFolderName;

    /**
     * Absolute path that replace puts in place of $$WSDD_HOME$$ and under whose temp folder it
     * marks files for removal; completeInstall sets it before calling unzip.
     */
    private String wsddHomeVarible;

    private DateFormat fmt = DateFormat.getDateInstance(DateFormat.FULL);

    private Date date = new Date();

    /**
     * The date text is fixed when the handler is created, while the hour, minute and second in the
     * log header are read when initializeWriters runs.
     */
    private String dateFormat = fmt.format(date);

    /**
     * Maps a name from getOSName to the chmod program. The empty key is the fallback for names not
     * listed, and the value noop makes chmod only log the command.
     */
    private static Hashtable gChmodPrograms = new Hashtable();
    static {
        // java impl - command to call
        gChmodPrograms.put("", "/bin/chmod");
        gChmodPrograms.put("win32", "noop");
    }

    /**
     * Tokenized lines from exec/ entries, each a String array whose first element is the command
     * name; readCommands fills it during the entry loop and runCommands reads it afterwards.
     */
    private Vector fCommands = new Vector();

    /**
     * Shared by all instances and set on the first getOSName call, after which the cached value is
     * returned without reading os.name again.
     */
    private static String gOSName = null;

    private static String gOSArch = null;

    /**
     * Opens the shared log in append mode and the install list in overwrite mode, then writes a
     * header with the handler version, date, time, OS, architecture and feature.
     */
    public void initializeWriters(IFeatureContentConsumer consumer) {
        String versionString;
        // version.txt is read from the root of the classpath, and its first line becomes the
        // version shown in the header.
        java.io.InputStream inputStream = getClass().getResourceAsStream("/version.txt");
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String featureDirPath = consumer.getFeature().getSite().getURL().getPath() + gSep + "features";
        String featurePath = featureDirPath + gSep + consumer.getFeature().getVersionedIdentifier().toString();
        // The log goes to the parent of the site folder when that parent is named wsdd5.0, and
        // otherwise into the site folder itself.
        File wsddfolder = new File(consumer.getFeature().getSite().getURL().getPath()).getParentFile();
        if (!wsddfolder.getName().equals("wsdd5.0")) {
            wsddfolder = new File(consumer.getFeature().getSite().getURL().getPath());
        }
        try {
            versionString = bufferedReader.readLine();
            bufferedReader.close();
            writeToLogFile = new PrintWriter(new BufferedWriter(new FileWriter(wsddfolder + gSep + logFileName, true)));
            String seconds;
            // Seconds are padded to two digits, so 7 seconds prints as 07.
            if (Calendar.getInstance().get(Calendar.SECOND) < 10)
                seconds = "0" + Calendar.getInstance().get(Calendar.SECOND);
            else
                seconds = Integer.toString(Calendar.getInstance().get(Calendar.SECOND));
            writeToLogFile.println("---------------------------------------------------------------");
            writeToLogFile.println("WSDDInstallHandler version: " + versionString);
            writeToLogFile.println("Date:    " + dateFormat + " " + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":"
                    + Calendar.getInstance().get(Calendar.MINUTE) + ":" + seconds);
            writeToLogFile.println("OS/Arch: " + getOSName() + " / " + getOSArch());
            writeToLogFile.println("Feature: " + super.feature.getVersionedIdentifier());
            writeToLogFile.println("---------------------------------------------------------------");
            // The install list lives in features/<versioned identifier> under the site, next to
            // the feature's own files.
            writeToInstallFile = new PrintWriter(new BufferedWriter(new FileWriter(featurePath + gSep + installListFileName, false)));

        }

        catch (java.io.IOException ioe) {
            // When a file could not be opened, writers over in-memory strings take its place so
            // later logCons and unzipEntry calls still have a writer; their output is then
            // discarded.
            if (writeToLogFile == null) writeToLogFile = new PrintWriter(new StringWriter());
            if (writeToInstallFile == null) writeToInstallFile = new PrintWriter(new StringWriter());
            logCons("initializeWriters", "IOException occured");
        }
    }

    /**
     * Prefixes the message with the action name and "(): ". writeToLogFile must already be set by
     * initializeWriters, or the call throws a NullPointerException.
     */
    private void logCons(String action, String message) { //log to the log file
        writeToLogFile.println(action + "(): " + message);
    }

    /**
     * Runs the install for the feature's non-plugin entry. With no entries it returns before any
     * log or list file is opened.
     */
    public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {

        if (super.nonPluginEntries.length == 0) {
            return;
        }

        initializeWriters(consumer);

        // More than one entry, anything other than exactly one archive reference, or a reference
        // that is not a local file each stop the install with a CoreException whose status plugin
        // id is update.
        if (super.nonPluginEntries.length != 1) {

            logCons("completeInstall", "Expecting exactly one non-plugin entry");

            int severity = Status.ERROR;
            int code = 0;
            String message = "Expecting exactly one non-plugin entry";
            Throwable exception = null;
            Status status = new org.eclipse.core.runtime.Status(severity, "update", code, message, exception);
            throw new CoreException(status);
        }

        INonPluginEntry entry = super.nonPluginEntries[0];
        logCons("completeInstall", "handling non-plugin entry: " + entry.getIdentifier());

        //
        // get zipfile
        //
        IFeatureContentProvider provider = super.feature.getFeatureContentProvider();
        ContentReference[] contentReferences = provider.getNonPluginEntryArchiveReferences(entry, super.monitor);
        if (contentReferences.length != 1) {
            logCons("completeInstall", "contentReferences != 1");

            int severity = Status.ERROR;
            int code = 0;
            String message = "Expecting exactly one content reference for non-plugin entry: " + entry.getIdentifier();
            Throwable exception = null;
            Status status = new org.eclipse.core.runtime.Status(severity, "update", code, message, exception);
            throw new CoreException(status);
        }

        if (contentReferences[0].isLocalReference() == false) {
            logCons("completeInstall", "contentReference not a file");
            int severity = Status.ERROR;
            int code = 0;
            String message = "Expecting file based content reference for non-plugin entry: " + entry.getIdentifier();
            Throwable exception = null;
            Status status = new org.eclipse.core.runtime.Status(severity, "update", code, message, exception);
            throw new CoreException(status);
        }
        File entryFile = null;
        try {
            // asFile gives the archive as a local File; an IOException here is wrapped in the
            // CoreException as its cause.
            entryFile = contentReferences[0].asFile();
        } catch (IOException e) {

            logCons("completeInstall", "IOException opening contentReference");

            int severity = Status.ERROR;
            int code = 0;
            String message = "IOException opening contentReference for non-plugin entry: " + entry.getIdentifier();
            Throwable exception = e;
            Status status = new org.eclipse.core.runtime.Status(severity, "update", code, message, exception);
            throw new CoreException(status);
        }
        logCons("completeInstall", "file exists?: " + entryFile.exists());

        //unzip
        File file = new File(consumer.getFeature().getSite().getURL().getPath()); // removes
        // the
        // file:/
        wsddFolderName = entry.getIdentifier().substring(0, entry.getIdentifier().length() - 4); // wsdd5.0
        // path of wsdd5.0 folder
        File wsddFolder = new File(file.getParentFile().getParentFile().getPath() + gSep + wsddFolderName);
        // The identifier minus its last four characters names the target, so wsdd5.0.zip gives
        // wsdd5.0. The folder two levels above the site path is used when it already holds that
        // folder. Otherwise a new one is made one level above the site path, and the home variable
        // follows whichever location is chosen.
        if (wsddFolder.exists()) {
            wsddHomeVarible = wsddFolder.getAbsolutePath();
            logCons("completeInstall", "wsdd5.0 folder exists at " + file.getParentFile().getParentFile().getPath() + gSep + wsddFolderName);
            //unzip zipfile wsdd5.0 to wsdd5.0path
            try {
                logCons("completeInstall", "calling unzip: unzipping to " + file.getParentFile().getParentFile().getPath() + gSep + wsddFolderName);
                unzip(entryFile, new File(file.getParentFile().getParentFile().getPath() + gSep + wsddFolderName));
            } catch (java.io.IOException ioe) {
                logCons("calling unzip:", "IOException occured");
                // The writers are closed before rethrowing because the close at the end of this
                // method is skipped on this path.
                writeToLogFile.close();
                writeToInstallFile.close();
                throw new CoreException(new Status(Status.ERROR, "update", 0, "IOException occured during unzip of non-plugin entry: " + entry.getIdentifier(), ioe));
            }
        } else {
            wsddHomeVarible = new File(file.getParentFile().getPath() + gSep + wsddFolderName).getAbsolutePath();
            logCons(
                "wsdd5.0 folder does not exist at ",
                file.getParentFile().getParentFile().getPath() + gSep + wsddFolderName + " create new at " + file.getParentFile().getPath() + gSep + wsddFolderName);
            //unzip zipfile to new wsdd5.0 to featuredirpath/../wsdd5.0
            try {
                logCons("calling unzip:", "unzipping to " + file.getParentFile().getPath() + gSep + wsddFolderName);
                unzip(entryFile, new File(file.getParentFile().getPath() + gSep + wsddFolderName));
            } catch (java.io.IOException ioe) {
                logCons("calling unzip:", "IOException occured");
                writeToLogFile.close();
                writeToInstallFile.close();
                throw new CoreException(new Status(Status.ERROR, "update", 0, "IOException occured during unzip of non-plugin entry: " + entry.getIdentifier(), ioe));
            }
        }

        // A blank line separates this run from the next one appended to the same log.
        writeToLogFile.println();
        writeToLogFile.close();
        writeToInstallFile.close();
    }

    /**
     * Copies the selected entries of the archive under dstDir, then runs the queued exec/ commands
     * against dstDir. A null file only logs and returns.
     */
    public void unzip(File zipFileName, File dstDir) throws IOException {
        ZipFile zipFile = null;
        ZipEntry zipEntry;

        if (zipFileName == null) {
            System.out.println("unzip: The file name is null");
            logCons("unzip", "The file name is null");
            return;
        }

        if (zipFileName.exists())
            zipFile = new ZipFile(zipFileName);
        
        // dstDir is the path to the current folder

        //zip file contains a local folder: entries that start with
        //local/ive/runtimes/common/, local/ive/runtimes/<os>/common/ or local/ive/runtimes/<os>/<arch>/
        //are unzipped to < current folder > / with that prefix stripped off, and
        //all entries under local/ are unzipped to < current folder > / with local/ stripped off
        //
        //zip file contains a fixed folder      unzip to < current folder > /
        //  strip off the prefix   fixed/
        //
        //
        Enumeration enumeration = zipFile.entries();
        while (enumeration.hasMoreElements()) {
            zipEntry = (ZipEntry) enumeration.nextElement();
            String zipEntryName = zipEntry.getName();
            
            // Directories are skipped because unzipEntry creates each file's parent folders
            // itself. The manifest and any path with a .. segment are never written.
            if (zipEntry.isDirectory())
                continue;
            else if (zipEntry.getName().equals("META-INF/MANIFEST.MF")) {
                logCons("unzip file: ", "skipping MANIFEST.MF");
                continue;
            }
            else if (hasParentSegment(zipEntryName)) {
                logCons("unzip file: ", "skipping entry containing .. : " + zipEntryName);
                continue;
            }

            String copiedName;

			// The three runtime prefixes are tested without continue, so a runtime file is written
			// with its prefix stripped and then written again below by the local/ rule. For
			// example, on linux x86, local/ive/runtimes/linux/x86/bin/j9 goes to dstDir/bin/j9 and
			// also to dstDir/ive/runtimes/linux/x86/bin/j9.
			copiedName = getMatchingSuffix("local/ive/runtimes/common/", zipEntryName);
            if (copiedName!= null) {
            	unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + copiedName);          
            }
            copiedName = getMatchingSuffix("local/ive/runtimes/" + getOSName() + "/common/", zipEntryName);
            if (copiedName!= null) {
            	unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + copiedName);          
            }
            copiedName = getMatchingSuffix("local/ive/runtimes/" + getOSName() + "/" + getOSArch() + "/", zipEntryName);
            if (copiedName!= null) {
            	unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + copiedName);          
            }
            // local/ and fixed/ entries keep the rest of their path, and continue stops the entry
            // from reaching the later rules.
            copiedName = getMatchingSuffix("local/", zipEntryName);
            if (copiedName!= null) {
				unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + copiedName);          
				continue;
            }
            copiedName = getMatchingSuffix("fixed/", zipEntryName);
            if (copiedName!= null) {
				unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + copiedName);          
				continue;
            }

            // A replace/ entry is written to its final path and to dstDir/temp. replace then
            // rewrites the final file from the temp copy with $$WSDD_HOME$$ expanded.
            copiedName=getMatchingSuffix("replace/", zipEntryName);
            if (copiedName!= null) {
				unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + copiedName);          
				unzipEntry(zipFile, zipEntry, dstDir.getPath() + gSep + "temp" + gSep + copiedName);          
				replace(dstDir.getPath() + gSep + "temp" + gSep + copiedName, dstDir.getPath() + gSep + copiedName, wsddHomeVarible);
	            continue;
            }

            // exec/ entries are not copied; their lines are queued instead. A read failure is only
            // logged, so the remaining entries still unzip.
            copiedName = getMatchingSuffix("exec/", zipEntryName);
            if (copiedName!= null) {
                try {
                    readCommands(zipFile, zipEntry);
                } catch (IOException e) {
                    logCons("unzip file: ", "error reading commands out of: " + zipEntryName);
                }
            }
        }	// while more entries
        
        // Commands run only after the loop, so erase and chmod see every file the archive wrote,
        // whatever the order of its entries.
        zipFile.close();
        
        runCommands(dstDir);
        
    }	// public void unzip( File zipFileName, File dstDir )

    /**
     * Splits on both slash and backslash, so a/../b and a\..\b are both caught. A name like a..b
     * passes because .. must be a whole segment.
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
     * Deletes dstDir/fileName and refuses any name containing .. anywhere. When the name starts
     * with a runtime prefix for this OS and architecture, a recursive call first erases the
     * stripped name. This matches the two copies unzip writes, so erase
     * ive/runtimes/common/lib/a.so removes dstDir/lib/a.so and then
     * dstDir/ive/runtimes/common/lib/a.so.
     */
    private void runCommandErase(String dstDirName, String fileName) {

        if (-1 != fileName.indexOf("..")) {
            logCons("runCommandChmod: ", "file name contains .. : " + fileName);
            return;
        }

        //FIXME - the erase could erase a symlink to a protected file - do not follow symlinks??

        String copiedName;

        copiedName = getMatchingSuffix("ive/runtimes/common/", fileName);
        if (copiedName!= null) {
            runCommandErase(dstDirName, copiedName);          
        }
        copiedName = getMatchingSuffix("ive/runtimes/" + getOSName() + "/common/", fileName);
        if (copiedName!= null) {
            runCommandErase(dstDirName, copiedName);          
        }
        copiedName = getMatchingSuffix("ive/runtimes/" + getOSName() + "/" + getOSArch() + "/", fileName);
        if (copiedName!= null) {
            runCommandErase(dstDirName, copiedName);          
        }

        File deleteFile = new File(dstDirName + gSep + fileName);

        if (!deleteFile.exists()) {
            logCons("runCommandErase: ", "erase skipped for non-existant file: " + deleteFile.getAbsolutePath());
            return;
        }

        // A false result from delete is only logged, so one failed erase never stops the other
        // commands.
        boolean rc = deleteFile.delete();
        
        if (rc)
            logCons("runCommandErase: ", "file erased: " + deleteFile.getAbsolutePath());
        else
            logCons("runCommandErase: ", "unable to erase file: " + deleteFile.getAbsolutePath());
    }

    /**
     * Applies a chmod mode to dstDir/fileName. As in runCommandErase, a runtime-prefixed name is
     * first applied to its stripped copy through a recursive call.
     */
    private void runCommandChmod(String dstDirName, String mode, String fileName) {

        // Names containing .., * or ; are refused before anything runs.
        if (-1 != fileName.indexOf("..")) {
            logCons("runCommandChmod: ", "file name contains .. : " + fileName);
            return;
        }

        if (-1 != fileName.indexOf("*")) {
            logCons("runCommandChmod: ", "file name contains * : " + fileName);
            return;
        }

        if (-1 != fileName.indexOf(";")) {
            logCons("runCommandChmod: ", "file name contains ; : " + fileName);
            return;
        }

        // The mode must parse as base 8, so 755 passes while a+x is logged and skipped. The parsed
        // value is discarded because chmod receives the mode text itself.
        try {
            Integer.parseInt(mode, 8);
        } catch (NumberFormatException e) {
            logCons("runCommandChmod: ", "chmod mode is not octal: " + mode);
            return;
        }

        //FIXME - the chmod could change a symlink to a protected file - do not follow symlinks??

        String copiedName;

        copiedName = getMatchingSuffix("ive/runtimes/common/", fileName);
        if (copiedName!= null) {
            runCommandChmod(dstDirName, mode, copiedName);          
        }
        copiedName = getMatchingSuffix("ive/runtimes/" + getOSName() + "/common/", fileName);
        if (copiedName!= null) {
            runCommandChmod(dstDirName, mode, copiedName);          
        }
        copiedName = getMatchingSuffix("ive/runtimes/" + getOSName() + "/" + getOSArch() + "/", fileName);
        if (copiedName!= null) {
            runCommandChmod(dstDirName, mode, copiedName);          
        }


        chmod(dstDirName, fileName, mode);
    }

    /**
     * Each queued command must have an exact token count: erase name is two tokens and chmod mode
     * name is three. Other counts or command names are logged and skipped.
     */
    private void runCommands(File dstDir) {
        String dstDirName = dstDir.getAbsolutePath();
        for (int i = 0; i < fCommands.size(); i ++ ) {
            String command[] = (String[])fCommands.elementAt(i);
            if (command[0].equals("erase")) {
                if (2 != command.length)
                    logCons("runCommands: ", "invalid number of arguments for erase command: " + command.length);
                else
                    runCommandErase(dstDirName, command[1]);
            } else if (command[0].equals("chmod")) {
                if (3 != command.length)
                    logCons("runCommands: ", "invalid number of arguments for chmod command: " + command.length);
                else
                    runCommandChmod(dstDirName, command[1], command[2]);
            } else {
                logCons("runCommands: ", "unknown command: " + command[0]);
            }
        }
    }

    /**
     * Each non-blank line that does not start with # is split on whitespace and queued. An entry
     * reporting size 0 is skipped, while an entry whose size is unknown (-1) is still read.
     */
    private void readCommands(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
        if( zipEntry.isDirectory() )
            return;
        if( 0 == zipEntry.getSize() )
            return;
        BufferedReader br = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry)));
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0)
                continue;
            if (line.startsWith("#"))
                continue;
            StringTokenizer st = new StringTokenizer(line);
            String tokens[] = new String[st.countTokens()];
            if (tokens.length == 0)
                continue;
            for (int i = 0; i < tokens.length; i ++)
                tokens[i] = st.nextToken();
            fCommands.addElement(tokens);
        }
        br.close();
    }


    private void deleteFile(File dstDir, String fileName) {
        File deleteFile = new File(dstDir.getPath() + gSep + fileName);

        if (!deleteFile.exists()) {
            logCons("unzip file: ", "delete skipped for non-existant file: " + deleteFile.getAbsolutePath());
            return;
        }

        boolean rc = deleteFile.delete();
        
        if (rc)
            logCons("unzip file: ", "file deleted: " + deleteFile.getAbsolutePath());
        else
            logCons("unzip file: ", "unable to delete file: " + deleteFile.getAbsolutePath());
   }

    /**
     * Looks up the program for this OS and falls back to the empty key, so every OS other than
     * win32 uses /bin/chmod. A missing target is only logged.
     */
    private void chmod(String dstDirName, String fileName, String opt) {

        String chmodProgram = (String)gChmodPrograms.get(getOSName());
        if (chmodProgram == null)
            chmodProgram = (String)gChmodPrograms.get("");
        
        fileName = dstDirName + gSep + fileName;
        File file = new File(fileName);
        if (!file.exists()) {
            logCons("chmod: ", "file does not exist: " + fileName);
            return;
        }
        

        String commandString = chmodProgram + " " + opt + " " + fileName;

        // On win32 the command text is logged and nothing is run.
        if (chmodProgram.equals("noop")) {
            logCons("chmod: ", commandString);
            return;
        }

        Process process;
        try {
            // The argument array goes straight to the process with no shell, so spaces in the file
            // name stay inside one argument.
            process = Runtime.getRuntime().exec(new String [] {chmodProgram, opt, fileName});
        } catch (IOException e) {
            logCons("chmod: ", "unable to execute: " + commandString + " : " + e);
            return;
        }

        // close stdin
        try { process.getOutputStream().close(); } catch (IOException e) {}

        // read stdout and stderr in background threads
        pumpStream(process.getInputStream());
        // Both output streams are drained in background threads, so the child process cannot block
        // on a full pipe while waitFor waits for it.
        pumpStream(process.getErrorStream());

        int exitValue;
        try {
            // An interrupted wait is recorded as exit value -1 and logged as a non-zero result.
            exitValue = process.waitFor();
        } catch (InterruptedException e) {
            exitValue = -1;
        }
        if (exitValue == 0)
            logCons("chmod: ", "performed: " + commandString);
        else
            logCons("chmod: ", "non-zero result from: " + commandString + " : " + exitValue );
    }

    /**
     * Each call starts one new thread reading the given stream.
     */
    private void pumpStream(final InputStream iStream) {
        Thread thread = new WSDDInstallHandlerClosure(iStream, "Runtime.exec() input stream pumper");
        thread.start();
    }

    public void copyStream(InputStream iStream, OutputStream oStream) throws IOException {
        // no check - assumes caller already checked/set up destination path
        final byte[] buffer = new byte[gBufferSize];
        int read;
        // The loop stops when read returns -1 at end of stream; the caller closes both streams.
        for (read = iStream.read(buffer); read > 0; read = iStream.read(buffer) ) {
            oStream.write(buffer, 0, read);
        }
    }
    
    /**
     * Turns both separator kinds into the platform one, creates the parent folders, and adds the
     * target path to the install list before copying the bytes. Any existing file at the path is
     * overwritten.
     */
    public void unzipEntry(ZipFile zipFile, ZipEntry zipEntry, String fileNameWithPath) throws IOException {

        fileNameWithPath = fileNameWithPath.replace('\\', gSep.charAt(0));
        fileNameWithPath = fileNameWithPath.replace('/', gSep.charAt(0));

        File file = new File(fileNameWithPath);
        file.getParentFile().mkdirs();

        logCons("unzip entry: ", "unzipping file: " + zipEntry.getName() + "     to     " + fileNameWithPath);
        // write to the install list
        writeToInstallFile.println(fileNameWithPath);
        InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry), gBufferSize);
        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file), gBufferSize);
        copyStream( inputStream, outputStream );
        inputStream.close();
        outputStream.close();

    }

    /**
     * Reads the temp copy line by line and writes it to the final path, overwriting what
     * unzipEntry put there.
     */
    public void replace(String tempFileNameWithPath, String fileNameWithPath, String wsddHomePath) {

        logCons("replace entry:", "replacing strings in " + tempFileNameWithPath + " and moving to " + fileNameWithPath);
        File writeFile = new File(fileNameWithPath);
        File tempFile = new File(tempFileNameWithPath);
        String line;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(tempFile));
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(writeFile)));
            for (line = reader.readLine(); line != null; line = reader.readLine()) {

                // Only the first $$WSDD_HOME$$ on each line is replaced, and 13 is the marker's
                // length. So x$$WSDD_HOME$$/bin becomes x, then the home path, then /bin.
                int index = line.indexOf("$$WSDD_HOME$$");
                if (index != -1) {

                    String afterWsdd = line.substring(index + 13);
                    String beforeWsdd = line.substring(0, index);
                    line = beforeWsdd + wsddHomePath + afterWsdd;
                }
                writer.println(line);
            }
            writer.close();
            // The temp folder is taken under the home path rather than under dstDir, and its files
            // are only marked for removal when the JVM exits.
            deleteFiles(new File(wsddHomePath + gSep + "temp"));
        }

        catch (FileNotFoundException fnfe) {
            // Failures are logged with their stack trace and not rethrown, so the unzip loop goes
            // on with the next entry.
            logCons("replace:", "FileNotFoundException");
            fnfe.printStackTrace(writeToLogFile);
            return;
        }
        catch (IOException ioe) {
            logCons("replace:", "IOException");
            ioe.printStackTrace(writeToLogFile);
            return;
        }
    }

    public void deleteFiles(File path) throws IOException {
        path.deleteOnExit();

        File[] files = path.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteFiles(files[i]);
            }
		logCons("deleteFiles", "deleting " + files[i].getPath());
            // deleteOnExit only registers the path, so nothing is removed before the JVM ends.
            // Children are registered after their parent.
            files[i].deleteOnExit();

        }
    }

    /**
     * Makes both strings use the platform separator and ignores case, then returns the rest of the
     * string after the prefix, or null if it does not match. For example, prefix local/ and entry
     * LOCAL/bin/x.sh on a slash platform give bin/x.sh.
     */
    public String getMatchingSuffix(String prefix, String string) {
        prefix = prefix.replace('/', gSep.charAt(0));
        prefix = prefix.replace('\\', gSep.charAt(0));
        string = string.replace('/', gSep.charAt(0));
        string = string.replace('\\', gSep.charAt(0));

        if (!string.toLowerCase().startsWith(prefix.toLowerCase()))
            return null;
        return string.substring(prefix.length());
    }


    public String getOSName() {
        if (gOSName != null) {
            return gOSName;
        }

        // Names starting with win or linux, and the exact names qnx, sunos and solaris in any
        // case, map to the short names used in the runtime prefixes. Any other name is kept as
        // reported.
        String osName = System.getProperty("os.name");
        String osNameLower = osName.toLowerCase();

        if (osNameLower.startsWith("win"))
            osName = "win32";
        else if (osNameLower.startsWith("linux"))
            osName = "linux";
        else if (osNameLower.equals("qnx"))
            osName = "qnx";
        else if (osNameLower.equals("sunos"))
            osName = "solaris";
        else if (osNameLower.equals("solaris"))
            osName = "solaris";

        gOSName = osName;

        return osName;
    }

    public String getOSArch() {
        if (gOSArch != null) {
            return gOSArch;
        }

        // An architecture reported as x86 in any case becomes lowercase x86; any other value is
        // kept as reported and used as the architecture folder name.
        String osArch = System.getProperty("os.arch");
        String osArchLower = osArch.toLowerCase();

        if (osArchLower.equals("x86"))
            osArch = "x86";

        gOSArch = osArch;

        return osArch;
    }
	    
    public void completeUnconfigure() throws CoreException {
        super.completeUnconfigure();
    }

    /**
     * Looks for wsdd5.0.jar in the feature folder and unzips it into the folder four levels above
     * the jar. initializeWriters runs first so the log and install list exist for unzip. The jar
     * is removed only after a successful unzip, and a missing jar is only logged.
     */
    public void completeConfigure() throws CoreException {
        File wsddfile = new File(super.feature.getURL().getPath() + gSep + "wsdd5.0.jar");

        initializeWriters(super.feature.getFeatureContentConsumer());
        if (wsddfile.exists()) {
            try {
                unzip(wsddfile, wsddfile.getParentFile().getParentFile().getParentFile().getParentFile());
            }

            catch (java.io.IOException ioe) {
                System.out.println("IOException occured in completeConfigure");
                ioe.printStackTrace();
                logCons("completeConfigure", "IOException occured, wsdd5.0.jar kept");
                writeToLogFile.close();
                writeToInstallFile.close();
                throw new CoreException(new Status(Status.ERROR, "update", 0, "IOException occured in completeConfigure", ioe));
            }

            // The jar is deleted only when the unzip succeeded.
            logCons("completeConfigure", "wsdd5.0.jar file deleted = " + wsddfile.delete());

        } else {
            logCons("completeConfigure", "wsdd5.0.jar file missing");
        }
        writeToLogFile.println();
        writeToLogFile.close();
        writeToInstallFile.close();
    }
    
}	// public class WSDDInstallHandler extends BaseInstallHandler
