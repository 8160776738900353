/*
 * Installs a zipped payload into a destination folder: install hands the payload to unzip, which
 * walks the zip entries and sorts each by its top-level prefix. Runtime entries under
 * local/ive-2.2/runtimes/ for the common, OS-common or OS-and-arch branches are written with their
 * leading ive folder renamed to ive-2.2, local/ and fixed/ entries are copied as they are,
 * replace/ entries get a $$WSDD_HOME$$ substitution, and exec/ entries are parsed into erase and
 * chmod commands. Those commands collect in fCommands and run only after every entry has been
 * handled and the zip closed, so they act on the extracted files. Each extraction target is first
 * checked to lie inside the destination folder.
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.boot.BootLoader;

public class OldWsddInstallHandler  {
    //WSDD STUFF
    private static final String IVE = "ive-2.2";
    /**
     * Path prefix, below local/ in the zip and at the start of command file names, that marks
     * runtime files sorted into common, OS or OS-and-arch subfolders.
     */
    private static final String RUNTIMES_LOCATION = "ive-2.2/runtimes/";
    /**
     * Token arrays parsed from exec/ entries, such as {"chmod", "755", "bin/run"}; readCommands
     * appends them and runCommands consumes them after extraction.
     */
    private Vector fCommands = new Vector();
    private File eclipseFeatures;
    private File payloadFile;

    /**
     * Maps a Platform.getOSName code to the program chmod runs; the "" key is the fallback for any
     * OS without its own entry, so only win32 gets the noop.
     */
    private static Hashtable gChmodPrograms = new Hashtable();

    static {
        gChmodPrograms.put("", "chmod"); // by default we just the standard chmod
        gChmodPrograms.put("win32", "noop"); // but on Windows we just noop
    }

    /**
     * Constructor for OldWsddInstallHandler
     */
    public OldWsddInstallHandler(File eclipseFeatures, File payloadFile) {
        this.eclipseFeatures = eclipseFeatures;
        this.payloadFile = payloadFile;
    }

    /**
     * Entry point: unzips the payload file into the features folder given to the constructor.
     */
    public void install() throws IOException {
        completeInstall(payloadFile, eclipseFeatures);
    }

    /**
     * Both branches unzip into the same folder, and unzip creates any missing parent directories.
     * An IOException is logged and passed on.
     */
    protected void completeInstall(File entryFile, File wsddFolder) throws IOException {
        if (wsddFolder.exists()) {
            InstallHandlerLog.logCons("completeInstall", "wsdd5.0 folder exists at "+wsddFolder.getAbsolutePath());
            try {
                InstallHandlerLog.logCons("completeInstall", "calling unzip: unzipping to "+wsddFolder.getAbsolutePath());
                unzip(entryFile, wsddFolder);
            } catch (IOException ioe) {
                InstallHandlerLog.logCons("calling unzip:", "IOException occured");
                throw ioe;
            }
        } else {
            InstallHandlerLog.logCons("wsdd5.0 folder does not exist at ", wsddFolder.getAbsolutePath() + " create new at "+wsddFolder.getAbsolutePath());
            try {
                InstallHandlerLog.logCons("calling unzip:", "unzipping to "+wsddFolder.getAbsolutePath());
                unzip(entryFile, new File(wsddFolder.getAbsolutePath()));
            } catch (IOException ioe) {
                InstallHandlerLog.logCons("calling unzip:", "IOException occured");
                throw ioe;
            }
        }
    }

    /**
     * unzip the wsdd5.0.jar to the chosen directory
     */
    public void unzip(File zipFileName, File dstDir)
        throws IOException {
        ZipFile zipFile = null;
        // A null or missing payload ends the install quietly: it is logged, and no exception is
        // thrown and no command is run.
        if (zipFileName == null) {
            System.out.println("unzip: The file name is null");
            InstallHandlerLog.logCons("unzip", "The file name is null");
            return;
        }

        if (!zipFileName.exists()) {
            InstallHandlerLog.logCons("unzip", "The file does not exist: " + zipFileName.getAbsolutePath());
            return;
        }
        zipFile = new ZipFile(zipFileName);

        // Each file entry is tested against the prefixes in order; the three runtime branches do
        // not continue, so a runtime entry is also copied again by the local/ branch at its
        // unrenamed path under ive-2.2/runtimes/.
        Enumeration enu = zipFile.entries();
        while (enu.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) enu.nextElement();
            String zipEntryName = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                // ignore folders in the zip file
                continue;
            }


            // skip the MANIFEST.MF file which is at the top level
            if (zipEntry.getName().equals("META-INF/MANIFEST.MF")) {
                InstallHandlerLog.logCons("unzip file: ", "skipping MANIFEST.MF");
                continue;
            }

