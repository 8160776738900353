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
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.INonPluginEntry;

/**
 * Install handler for IVE features.
 */
public class ESWEInstallHandler extends BaseInstallHandler {
    private String logFileName = "wsdd-install-log.txt";
    private String installListFileName = "install-list.txt";
    private static String gSep = File.separator; // "\" - windows, "/" - unix
    private static int gBufferSize = 8192;
    private static PrintWriter writeToLogFile;
    private static PrintWriter writeToInstallFile;
    private String wsddFolderName;
    private DateFormat fmt = DateFormat.getDateInstance(DateFormat.FULL);
    private Date date = new Date();
    private String dateFormat = fmt.format(date);
    private static Hashtable gChmodPrograms = new Hashtable();

    static {
        // Programs for performing chmod.
        // key = os name, value = absolute path to program
        // "" maps to default value

        gChmodPrograms.put("", "/bin/chmod");

        gChmodPrograms.put("win32", "noop");
    }

    // PreInstall file handling

    private final String preInstallFileName = "exec/preinstall.script";

    /**
     * Commands read from the exec/ entries, each an array of command terms.
     */
    private Vector fCommands = new Vector();

    private static final String SERVER_CLASSPATH = "server.classpath";
    private static final String SERVER_IMPORTCLASS = "server.importclass";
    private static final String SERVER_REPOSITORYDIR = "server.repositorydir";
    private static final String SERVER_PROPS = "server.properties";

    private static String gOSName = null;
    private static String gOSArch = null;

    public void initializeWriters(IFeature feature) {
        InputStream stream =
            this.getClass().getResourceAsStream("/version.txt");
        BufferedReader read = new BufferedReader(new InputStreamReader(stream));

        String featuresDir =
            feature.getSite().getURL().getPath()
                + gSep
                + "features";
        String featureVerDir =
            featuresDir
                + gSep
                + feature.getVersionedIdentifier().toString();
        File wsddDir =
            new File(feature.getSite().getURL().getPath()).getParentFile();
        if (!wsddDir.getName().equals("wsdd5.0")) { // path of wsdd folder
            wsddDir = new File(feature.getSite().getURL().getPath());
        } //endif
        // get version info
        String versionInfo;
        try {
            versionInfo = read.readLine();
            read.close();
            // Open log file for appending

            writeToLogFile =
                new PrintWriter(
                    new BufferedWriter(
                        new FileWriter(
                            new StringBuffer().append(wsddDir).append(gSep).append(
                                logFileName).toString(),
                            true)));
            String seconds;
            if (Calendar.getInstance().get(Calendar.SECOND) < 10) {
                seconds = new StringBuffer().append("0").append(Calendar
                        .getInstance().get(Calendar.SECOND)).toString();
            } else {
                seconds = Integer.toString(Calendar.getInstance().get(
                    Calendar.SECOND));
            }
            writeToLogFile.println("---------------------------------------------------------------");
            writeToLogFile.println(new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.WSDDInstallHandler_version___13")).append(versionInfo)
                    .toString());
            writeToLogFile.println(new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.Date______14")).append(dateFormat).append(" ").append(
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).append(
                    ":").append(Calendar.getInstance().get(Calendar.MINUTE))
                    .append(":").append(seconds).toString());
            writeToLogFile.println(new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.OS/Arch___18")).append(getOSName()).append(" / ")
                    .append(getOSArch()).toString());
            writeToLogFile.println(new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.Feature___20")).append((super.feature
                    .getVersionedIdentifier())).toString());
            writeToLogFile.println("---------------------------------------------------------------");

            // Open file for writing
            writeToInstallFile =
                new PrintWriter(
                    new BufferedWriter(
                        new FileWriter(
                            new StringBuffer().append(featureVerDir).append(
                                gSep).append(installListFileName).toString(),
                            false)));
        } catch (IOException ioe) {
            // A writer that failed to open is replaced by one that discards its output.
            if (writeToLogFile == null)
                writeToLogFile = new PrintWriter(new StringWriter());
            if (writeToInstallFile == null)
                writeToInstallFile = new PrintWriter(new StringWriter());
            logCons("initializeWriters", "IOException occured");
        }

    }

    private void logCons(String method, String message) {
        writeToLogFile.println(new StringBuffer().append(method).append(
            "(): ").append(message).toString());
    }

    public void completeInstall(IFeatureContentConsumer consumer)
        throws CoreException {
        if (super.nonPluginEntries.length == 0)
            return;
        initializeWriters(consumer.getFeature());
        if (super.nonPluginEntries.length != 1) {
            logCons("completeInstall", Msg
                    .getString("WSDDInstallHandler.Expecting_exactly_one_non-plugin_entry_26"));
            IStatus status =
                new Status(
                    IStatus.ERROR,
                    "update",
                    0,
                    "Expecting exactly one non-plugin entry",
                    null);
            throw new CoreException(status);
        }

        INonPluginEntry thisPluginEntry = super.nonPluginEntries[0];
        logCons("completeInstall", new StringBuffer().append(Msg
                .getString("WSDDInstallHandler.handling_non-plugin_entry___30")).append(
                thisPluginEntry.getIdentifier()).toString());

        ContentReference contentReferences[] =
            super.feature
                .getFeatureContentProvider()
                .getNonPluginEntryArchiveReferences(
                thisPluginEntry,
                super.monitor);

        if (contentReferences.length != 1) {
            logCons("completeInstall", Msg
                    .getString("WSDDInstallHandler.contentReferences__!__1_32"));
            IStatus status =
                new Status(
                    IStatus.ERROR,
                    "update",
                    0,
                    "Expecting exactly one content reference for non-plugin entry: "
                        + thisPluginEntry.getIdentifier(),
                    null);
            throw new CoreException(status);
        }

        if (!contentReferences[0].isLocalReference()) {
            logCons("completeInstall", Msg
                    .getString("WSDDInstallHandler.contentReference_not_a_file_36"));
            IStatus status =
                new Status(
                    IStatus.ERROR,
                    "update",
                    0,
                    "Expecting file based content reference for non-plugin entry: "
                        + thisPluginEntry.getIdentifier(),
                    null);
            throw new CoreException(status);
        }

        File contentReferenceFile = null;
        try {
            contentReferenceFile = contentReferences[0].asFile();
        } catch (IOException ioe) {
            logCons("completeInstall", Msg
                    .getString("WSDDInstallHandler.IOException_opening_contentReference_40"));
            IStatus status =
                new Status(
                    IStatus.ERROR,
                    "update",
                    0,
                    "IOException opening contentReference for non-plugin entry: "
                        + thisPluginEntry.getIdentifier(),
                    ioe);
            throw new CoreException(status);
        }

        logCons("completeInstall", new StringBuffer().append(Msg
                .getString("WSDDInstallHandler.file_exists____44")).append(contentReferenceFile
                .exists()).toString());

        File siteFile =
            new File(consumer.getFeature().getSite().getURL().getPath());

        // entry identifier without its 4 character extension
        wsddFolderName =
            thisPluginEntry.getIdentifier().substring(
                0,
                thisPluginEntry.getIdentifier().length()
                    - 4);
        if (new File(
            siteFile.getParentFile().getParentFile().getPath()
                + gSep
                + wsddFolderName)
            .exists()) { // Update existing installation folder, no need to
                            // create a new one
            logCons("completeInstall", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.wsdd5.0_folder_exists_at__46")).append(siteFile
                    .getParentFile().getParentFile().getPath()).append(gSep)
                    .append(wsddFolderName).toString());
            try {
                logCons("completeInstall", new StringBuffer().append(Msg
                        .getString("WSDDInstallHandler.calling_unzip__unzipping_to__48")).append(
                        siteFile.getParentFile().getParentFile().getPath())
                        .append(gSep).append(wsddFolderName).toString());
                unzip(
                    contentReferenceFile,
                    new File(
                        siteFile.getParentFile().getParentFile().getPath()
                            + gSep
                            + wsddFolderName));
            } catch (IOException ioe) {
                logCons("calling unzip:", "IOException occured");
                throw new CoreException(new Status(IStatus.ERROR, "update", 0,
                    "IOException unzipping non-plugin entry: "
                        + thisPluginEntry.getIdentifier(), ioe));
            }

        } else { // Create a new installation folder
            logCons(Msg.getString("WSDDInstallHandler.wsdd5.0_folder_does_not_exist_at__51"), new StringBuffer()
                    .append(siteFile.getParentFile().getParentFile()
                            .getPath()).append(gSep).append(wsddFolderName)
                    .append(Msg.getString("WSDDInstallHandler._create_new_at__52")).append(
                            siteFile.getParentFile().getPath()).append(gSep)
                    .append(wsddFolderName).toString());
            try {
                logCons("calling unzip:", new StringBuffer().append(Msg
                        .getString("WSDDInstallHandler.unzipping_to__54")).append(
                        siteFile.getParentFile().getPath()).append(gSep)
                        .append(wsddFolderName).toString());

                unzip(
                    contentReferenceFile,
                    new File(
                        siteFile.getParentFile().getPath()
                            + gSep
                            + wsddFolderName));
            } catch (IOException ioe) {
                logCons("calling unzip:", "IOException occured");
                throw new CoreException(new Status(IStatus.ERROR, "update", 0,
                    "IOException unzipping non-plugin entry: "
                        + thisPluginEntry.getIdentifier(), ioe));
            }
        }
        writeToLogFile.println();
        writeToLogFile.close();
        writeToInstallFile.close();

    }

    public void unzip(File zipFileName, File outPutDir) throws IOException {
        ZipFile zipFile = null;
        if (zipFileName == null) {
            System.out.println(Msg.getString("WSDDInstallHandler.unzip__The_file_name_is_null_57"));

            // Write logCons to logFile
            logCons("unzip", Msg.getString("WSDDInstallHandler.The_file_name_is_null_59"));
            return;
        }

        // Open the zip file
        if (zipFileName.exists())
            zipFile = new ZipFile(zipFileName);

        ZipEntry preInstallFile =
            zipFile.getEntry(this.preInstallFileName);
        if (preInstallFile != null) {
            // Write logCons to logFile
            logCons("unzip file: ", Msg.getString("WSDDInstallHandler.Executing_PreInstall_Commands_61"));
            readCommands(zipFile, preInstallFile);
            runCommands(outPutDir);
            fCommands.clear();
        }

        // Get zip entries:
        for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            String currentEntryName = entry.getName();

            if (entry.isDirectory())
                continue;

            // first, skip META-INF/MANIFEST.MF
            if (entry.getName().equals("META-INF/MANIFEST.MF")) {
                logCons("unzip file: ", Msg.getString("WSDDInstallHandler.skipping_MANIFEST.MF_64"));
                continue;
            }

            // entries must stay below the output directory
            if (hasParentSegment(currentEntryName)) {
                logCons("unzip file: ", new StringBuffer().append(
                        "entry name contains \"..\", skipped: ").append(
                        currentEntryName).toString());
                continue;
            }

            // Copies in common, OS independent, runtime files
            String fixedCommon =
                getMatchingSuffix(
                    "local/ive/runtimes/common/",
                    currentEntryName);
            if (null != fixedCommon) {
                unzipEntry(
                    zipFile,
                    entry,
                    new StringBuffer().append(outPutDir.getPath()).append(
                        gSep).append(fixedCommon).toString());
            } //endif

            // Copies in common, operating system specific, runtime files.
            String osDir = getOSName();
            String fixedOSCommon =
                getMatchingSuffix(
                    new StringBuffer().append("local/ive/runtimes/").append(
                        osDir).append("/common/").toString(),
                    currentEntryName);
            if (null != fixedOSCommon) {
                unzipEntry(
                    zipFile,
                    entry,
                    new StringBuffer().append(outPutDir.getPath()).append(
                        gSep).append(fixedOSCommon).toString());
            } //endif

            // Copies in common, OS and architecture specific, runtime files
            String osArch = getOSArch();
            String fixedOSArch =
                getMatchingSuffix(
                    new StringBuffer().append("local/ive/runtimes/").append(
                        osDir).append("/").append(osArch).append("/").toString(),
                    currentEntryName);
            if (null != fixedOSArch) {
                unzipEntry(
                    zipFile,
                    entry,
                    new StringBuffer().append(outPutDir.getPath()).append(
                        gSep).append(fixedOSArch).toString());
            } //endif

            // Copy fixed files to destination folder, generic to all themes and
            // WSDD versions

            String entryName = null;

            // Copies in the "local" directory.
            if (null != (entryName = getMatchingSuffix("local/", currentEntryName))) {
                unzipEntry(
                    zipFile,
                    entry,
                    new StringBuffer().append(outPutDir.getPath()).append(
                        gSep).append(entryName).toString());
                continue;
            }
            // Copies in the "fixed" directory.
            if (null != (entryName = getMatchingSuffix("fixed/", currentEntryName))) {
                unzipEntry(
                    zipFile,
                    entry,
                    new StringBuffer().append(outPutDir.getPath()).append(
                        gSep).append(entryName).toString());
                continue;
            }
            // Copies in the "replace" directory.
            if (null != (entryName = getMatchingSuffix("replace/", currentEntryName))) {
                unzipEntry(
                    zipFile,
                    entry,
                    new StringBuffer().append(outPutDir.getPath()).append(
                        gSep).append(entryName).toString());
                //create the file in a temp dir, then replace tokens into the target
                unzipEntry(
                    zipFile,
                    entry,
                    new StringBuffer().append(outPutDir.getPath()).append(
                        gSep).append("temp").append(gSep).append(entryName)
                        .toString());
                replace(
                    new StringBuffer().append(outPutDir.getPath()).append(
                        gSep).append("temp").append(gSep).append(entryName)
                        .toString(),
                    new StringBuffer().append(outPutDir.getPath()).append(
                        gSep).append(entryName).toString(),
                    outPutDir);
                continue;
            }
            // Reads commands in the exec directory
            if ((null != (entryName = getMatchingSuffix("exec/", currentEntryName)))
                && !currentEntryName
                    .equalsIgnoreCase(this.preInstallFileName)) {
                try {
                    readCommands(zipFile, entry);
                } catch (IOException fe) {
                    // Write logCons to logFile
                    logCons("unzip file: ", new StringBuffer().append(
                            "error reading commands out of: ").append(
                            currentEntryName).toString());
                }
            }
        }
        zipFile.close();
        runCommands(outPutDir);

    }

    /**
     * Runs a copy command.
     *
     * @param sourceFile File the file or directory to be copied
     *
     * @param sourcePath String the path of the source root
     *
     * @param destPath String the path of the destination folder
     */
    private void runCommandCopy(
        File sourceFile,
        String sourcePath,
        String destPath) {
        if ((null == sourceFile) || (!sourceFile.exists())) {
            // Write logCons to logFile
            logCons("runCommandCopy", Msg.getString("WSDDInstallHandler.srcFile_not_exists_57"));
            return;
        } //endif

        //create the destination folders
        new File(destPath).mkdirs();
        if (sourceFile.isDirectory()) {
            File[] subFiles = sourceFile.listFiles();
            for (int i = 0; i < subFiles.length; i++) {
                if (subFiles[i].isDirectory()) {
                    runCommandCopy(subFiles[i], sourcePath, destPath);
                } else {
                    try {
                        //calculate the relative path
                        String inputFileName =
                            subFiles[i].getAbsolutePath();
                        int INDEX =
                            inputFileName.length() - subFiles[i].getName().length();
                        String relativePath =
                            inputFileName.substring(sourcePath.length(), INDEX);

                        //build the output file name
                        String outputFileName =
                            (new StringBuffer()
                                .append(destPath)
                                .append(relativePath)
                                .append(
                                    subFiles[i]
                                        .getName())
                                .toString())
                                .replace('/', gSep.charAt(0)).replace('\\', gSep.charAt(0));

                        BufferedInputStream in =
                            new BufferedInputStream(
                                new FileInputStream(inputFileName),
                                gBufferSize);

                        // make the folders
                        (new File(outputFileName))
                            .getParentFile()
                            .mkdirs();

                        BufferedOutputStream out =
                            new BufferedOutputStream(
                                new FileOutputStream(outputFileName),
                                gBufferSize);
                        //perform the copy
                        copyStream(in, out);
                        in.close();
                        out.close();
                    } catch (IOException x) {
                        // Write logCons to logFile
                        logCons("runCommandCopy", Msg
                                .getString("WSDDInstallHandler.outputFile_not_exists_57"));

                    } //end catch
                }
            } //end for
        } else {
            String inputFileName = sourceFile.getAbsolutePath();
            String outputFileName =
                (new StringBuffer()
                    .append(destPath)
                    .append(gSep)
                    .append(
                        sourceFile.getName()).toString())
                    .replace('/', gSep.charAt(0)).replace('\\', gSep.charAt(0));
            try {
                InputStream in = new FileInputStream(inputFileName);
                OutputStream out = new FileOutputStream(outputFileName);

                //perform the copy
                copyStream(in, out);
                in.close();
                out.close();
            } catch (IOException x) {
                // Write logCons to logFile
                logCons("runCommandCopy", Msg
                        .getString("WSDDInstallHandler.outputFile_not_exists_57"));

            } //end catch

        }

    } // endProc runCommandCopy

    /**
     * Runs a unzip command.
     *
     * @param zipFileName File the zip file
     *
     * @param destPath File the destination folder
     */
    private void runCommandUnzip(File zipFileName, File destPath) {

        ZipFile zipFile = null;
        String zipFileRoot = zipFileName.getName();

        if (zipFileName == null) {
            // Write logCons to logFile
            logCons("runCommandUnzip", Msg.getString("WSDDInstallHandler.The_file_name_is_null_59"));
            return;
        }

        else if (!zipFileName.exists()) {
            // Write logCons to logFile
            logCons("runCommandUnzip", Msg.getString("WSDDInstallHandler.zipFileName_not_exists_59"));
            return;
        }

        //create the output folder
        if (!destPath.exists())
            destPath.mkdirs();

        //read the zip file
        if (zipFileName.exists()) {
            try {
                zipFile = new ZipFile(zipFileName);
            } catch (IOException e) {
                // Write logCons to logFile
                logCons("runCommandUnzip", Msg.getString("WSDDInstallHandler.zipFileName_not_exists_59"));
                return;
            }
        }
        //unzip each entry in the zip file
        for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            String currentEntryName = entry.getName();
            if (entry.isDirectory())
                continue;

            // entries must stay below the destination folder
            if (hasParentSegment(currentEntryName)) {
                logCons("runCommandUnzip", new StringBuffer().append(
                        "entry name contains \"..\", skipped: ").append(
                        currentEntryName).toString());
                continue;
            }

            String entryName =
                (new StringBuffer()
                    .append(destPath.getAbsolutePath())
                    .append(
                        gSep).append(currentEntryName)
                    .toString()).replace('/', gSep.charAt(0))
                    .replace('\\', gSep.charAt(0));

            if (null != entryName) {
                try {
                    unzipEntry(zipFile, entry, entryName);
                } catch (IOException x) {
                    // Write logCons to logFile
                    logCons("unzipEntry", Msg.getString("WSDDInstallHandler.unzipEntry_call_error"));
                } //end catch
            } //endif

        } //end for
    } // endProc runCommandUnzip

    /**
     * Runs a command to erase a name.
     *
     */
    private void runCommandErase(String base, String name) {
        if (-1 != name.indexOf("..")) {
            // Write logCons to logFile
            logCons("runCommandChmod: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.file_name_contains_..____81")).append(name)
                    .toString());
            return;
        }
        String osName = null;
        String rest = null;

        // Also apply the command to the path below a matching runtimes
        // directory for the current OS/arch
        if (null != (rest = getMatchingSuffix("ive/runtimes/common/", name))) {
            runCommandErase(base, rest);
        }

        osName = getOSName();
        if (null != (rest = getMatchingSuffix("ive/runtimes/" + osName + "/common/", name))) {
            runCommandErase(base, rest);
        }
        String osArch = getOSArch();
        if (null != (rest = getMatchingSuffix("ive/runtimes/" + osName + "/" + osArch + "/", name))) {
            runCommandErase(base, rest);
        }

        File file =
            new File(convertFileSeperator(new StringBuffer()
                .append(base)
                .append(gSep)
                .append(name)
                .toString()));
        if (!file.exists()) {
            // Write logCons to logFile
            logCons("runCommandErase: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.erase_skipped_for_non-existant_file___89")).append(
                    file.getAbsolutePath()).toString());
        } else if (deleteFile(file)) { //NOTE: this will also delete non-empty
                                       // dirs
            // Write logCons to logFile
            logCons("runCommandErase: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.file_erased___91")).append(file
                    .getAbsolutePath()).toString());

        } else {
            // Write logCons to logFile
            logCons("runCommandErase: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.unable_to_erase_file___93")).append(file
                    .getAbsolutePath()).toString());
        }

    } // endProc runCommandErase

    /**
     * Tells whether a relative path contains a ".." path segment.
     */
    private static boolean hasParentSegment(String name) {
        StringTokenizer st = new StringTokenizer(convertFileSeperator(name), gSep);
        while (st.hasMoreTokens()) {
            if (st.nextToken().equals("..")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns "/" into "\" on windows, etc
     */
    private static String convertFileSeperator(String original) {
        String result = original;

        result = result.replace('/', gSep.charAt(0));

        result = result.replace('\\', gSep.charAt(0));

        return result;
    }

    /**
     * Runs a command to rename a file
     *
     */
    private void runCommandRename(String base, String name1, String name2) {
        // look for name1 relative to base
        StringBuffer sb1 = new StringBuffer();
        sb1.append(base);
        sb1.append(gSep);
        sb1.append(name1);
        String name1Path = convertFileSeperator(sb1.toString());
        File file1Form = new File(name1Path);

        // check that file exists
        if (!file1Form.exists()) {
            // Write logCons to logFile
            logCons("runCommandRename: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.rename_skipped_for_non-existant_file___95")).append(
                    file1Form.getAbsolutePath()).toString());
            return;
        }

        // calculate name2 form...
        File file2Form = null;
        if (name2 == null) {
            file2Form = new File(name1Path + ".bak");
            //	calculate a unique name
            int i = 1;
            while (file2Form.exists()) {
                file2Form = new File(name1Path + ".ba" + i);
                i++;
            }
        } else {

            // look for name2 relative to base
            StringBuffer sb2 = new StringBuffer();
            sb2.append(base);
            sb2.append(gSep);
            sb2.append(name2);
            String name2Path = sb2.toString();

            file2Form = new File(name2Path);
            if (file2Form.exists()) {
                deleteFile(file2Form);
            }

        }

        if (file1Form.renameTo(file2Form)) {
            // Write logCons to logFile
            logCons("runCommandRename: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.file_renamed___99")).append(file2Form
                    .getAbsolutePath()).toString());

        } else {
            // Write logCons to logFile
            logCons("runCommandRename: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.unable_to_rename_file___101")).append(
                    name1Path).toString());
        }
    } // endProc runCommandRename

    /**
     * Recursively remove files and directories.
     *
     * @param file a directory or regular file to delete.
     * @return true if the file was deleted, otherwise false.
     */
    private boolean deleteFile(File file) {
        if (!file.isDirectory()) {
            return file.delete();
        }
        File files[] = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (! deleteFile(files[i])) {
                return false;
            }
        }
        return file.delete();
    }

    private void runCommandImportBundles(String base, String bundleServer, String source) {

        File bundleServerDir = new File(convertFileSeperator(new StringBuffer().append(base).append("/").append(bundleServer).toString()));

        if (bundleServerDir.exists() == false || bundleServerDir.isDirectory() == false) {
            logCons("runCommandImportBundles: ", Msg.
                   getString("WSDDInstallHandler.The_Bundle_Server_is_not_installed.__Skipping_importbundles._108"));
            return;
        }
                
        File serverProperties = new File(bundleServerDir, SERVER_PROPS);
        if (serverProperties.exists() == false) {
            logCons("runCommandImportBundles: ", Msg.getString(
               "WSDDInstallHandler.The_Bundle_Server_does_not_contain_a_server.properties_file_110"));
            return;
        }

        File inputDir = new File(convertFileSeperator(new StringBuffer().append(base).append("/").append(source).toString()));
        File[] files = inputDir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    runCommandImportBundles(base, bundleServer, new StringBuffer().append(source).append("/").append(files[i].getName()).toString());
                }
            }
        }

        // Read the bundle properties file.
        Properties properties = new Properties();
        try {
            properties.load(new FileInputStream(serverProperties));
        } catch (IOException ex) {
            logCons("runCommandImportBundles: ", "Error loading the Bundle Server's server.properties file");
            return;
        }

        String importClass = properties.getProperty(SERVER_IMPORTCLASS);
        String classpath   = properties.getProperty(SERVER_CLASSPATH);
        String repositoryDir  = properties.getProperty(SERVER_REPOSITORYDIR);
             
        if (importClass == null) {
            logCons("runCommandImportBundles: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.The_Bundle_Server__s_server.properties_file_is_missing__116")).append(SERVER_IMPORTCLASS).toString());
            return;
        }
        if (classpath == null) {
            logCons("runCommandImportBundles: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.The_Bundle_Server__s_server.properties_file_is_missing__118")).append(SERVER_CLASSPATH).toString());
            return;
        } 
        if (repositoryDir == null) {
            logCons("runCommandImportBundles: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.The_Bundle_Server__s_server.properties_file_is_missing__120")).append(SERVER_REPOSITORYDIR).toString());
            return;
        }

        // Loop through the classpath, converting into URLs.
        Vector urlVector = new Vector();
        StringTokenizer strtok = new StringTokenizer(classpath, ",");
        try {
            while (strtok.hasMoreTokens()) {
                String token = strtok.nextToken();
                urlVector.addElement(new URL(new StringBuffer().append("file:").append(token).toString()));
            }
        } catch (MalformedURLException e) {
            logCons("runCommandImportBundles: ", new StringBuffer().append("MalformedURLException: ").append(e).toString());
            return;
        }

        // Convert the URLs into a URL[] array.
        URL[] urls = new URL[urlVector.size()];
        urlVector.toArray(urls);

        // Get the importer
        try {
            ClassLoader loader = new URLClassLoader(urls);
            Class importerClass = loader.loadClass(importClass);

            Method method = importerClass.getMethod("importBundles",
                                          new Class[] {stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
                                                       stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
                                                       printWriterClass == null ? (printWriterClass = classForName("java.io.PrintWriter")) : printWriterClass});
            logCons("runCommandImportBundles: ", new StringBuffer().append(Msg.
                     getString("WSDDInstallHandler.calling___TestRepository.importBundles(__127")).append(repositoryDir).
                  append("\", \"").append(base).append("/").append(source).append("\", \"").append(writeToLogFile).append("\"").
                  toString());
            method.invoke(null, new Object[] {repositoryDir, new StringBuffer().append(base).append("/").
                                      append(source).toString() , writeToLogFile});
        } catch (ClassNotFoundException e) {
            logCons("runCommandImportBundles: ", new StringBuffer().append("ClassNotFoundException: ").append(e).toString());
        } catch (NoSuchMethodException e) {
            logCons("runCommandImportBundles: ", new StringBuffer().append("NoSuchMethodException: ").append(e).toString());
        } catch (InvocationTargetException e) {
            logCons("runCommandImportBundles: ", new StringBuffer().append("InvocationTargetException: ").append(e).toString());
        } catch (IllegalAccessException e) {
            logCons("runCommandImportBundles: ", new StringBuffer().append("IllegalAccessException: ").append(e).toString());
        } catch (Throwable e) {
            logCons("runCommandImportBundles: ", new StringBuffer().append("Error occurred: ").append(e).toString());
        }
    }

    /**
     * Run a command to chmod a certain file. If there is a failure of any kind
     * it is logged.
     *
     * @param base String the directory the file name is relative to.
     *
     * @param mode String file permissions.  Should be an octal number in
     *        string form, which the 'chmod' program will understand.
     *
     * @param name String the relative path to the file. The file name is
     *        used in an external process, so this method will not operate
     *        on file names containing "..", "*" or ";" characters.
     *
     */
    private void runCommandChmod(String base, String mode, String name) {
        if (-1 != name.indexOf("..")) {
            // Write logCons to logFile
            logCons("runCommandChmod: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.file_name_contains_..____145")).append(name)
                    .toString());
            return;
        }

        // wildcards are not allowed in file names
        if (-1 != name.indexOf("*")) {
            // Write logCons to logFile
            logCons("runCommandChmod: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.file_name_contains_*____148")).append(name)
                    .toString());
            return;
        }

        // ';' is not allowed in file names

        if (-1 != name.indexOf(";")) {
            // Write logCons to logFile
            logCons("runCommandChmod: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.file_name_contains_;____151")).append(name)
                    .toString());
            return;
        }

        // make sure file permission mode is an octal number
        try {
            Integer.parseInt(mode, 8);
        }
        catch (NumberFormatException e) {
            // Log logCons
            logCons("runCommandChmod: ", new StringBuffer().append("chmod mode is not octal: ").append(mode).toString());
            return;
        }

        String osName = null;
        String rest = null;

        // Also apply the command to the path below a matching runtimes
        // directory for the current OS/arch
        if (null != (rest = getMatchingSuffix("ive/runtimes/common/", name))) {
            runCommandChmod(base, mode, rest);
        }

        osName = getOSName();
        if (null != (rest = getMatchingSuffix("ive/runtimes/" + osName + "/common/", name))) {
            runCommandChmod(base, mode, rest);
        }
        String osArch = getOSArch();
        if (null != (rest = getMatchingSuffix("ive/runtimes/" + osName + "/" + osArch + "/", name))) {
            runCommandChmod(base, mode, rest);
        }


        chmod(base, name, mode);

    } // endProc runCommandChmod

    /**
     * Runs the commands parsed out of the exec/ files.
     *
     * @param outPutDir File the target installation directory to run
     *        the commands within
     */
    private void runCommands(File outPutDir) {
        String outPutDirPath = outPutDir.getAbsolutePath();

        for (int i = 0; i < fCommands.size(); i++) {
            String[] cmd = (String[]) fCommands.elementAt(i);
            if (cmd[0].equals("erase")) {
                if (2 != cmd.length) {
                    // Write logCons to logFile
                    logCons("runCommands: ", new StringBuffer().append(Msg
                            .getString("WSDDInstallHandler.invalid_number_of_arguments_for_erase_command___162")).append(
                            cmd.length).toString());
                } else {
                    runCommandErase(outPutDirPath, cmd[1]);
                }
            } else if (cmd[0].equals("rename")) {
                if (cmd.length == 2) {
                    runCommandRename(outPutDirPath, cmd[1], null);
                } else if (cmd.length == 3) {
                    runCommandRename(outPutDirPath, cmd[1], cmd[2]);
                } else {
                    // Write logCons to logFile
                    logCons("runCommands: ", new StringBuffer().append(Msg
                            .getString("WSDDInstallHandler.invalid_number_of_arguments_for_rename_command___165")).append(
                            cmd.length).toString());

                }
            }

            else if (cmd[0].equals("chmod")) {
            if (3 != cmd.length) {

                // Write logCons to logFile
                logCons("runCommands: ",new StringBuffer().append(Msg
                        .getString("WSDDInstallHandler.invalid_number_of_arguments_for_chmod_command___168")).append(
                        cmd.length).toString());

                } else {
                    runCommandChmod(outPutDirPath, cmd[1], cmd[2]);
                }

            }

            else if (cmd[0].equals("importbundles")) {
            if (3 != cmd.length) {

                    logCons("runCommands: ",new StringBuffer().append(Msg
                        .getString("WSDDInstallHandler.invalid_number_of_arguments_for_importbundles_command___171")).append(
                        cmd.length).toString());

                } else {
                    runCommandImportBundles(outPutDirPath, cmd[1], cmd[2]);
                }

            }

            else if (cmd[0].equalsIgnoreCase("copy")) {
                if (3 != cmd.length) {

                    logCons("runCommands: ",new StringBuffer().append(Msg
                        .getString("WSDDInstallHandler.invalid_number_of_arguments_for_copy_command___174")).append(
                        cmd.length).toString());
                } else {

                    String entryName1 =
                        (new StringBuffer()
                            .append(outPutDirPath)
                            .append(
                                gSep).append(
                                    cutBothSlash(cmd[1]))
                            .toString()).replace('/', gSep.charAt(0))
                            .replace('\\', gSep.charAt(0));
                    File file1Form = new File(entryName1);
                    String entryName =
                        (new StringBuffer()
                            .append(outPutDirPath)
                            .append(
                                gSep).append(
                                    cutBothSlash(cmd[2]))
                            .toString()).replace('/', gSep.charAt(0))
                            .replace('\\', gSep.charAt(0));
                    runCommandCopy(file1Form, file1Form.getPath(), entryName);

                }
            } else if (cmd[0].equalsIgnoreCase("copyfromplugin")) {
            	if (4 != cmd.length) {
					logCons(
						"runCommands: ",
						new StringBuffer()
							.append(
								Msg
									.getString(
										"WSDDInstallHandler.invalid_number_of_arguments_for_copyfromplugin_command___175"))
							.append(cmd.length)
							.toString());
				} else {
					logCons(
						"CopyFromPlugin",
						new StringBuffer().append("in copyfromplugin command").toString());
					String pluginPath = getPluginPath(cmd[1]);
					logCons(
						"CopyFromPlugin",
						new StringBuffer().append("plugin path = ").append(pluginPath).toString());
					// source file relative to the plugin's install path
					String pluginFile =
						pluginPath
							+ gSep
							+ cutBothSlash(cmd[2]);
					pluginFile =
						pluginFile.replace('/', gSep.charAt(0)).replace(
							'\\',
							gSep.charAt(0));
					File file1Form = new File(pluginFile);
					String entryName =
						(new StringBuffer()
							.append(outPutDirPath)
							.append(
								gSep).append(
								cutBothSlash(cmd[3]))
							.toString()).replace('/', gSep.charAt(0))
							.replace('\\', gSep.charAt(0));
					logCons("CopyFromPlugin",
						new StringBuffer().append("source file is ").append(file1Form.getAbsolutePath()).toString());
					logCons("CopyFromPlugin",
						new StringBuffer().append("dest file is ").append(entryName).toString());
					runCommandCopy(file1Form, file1Form.getPath(), entryName);
				}
            } else if (cmd[0].equalsIgnoreCase("unzip")) {
                if (3 != cmd.length) {
                    // Write logCons to logFile
                    logCons("runCommands: ",new StringBuffer().append(Msg
                            .getString("WSDDInstallHandler.invalid_number_of_arguments_for_unzip_command___177")).append(
                            cmd.length).toString());
                } else {

                    String zipEntryName =
                        (new StringBuffer()
                            .append(
                                outPutDir.getAbsolutePath())
                            .append(
                                gSep).append(
                                    cutBothSlash(cmd[1]))
                            .toString()).replace('/', gSep.charAt(0))
                            .replace('\\', gSep.charAt(0));
                    File zipFile = new File(zipEntryName);
                    String destEntryName =
                        (new StringBuffer()
                            .append(
                                outPutDir.getAbsolutePath())
                            .append(
                                gSep).append(
                                    cutBothSlash(cmd[2]))
                            .toString()).replace('/', gSep.charAt(0))
                            .replace('\\', gSep.charAt(0));
                    File destPath = new File(destEntryName);
                    runCommandUnzip(zipFile, destPath);
                }
            } else { // unknown command
                // Write logCons to logFile
                logCons("runCommands: ",new StringBuffer().append(Msg
                        .getString("WSDDInstallHandler.unknown_command___173")).append(cmd[0])
                        .toString());

            }
        } // endFor

    } //endProc

    /**
     * Cuts the both slashes, front and End, off the string passed in.
     *
     * @param input string to be cut.
     *
     * @return string with the front and back slahes removed.
     */
    private static String cutBothSlash(String input) {
        String resultStr = input;
        if (input.startsWith("/") || input.startsWith("\\")) {
            resultStr = input.substring(1);
        } //endif
        if (input.endsWith("/") || input.endsWith("\\")) {
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        } //endif
        return resultStr;
    } //endproc cutBothSlash

    /**
     * Read commands in zip file.
     *
     * @param zipFile ZipFile the zip file to be parsed.
     *
     * @param commandFileEntry ZipEntry the entry that contains the commands.
     *
     * @throws IOException if there is an exception reading the file.
     */
    private void readCommands(ZipFile zipFile, ZipEntry commandFileEntry)
        throws IOException {
        if (commandFileEntry.isDirectory()) {
            return;
        }
        if (0 == commandFileEntry.getSize()) {
            return;
        }

        BufferedReader reader =
            new BufferedReader(
                new InputStreamReader(zipFile.getInputStream(commandFileEntry)));
        String inputLine;
        while (null != (inputLine = reader.readLine())) {
            inputLine = inputLine.trim();
            if (0 == inputLine.length()) {
                continue;
            }
            if (inputLine.startsWith("#")) {
                continue;
            }
            StringTokenizer strtok = new StringTokenizer(inputLine);
            String[] cmdTerms = new String[strtok.countTokens()];
            if (0 == cmdTerms.length) {
                continue;
            }
            for (int i = 0; i < cmdTerms.length; i++) {
                cmdTerms[i] = strtok.nextToken();
            }
            fCommands.addElement(cmdTerms);
        } // endWhile
        reader.close();

    } // endProc readCommands

    /**
     * Delete a file relative to the installation direcotry
     *
     * @param outPutDir File the local directory the delete is relative to.
     *
     * @param name Relative path to the file being deleted.
     *
     */
    private void deleteFile(File outPutDir, String name) {
        File file =
            new File(new StringBuffer().append(outPutDir.getPath()).append(gSep).append(
                    name).toString());
        if (!file.exists()) {
            // Write logCons to logFile
            logCons("unzip file: ",new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.delete_skipped_for_non-existant_file___176")).append(
                    file.getAbsolutePath()).toString());

        } else if (file.delete()) {
            // Write logCons to logFile
            logCons("unzip file: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.file_deleted___178")).append(file
                    .getAbsolutePath()).toString());

        } else {
            // Write logCons to logFile
            logCons("unzip file: ",new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.unable_to_delete_file___180")).append(file
                    .getAbsolutePath()).toString());

        }
    } // endProc deleteFile

    /**
     * Chmod the file with the octal <code>mode</code> passed in, using the
     * chmod program mapped to the current OS.
     *
     * @param outPutDir String the local directory the file name is relative to.
     *
     * @param targetRelPath String the relative path to the target file.
     *        This method does no sanity checking of the file name. That is the
     *        responsibility of the calling method.
     * @param mode String file permissions of the chmod command.
     */
    private void chmod(String outPutDir, String targetRelPath, String mode) {
        String prog = (String) gChmodPrograms.get(getOSName());
        if ((null == prog)) {
            prog = (String) gChmodPrograms.get("");
        }

        String tmpstr = outPutDir + gSep + targetRelPath;
        String fileName = convertFileSeperator(tmpstr);

        // check file to be changed exists
        if (!(new File(fileName).exists())) {
            logCons("chmod: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.file_does_not_exist___183")).append(fileName)
                    .toString());
            return;
        }

        String chmodCommand = prog + " " + mode + " " + fileName;

        if (prog.equals("noop")) {
            // Write logCons to logFile
            logCons("chmod: ", chmodCommand);
            return;
        }

        Process p = null;

        try {
            p = Runtime.getRuntime().exec(new String[] { prog, mode,     fileName });
        } catch (IOException ioe) {
            // Log logCons
            logCons("chmod: ", new StringBuffer().append(Msg.getString("WSDDInstallHandler.unable_to_execute___189")).append(chmodCommand).append(" : ").append(ioe)        .toString());
            return;
        }

        try {
            p.getOutputStream().close();
        } catch (IOException x) {
        }

        pumpStream(p.getInputStream());
        pumpStream(p.getErrorStream());

      
        int rc;
        try {
            rc = p.waitFor();

        } catch (InterruptedException x) {
            rc = -1;
        }

        if (0 == rc) {
            // Log logCons
            logCons("chmod: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.performed___192")).append(chmodCommand).toString());
        } else {
            logCons("chmod: ", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.non-zero_result_from___194")).append(
                    chmodCommand).append(" : ").append(rc).toString());

        }

        return;

    } // endProc chmod

    /**
     * Read the input stream till the end of stream marker is read. This should
     * be done for all the streams that have been connected to the subprocess.
     * The reading of these streams will be done in a separate thread which is
     * why there is a separate method for this.
     */
    private void pumpStream(final InputStream pstStream) {
        new ESWEInstallHandlerClosure(this, pstStream, "Runtime.exec() input stream pumper").start();
    } //endproc pumpStream

    /**
     * Copy the input stream to the output stream
     *
     * @param in the input stream
     *
     * @param out the output stream
     *
     * @throws IOException if there is an exception reading the file.
     */
    public void copyStream(InputStream in, OutputStream out)
        throws IOException {
        byte[] b = new byte[gBufferSize];
        for (int len = in.read(b); len > 0; len = in.read(b)) {
            out.write(b, 0, len);
        } //endfor
    } //end copyStream

    /**
     * Unzip a particular entry of the zip file.
     * @param zipFile the zip file to parse.
     * @param entry the particular zip entry to unzip.
     * @param outputPath the path to write the unziped file to.
     * @throws IOException if there is an exception reading the file.
     */
    public void unzipEntry(ZipFile zipFile, ZipEntry entry, String outputPath)
        throws IOException {
        String outPutPathName =
            outputPath.replace('\\', gSep.charAt(0)).replace('/', gSep.charAt(0));
        File absoluteFile = new File(outPutPathName);
        File dirFile = absoluteFile.getParentFile();
        boolean newDir = dirFile.mkdirs();

        // Write logCons to logFile
        logCons("unzip entry: ", Msg.getString("WSDDInstallHandler.unzipping_file___198", entry
                .getName(), outPutPathName));
        writeToInstallFile.println(outPutPathName);
        InputStream in =
            new BufferedInputStream(zipFile.getInputStream(entry), gBufferSize);
        OutputStream out =
            new BufferedOutputStream(
                new FileOutputStream(absoluteFile),
                gBufferSize);

        copyStream(in, out);

        in.close();
        out.close();
    } //end unzipEntry

    /**
     * Copys the replace file and then replaces the tokens with the correct
     * location.
     * @param tempFileName the location of the temp file.
     * @param  targetFileName the location of the target file.
     * @param outPutDir the installation directory.
     *
     */

    private void replace(
        String tempFileName,
        String targetFileName,
        File outPutDir) {
        File targetFile = new File(targetFileName);
        File tempFile = new File(tempFileName);
        String outPutDirName =
            outPutDir.getParentFile().getPath()
                + gSep
                + wsddFolderName;

        try {
            BufferedReader in =
                new BufferedReader(new FileReader(tempFile));
            PrintWriter out =
                new PrintWriter(
                    new BufferedWriter(new FileWriter(targetFile)));

            String inputLine = in.readLine();

            while (inputLine != null) {

                int i = -1;
                while (-1
                    != (i = inputLine.indexOf("$$WSDD_HOME$$"))) {
                    String end =
                        inputLine.substring(
                            i + "$$WSDD_HOME$$".length());
                    String start = inputLine.substring(0, i);
                    inputLine = start + outPutDirName + end;
                }
                while (-1
                    != (i =
                        inputLine.indexOf(
                            "@@WSDD_HOME@@"))) {
                    String end =
                        inputLine.substring(
                            i + "@@WSDD_HOME@@".length());
                    String start = inputLine.substring(0, i);
                    String wsddUnixOnly =
                        (outPutDirName.replace('\\', '/'));

                    inputLine = start + wsddUnixOnly + end;
                }

                out.println(inputLine);
                inputLine = in.readLine();
            }
            in.close();
            out.close();
            File tempFileDelete =
                new File(outPutDirName + gSep + "temp");
            deleteFiles(tempFileDelete);
        } catch (FileNotFoundException fe) {
            logCons("replace:", "FileNotFoundException");
            fe.printStackTrace(writeToLogFile);
        } catch (IOException ioe) {
            logCons("replace:", "IOException");
            ioe.printStackTrace(writeToLogFile);
        } //end catch

    } //end replace

    public static String convertString(
        String original,
        String stringToReplace,
        String valueToReplace) {
        StringBuffer buf = new StringBuffer();
        if (original.startsWith(stringToReplace)) {
            buf.append(valueToReplace);
        }
        if (original != null) {
            StringTokenizer st =
                new StringTokenizer(original, stringToReplace);
            while (st.hasMoreTokens()) {
                buf.append(st.nextToken());
                if (st.hasMoreTokens()) {
                    buf.append(valueToReplace);
                }
            } //endif
            if (original.endsWith(stringToReplace)) {
                buf.append(valueToReplace);
            }
        } //endif
        return buf.toString();
    } //endproc convertString

    public void deleteFiles(File fileName) throws IOException {
        // A folder is registered before its contents: exit-time deletion runs in reverse order.
        fileName.deleteOnExit();
        File[] subFiles = fileName.listFiles();
        if (subFiles == null)
            return;
        for (int i = 0; i < subFiles.length; i++) {
            if (subFiles[i].isDirectory()) 
                deleteFiles(subFiles[i]);
            logCons("deleteFiles", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.deleting__208")).append(subFiles[i]
                    .getPath()).toString());
            subFiles[i].deleteOnExit();
        }//endfor
    } //end deleteFiles

    /**
     * Returns the suffix if the <code>fullPath</code> starts with 
     * <code>subDir</code>, OS specific. 
     *
     * @param subDir String the sub dir to check.
     *
     * @param fullPath String the full relative path to check.
     *   
     * @return the rest of fullPath after subDir, or null if fullPath does
     *         not start with subDir.
     */
    public String getMatchingSuffix(String subDir, String fullPath) {
        String parsedSubDir =
            subDir.replace('/', gSep.charAt(0)).replace('\\', gSep.charAt(0));
        String parsedFullPath =
            fullPath.replace('/', gSep.charAt(0)).replace('\\', gSep.charAt(0));

        if (!parsedFullPath.toLowerCase().startsWith(parsedSubDir.toLowerCase())) {
            return null;
        }

        return parsedFullPath.substring(parsedSubDir.length());
    } //end getMatchingSuffix

    /**
     * Gets the os name, so we can determine if we are on windows etc.
     *
     * @return the OS name.
     */
    public String getOSName() {
        if (null != gOSName)
            return gOSName;

        String os = System.getProperty("os.name");
        String osCompare = os.toLowerCase();

        if (osCompare.startsWith("win"))
            os = "win32";

        else if (osCompare.startsWith("linux"))
            os = "linux";

        else if (osCompare.equals("qnx"))
            os = "qnx";

        else if (osCompare.equals("sunos"))
            os = "solaris";

        else if (osCompare.equals("solaris"))
            os = "solaris";

        gOSName = os;
        return os;
    } // endproc getOSName

    /**
     * Gets the os architecture name, so we can determine if we are on x86
     * if neccessary.
     *
     * @return returns the os architechture.
     */

    public String getOSArch() {
        if (null != gOSArch)
            return gOSArch;

        String osArch = System.getProperty("os.arch");

        if (osArch.toLowerCase().equals("x86"))
            osArch = "x86";

        gOSArch = osArch;
        return osArch;
    } // endproc getOSArch

    public void completeUnconfigure() throws CoreException {
        super.completeUnconfigure();
    } // endproc completeUnconfigure

    public void completeConfigure() throws CoreException {
        File wsdd5jar = new File(super.feature.getURL().getPath()+gSep+"wsdd5.0.jar");
        initializeWriters(super.feature);
        if (wsdd5jar.exists()) {
            try {
                unzip(
                    wsdd5jar,
                    wsdd5jar
                        .getParentFile()
                        .getParentFile()
                        .getParentFile()
                        .getParentFile());
            } catch (IOException ioe) {
                System.out.println("IOException occured in completeConfigure");
                ioe.printStackTrace();
                throw new CoreException(new Status(IStatus.ERROR, "update", 0,
                    "IOException occured in completeConfigure", ioe));
            }
            logCons("completeConfigure", new StringBuffer().append(Msg
                    .getString("WSDDInstallHandler.wsdd5.0.jar_file_deleted____226")).append(wsdd5jar
                    .delete()).toString());
        } else {
            logCons("completeConfigure", Msg.getString("WSDDInstallHandler.wsdd5.0.jar_file_missing_228"));
        }
        writeToLogFile.println();
        writeToLogFile.close();
        writeToInstallFile.close();

    } // endproc completeConfigure

    /**
     * Gets the install location for a plugin, given the plugin's ID.
     *
     * @param pluginId the plugin ID, not including the version.
     *
     * @return the install path of the plugin.
     */
    private String getPluginPath(String pluginId) {
        Plugin plugin = Platform.getPlugin(pluginId);
        if(plugin == null){
        	logCons("getPluginPath","could not find plugin - " + pluginId);
        	String searchString = pluginId + "_";
        	String path = findUnregisteredPluginPath(searchString, getRegisteredPluginPath("org.eclipse.core.runtime"));
        	if(path == null)   //Try to locate from the wsdd plugin
        	{
        		path = findUnregisteredPluginPath(searchString, getRegisteredPluginPath("com.ibm.ive.wsdd"));
        	}
        	logCons("getPluginPath","searched for plugin, result is - " + path);
        	return path;
        }
        logCons("getPluginPath","found plugin - " + pluginId);
        return getRegisteredPluginPath(pluginId);
    }

    private String findUnregisteredPluginPath(
		String searchString,
		String path) {
		File pluginsDir = new File(path + File.separator + ".." );
		String returnString = null;
		if(pluginsDir.exists()){
			String files[] = pluginsDir.list();
			for( int i=0; i<files.length; i++){
				if(files[i].startsWith(searchString)){
					returnString = pluginsDir.getAbsoluteFile() + File.separator + files[i];	
				}
		}

		
	}
		return returnString;
	}

	/**
	 * Gets the install location for a registered plugin, given the plugin's ID.
	 *
	 * @param pluginId the plugin ID, not including the version.
	 *
	 * @return the install path of the plugin, without trailing slashes.
	 */
	private String getRegisteredPluginPath(String pluginId) {
		Plugin plugin = Platform.getPlugin(pluginId);
		try {
			URL installURL =
				Platform
					.resolve(plugin.getDescriptor().getInstallURL());
			String resultStr = installURL.getPath();
			if( resultStr == null)
				return null;
			while (resultStr.endsWith("/")) {
				resultStr = resultStr
					.substring(0, resultStr.length() - 1);
			} //endwhile
			return resultStr;
		} catch (IOException ioe) {
			logCons(
				"getPluginPath",
				new
				StringBuffer().append("IOException in getPluginPath(): ")
				.append(ioe.getMessage()).toString()
				);
		}
		return null;
	}

    // Cached class objects for the importBundles method lookup.
	static Class stringClass;
	static Class printWriterClass;
	
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
		}
	}

} // endclass ESWEInstallHandler