//          common
            String suffix = getMatchingSuffix("local/" + RUNTIMES_LOCATION + "common/", zipEntryName);
            // Example: entry local/ive-2.2/runtimes/common/ive/bin/run gives suffix ive/bin/run,
            // which changeIVEDirName turns into ive-2.2/bin/run below dstDir.
            if (suffix != null) {
                suffix = changeIVEDirName(suffix);
                extractEntry(zipFile, zipEntry, dstDir, suffix);
            }

            // Same as above for the current OS folder, e.g. win32/common/ on Windows, using the OS
            // code from Platform.
            suffix = getMatchingSuffix("local/" + RUNTIMES_LOCATION + Platform.getOSName() + "/common/", zipEntryName);
            if (suffix != null) {
//                -- this is for win, linux, etc
                suffix = changeIVEDirName(suffix);
                extractEntry(zipFile, zipEntry, dstDir, suffix);
            }

            // OS-and-architecture folder, e.g. linux/x86/ on an x86 Linux host; only the branch
            // matching the running host is extracted.
            suffix = getMatchingSuffix("local/" + RUNTIMES_LOCATION + Platform.getOSName() + "/" + Platform.getOSArch() + "/", zipEntryName);
            if (suffix != null) {
//              -- this is for x86, intel, etc
                suffix = changeIVEDirName(suffix);
                extractEntry(zipFile, zipEntry, dstDir, suffix);
            }

//          Wsdd  files that are directly contained in the payload and are not
//            marked as either common or platform specific. These files do not get their base directory as "ive".

            suffix = getMatchingSuffix("local/", zipEntryName);
            // Any remaining local/ entry, and the runtime entries already handled above, is copied
            // with its path after local/ kept as is; continue stops the later prefixes from being
            // tried.
            if (suffix != null) {
                extractEntry(zipFile, zipEntry, dstDir, suffix);
                continue;
            }

            suffix = getMatchingSuffix("fixed/", zipEntryName);
            if (suffix != null) {
                extractEntry(zipFile, zipEntry, dstDir, suffix);
                continue;
            }

            suffix = getMatchingSuffix("replace/", zipEntryName);
            if (suffix != null) {
                // Both the final file and its copy under dstDir/temp must resolve inside dstDir,
                // otherwise neither is written.
                if (!isInsideDir(dstDir, dstDir.getPath() + File.separator + suffix)
                        || !isInsideDir(dstDir, dstDir.getPath() + File.separator + "temp" + File.separator + suffix)) {
                    InstallHandlerLog.logCons("unzip file: ", "entry outside destination skipped: " + zipEntryName);
                    continue;
                }
                // The entry is written twice because replace reads the temp copy and rewrites the
                // final file from it with $$WSDD_HOME$$ substituted, so the temp copy must exist
                // first.
                unzipEntry(zipFile, zipEntry, dstDir.getPath() + File.separator + suffix);
                unzipEntry(zipFile, zipEntry, dstDir.getPath() + File.separator + "temp" + File.separator + suffix);
                replace(dstDir.getPath() + File.separator + "temp" + File.separator + suffix, dstDir.getPath() + File.separator + suffix);
                continue;
            }

            // exec/ entries are never extracted; their lines are only queued as commands, and a
            // read failure skips the rest of that entry but not the install.
            suffix = getMatchingSuffix("exec/", zipEntryName);
            if (suffix != null) {
                try {
                    readCommands(zipFile, zipEntry);
                } catch (IOException e) {
                    InstallHandlerLog.logCons("unzip file: ", "error reading commands out of: "+zipEntryName);
                }
            }
        }

        zipFile.close();

        // Commands run only after the loop and the close, so erase and chmod see every extracted
        // file whatever the entry order in the zip.
        runCommands(dstDir);
    }

    /**
     * Compares canonical paths, which resolve .. segments, against the destination with a trailing
     * separator; e.g. /opt/wsdd/../etc/x resolves to /opt/etc/x and fails, and /opt/wsddX/a fails
     * for base /opt/wsdd because of the added separator.
     */
    private boolean isInsideDir(File dir, String path) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }

    /**
     * Writes one entry to dstDir/suffix after the containment check; an entry outside is logged
     * and skipped rather than failing the unzip.
     */
    private void extractEntry(ZipFile zipFile, ZipEntry zipEntry, File dstDir, String suffix) throws IOException {
        String target = dstDir.getPath() + File.separator + suffix;
        if (!isInsideDir(dstDir, target)) {
            InstallHandlerLog.logCons("unzip file: ", "entry outside destination skipped: " + zipEntry.getName());
            return;
        }
        unzipEntry(zipFile, zipEntry, target);
    }

    /**
     * Drops everything up to and including the first "ive" in the name and prefixes IVE, so
     * "ive/bin/run" becomes "ive-2.2" + "/bin/run".
     */
    private String changeIVEDirName(String originalName) {
        String s = originalName.substring((originalName.indexOf("ive")+3), originalName.length());
        return IVE+s;
    }

    /**
     * Runtime-prefixed names are also erased at their extracted path through recursion, and then at
     * the name as given.
     */
    private void runCommandErase(String dstDirName, String fileName) {
        // Names with .. are refused before any path is built, so an erase cannot leave dstDir
        // through the name.
        if (-1 != fileName.indexOf("..")) {
            InstallHandlerLog.logCons("runCommandChmod: ", "file name contains .. : "+fileName);
            return;
        }

        // Example: ive-2.2/runtimes/common/ive/lib/a.jar first recurses to erase
        // ive-2.2/lib/a.jar, the path unzip wrote, then tries the literal name.
        String suffix = getMatchingSuffix(RUNTIMES_LOCATION + "common/", fileName);
        if (suffix != null)
            runCommandErase(dstDirName, changeIVEDirName(suffix));

        suffix = getMatchingSuffix(RUNTIMES_LOCATION + Platform.getOSName() + "/common/", fileName);
        if (suffix != null)
            runCommandErase(dstDirName, changeIVEDirName(suffix));

        suffix = getMatchingSuffix(RUNTIMES_LOCATION + Platform.getOSName() + "/" + Platform.getOSArch() + "/", fileName);
        if (suffix != null)
            runCommandErase(dstDirName, changeIVEDirName(suffix));

        // A missing file is only logged, so erase commands for files that were never extracted do
        // not stop later commands.
        File deleteFile = new File(dstDirName + File.separator + fileName);
        if (! deleteFile.exists()) {
            InstallHandlerLog.logCons("runCommandErase: ", "erase skipped for non-existant file: "+deleteFile.getAbsolutePath());
        } else {
            if (deleteFile.delete())
                InstallHandlerLog.logCons("runCommandErase: ", "file erased: "+deleteFile.getAbsolutePath());
            else
                InstallHandlerLog.logCons("runCommandErase: ", "unable to erase file: "+deleteFile.getAbsolutePath());
        }
    }

    /**
     * Validates the name and mode before anything runs: names with .., * or ; and modes that are
     * not octal numbers, such as u+x, are logged and dropped.
     */
    private void runCommandChmod(String dstDirName, String mode, String fileName) {
        if (-1 != fileName.indexOf("..")) {
            InstallHandlerLog.logCons("runCommandChmod: ", "file name contains .. : "+fileName);
            return;
        }

        if (-1 != fileName.indexOf("*")) {
            InstallHandlerLog.logCons("runCommandChmod: ", "file name contains * : "+fileName);
            return;
        }

        if (-1 != fileName.indexOf(";")) {
            InstallHandlerLog.logCons("runCommandChmod: ", "file name contains ; : "+fileName);
            return;
        }

        // The parsed value is discarded; parseInt only serves as the octal check, and the mode
        // string itself is passed to chmod.
        try {
            Integer.parseInt(mode, 8);
        } catch (NumberFormatException e) {
            InstallHandlerLog.logCons("runCommandChmod: ", "chmod mode is not octal: "+mode);
            return;
        }

        // As in runCommandErase, runtime names are first chmodded at their renamed extracted path
        // through recursion, and the recursive call repeats all checks on the shorter name.
        String suffix = getMatchingSuffix(RUNTIMES_LOCATION + "common/", fileName);
        if (suffix != null)
            runCommandChmod(dstDirName, mode, changeIVEDirName(suffix));

        suffix = getMatchingSuffix(RUNTIMES_LOCATION + Platform.getOSName() + "/common/", fileName);
        if (suffix != null)
            runCommandChmod(dstDirName, mode, changeIVEDirName(suffix));

        // Each runtime suffix is renamed through changeIVEDirName, so it matches the
        // path unzip wrote for that branch.
        suffix = getMatchingSuffix(RUNTIMES_LOCATION + Platform.getOSName() + "/" + Platform.getOSArch() + "/", fileName);
        if (suffix != null) {
            suffix = changeIVEDirName(suffix);
            runCommandChmod(dstDirName, mode, suffix);
        }

        // Finally the name as given; if it does not exist under dstDirName, chmod only logs it.
        chmod(dstDirName, fileName, mode);
    }

    /**
     * Commands run in the order they were read; a wrong token count or an unknown verb is logged
     * and only that command is skipped.
     */
    private void runCommands(File dstDir) {
        String dstDirName = dstDir.getAbsolutePath();
        for (int i = 0; i<fCommands.size(); i++) {
            String[] command = (String[]) fCommands.elementAt(i);

            // command[0] always exists because readCommands stores only non-empty token arrays.
            if (command[0].equals("erase")) {
                if (2 != command.length) {
                    InstallHandlerLog.logCons("runCommands: ", "invalid number of arguments for erase command: "+command.length);
                    continue;
                }
                runCommandErase(dstDirName, command[1]);
            }
            else if (command[0].equals("chmod")) {
                if (3 != command.length) {
                    InstallHandlerLog.logCons("runCommands: ", "invalid number of arguments for chmod command: "+command.length);
                    continue;
                }
                runCommandChmod(dstDirName, command[1], command[2]);
            } else {
                InstallHandlerLog.logCons("runCommands: ", "unknown command: "+command[0]);
                continue;
            }
        }
    }

    /**
     * Reads the entry as text in the platform default charset, trims each line and splits it on
     * whitespace, e.g. "chmod 755 bin/run" becomes three tokens.
     */
    private void readCommands(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
        BufferedReader br = new BufferedReader( new InputStreamReader(zipFile.getInputStream(zipEntry)) );

        String line;
        while ( (line = br.readLine()) != null) {
            line = line.trim();

            // lines which are blank or start with a '#' are skipped
            if ( (line.length() == 0) || (line.startsWith("#")) )
                continue;

            StringTokenizer st = new StringTokenizer(line); // split around token delimiters (which are typically white-space)
            String[] tokens = new String[st.countTokens()];

            if (tokens.length == 0)
                continue;

            for (int i = 0; i<tokens.length; i++)
                tokens[i] = st.nextToken();

            fCommands.addElement(tokens);
        }

        br.close();
    }

    /**
     * Drains a child process stream on its own thread until end of stream, then closes it; chmod
     * pumps both output streams so the child cannot block on a full pipe while waitFor waits.
     */
    private void pumpStream(final InputStream iStream) {
        Thread thread = new Thread("Runtime.exec() pumper") {
            public void run() {
                try {
                    while (-1 != iStream.read())
                        // do nothing
                        ;
                } catch (IOException e) {
                    // ignore failure as this really only happens if the process dies
                } finally {
                    try {
                        iStream.close();
                    } catch (IOException e2) {
                        // ignore failure
                    }
                }
            }
        };

        thread.start();
    }

    /**
     * Unzip a single entry, creating all the parent directories.
     */
    public void unzipEntry(ZipFile zipFile, ZipEntry zipEntry, String fileNameWithPath) throws IOException {
        //replace possible unix style path seperators with the correct native one
        fileNameWithPath = fileNameWithPath.replace('\\', File.separator.charAt(0));
        fileNameWithPath = fileNameWithPath.replace('/', File.separator.charAt(0));

        File file = new File(fileNameWithPath);

        // ensure the parent directory exists
        file.getParentFile().mkdirs();

        System.out.println("File handling:");
        System.out.println("\tZipEntry: " + zipEntry.getName());
        System.out.println("\tExtracted to: " + file.getAbsolutePath());

        InstallHandlerLog.logCons("Unzipping SOURCE: ", zipEntry.getName()+" DESTINATION: "+fileNameWithPath);
        // Each written path is also recorded through logToInstallFile.
        InstallHandlerLog.logToInstallFile(fileNameWithPath);

        InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry), FileUtil.bufferSize);
        // FileOutputStream overwrites an existing file, so a second extraction to the same path
        // replaces the first.
        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file), FileUtil.bufferSize);

        FileUtil.copyStream(inputStream, outputStream);

        inputStream.close();
        outputStream.close();
    }

    /**
     * Builds the substitution value from the Eclipse install location: with install path
     * /opt/eclipse/, the parent is /opt and the value is /opt/wsdd5.0.
     */
    public void replace(String tempFileNameWithPath, String fileNameWithPath) {
        File writeFile = new File(fileNameWithPath);
        File tempFile = new File(tempFileNameWithPath);
        String eclipseHomePath = BootLoader.getInstallURL().getPath();
        File file = new File(eclipseHomePath);
        String wsddHomePath=file.getParentFile().getPath()+File.separator+"wsdd5.0";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(tempFile));
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(writeFile)));
            String s;
            for (s = reader.readLine(); s != null; s = reader.readLine()) {
                // Only the first $$WSDD_HOME$$ on a line is replaced, and 13 is the marker's
                // length; e.g. home=$$WSDD_HOME$$/bin becomes home=/opt/wsdd5.0/bin.
                int index = s.indexOf("$$WSDD_HOME$$");
                if (index != -1) {
                    String temp = s.substring(index+13);
                    s = s.substring(0, index);
                    s = s + wsddHomePath + temp;
                }
                writer.println(s);
            }
            writer.close();
            reader.close();
            // After rewriting, the temp folder under wsddHomePath is deleted if present; failures
            // are logged and not thrown, so unzip goes on with the next entry.
            File tempDir = new File(wsddHomePath + File.separator + "temp");
            if (tempDir.isDirectory())
                FileUtil.deleteFiles(tempDir);
        } catch (FileNotFoundException fnfe) {
            InstallHandlerLog.logCons("replace:", "FileNotFoundException");
            InstallHandlerLog.logCons(fnfe);
        } catch (IOException ioe) {
            InstallHandlerLog.logCons("replace:", "IOException");
            InstallHandlerLog.logCons(ioe);
        }
    }

    /**
     * Fix the paths to be correct native paths using File.separator
     * Return null if string does not begin with the given prefix, otherwise return the
     * remainder of the string.
     * For example, if prefix is "/usr/" and string is: "/usr/included/common/test.txt", return "included/common/test.txt"
     */
    public String getMatchingSuffix(String prefix, String string) {
        // Both strings switch to native separators and compare case-insensitively, so zip names
        // using / or \ and LOCAL/ or local/ all match; the returned suffix keeps its original
        // case.
        prefix = prefix.replace('/', File.separator.charAt(0));
        prefix = prefix.replace('\\', File.separator.charAt(0));
        string = string.replace('/', File.separator.charAt(0));
        string = string.replace('\\', File.separator.charAt(0));

        if (! string.toLowerCase().startsWith(prefix.toLowerCase()))
            return null;

        return string.substring(prefix.length());
    }
    
    /**
     * chmod
     */
    private void chmod(String dstDirName, String fileName, String opt) {
        // Looks up the program by OS code and falls back to the "" entry, so on win32 the command
        // is only logged.
        String chmodProgram = (String) gChmodPrograms.get(Platform.getOSName());
        if (chmodProgram == null)
            chmodProgram = (String) gChmodPrograms.get("");

        fileName = dstDirName + File.separator + fileName;

        File file = new File(fileName);
        if (! file.exists()) {
            InstallHandlerLog.logCons("chmod: ", "file does not exist: "+fileName);
            return;
        }

        // commandString is only used for logging; exec gets separate arguments, so no shell parses
        // the file name.
        String commandString = chmodProgram + " " + opt + " " + fileName;

        if (chmodProgram.equals("noop")) {
            InstallHandlerLog.logCons("chmod: ", commandString);
            return;
        }

        Process process;
        try {
            process = Runtime.getRuntime().exec( new String[] { chmodProgram, opt, fileName } );
        } catch (IOException e) {
            InstallHandlerLog.logCons("chmod: ", "unable to execute: "+commandString+" : "+e);
            return;
        }

        try {
            process.getOutputStream().close(); // do this now just so we don't get stuck unexpectedly waiting for something
        } catch (IOException e) {
            InstallHandlerLog.logCons("Outputstream close:", e.toString());
            // ignore failure because we can't do anything about it
        }

        pumpStream(process.getInputStream());
        pumpStream(process.getErrorStream());

        int exitValue;

        try {
            // An interrupted wait is reported as exit value -1 and logged like a failed chmod.
            exitValue = process.waitFor();
        } catch (InterruptedException e) {
            exitValue = -1;
        }

        if (exitValue == 0)
            InstallHandlerLog.logCons("chmod: ", "performed: "+commandString);
        else
            InstallHandlerLog.logCons("chmod: ", "non-zero result from: "+commandString+" : "+exitValue);
    }
}
