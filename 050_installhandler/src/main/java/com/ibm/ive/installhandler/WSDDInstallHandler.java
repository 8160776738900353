/*
 * Extracts a feature's single non-plugin jar into a wsdd directory and then runs the erase and
 * chmod commands that the jar itself lists. completeInstall and completeConfigure each open the
 * shared static log and install-list writers through initializeWriters, call unzip, and close both
 * writers on success. unzip routes each entry by its leading folder (local, fixed, replace, exec),
 * writes runtime files for the current OS and architecture a second time under the ive-2.1 tree,
 * and records every written path in installList.txt. Commands from exec entries collect in
 * fCommands, and runCommands executes them after extraction. logCons needs initializeWriters to
 * have run first, because the writers are static.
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

/**
 * Relies on the feature, nonPluginEntries and monitor fields inherited from BaseInstallHandler.
 */
public class WSDDInstallHandler extends BaseInstallHandler {
	private static final String IVE = "ive-2.1"; // IVE directory name used in installed paths
	private String logFileName = "wsdd-install-log.txt";

	/**
	 * Path under which runtime files sit, both inside the jar's local area and in the file names
	 * given to erase and chmod commands.
	 */
	private static final String RUNTIMES_LOCATION = "ive-2.1/runtimes/";
	/**
	 * Static, so every instance and the static logCons share these writers; they are opened by
	 * initializeWriters and closed at the end of completeInstall or completeConfigure.
	 */
	private static PrintWriter writeToLogFile;
	private static PrintWriter writeToInstallFile;
	/**
	 * Set only in completeInstall, from the entry identifier minus ".jar"; replace uses it to
	 * build the path that is substituted for $$WSDD_HOME$$.
	 */
	private String wsddFolderName;
	
	private DateFormat fmt = DateFormat.getDateInstance(DateFormat.FULL);
	/**
	 * Formatted once, when the handler is constructed, so the log header's date comes from
	 * construction time while its hour, minute and second are read when the header is written.
	 */
	private String dateFormat = fmt.format(new Date());
	/**
	 * Maps an OS name from Platform.getOSName to the program chmod runs; the "" key is the
	 * fallback, and "noop" means only log the command.
	 */
	static private Hashtable gChmodPrograms = new Hashtable();

	static {
		gChmodPrograms.put("", "chmod"); // default
		gChmodPrograms.put("win32","noop");
	}

	//constructor
	public WSDDInstallHandler() {
		super();
	}

	/**
	 * Each element is the String[] of tokens from one exec line, in file order; readCommands
	 * appends and runCommands executes, and commands accumulate across unzip calls on the same
	 * instance.
	 */
	private Vector fCommands = new Vector();

	// Open the log file (appending a header with version, date and time)
	// and create the installList.txt file.
	public void initializeWriters(IFeature feature) {
		
		//get version # from version.txt file and print to logfile
		InputStream inputStream = getClass().getResourceAsStream("/version.txt");
		// Only the first line of /version.txt, loaded from the classpath, becomes the version
		// shown in the log header.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String handlerVersion;
		
		//Build the path to the installList.txt file
		String featureDirPath = new StringBuffer(feature.getSite().getURL().getPath()).append(File.separator).append("features").toString();
		// installList.txt goes into <site>/features/<versioned id>, the installed feature's own
		// directory.
		String featurePath = new StringBuffer(featureDirPath).append(File.separator).append(feature.getVersionedIdentifier().toString()).toString();
		// The log goes in the site's parent when that parent is named wsdd5.0, otherwise in the
		// site directory itself; e.g. site /opt/wsdd5.0/eclipse gives
		// /opt/wsdd5.0/wsdd-install-log.txt, while site /x/eclipse gives
		// /x/eclipse/wsdd-install-log.txt.
		File wsddfolder = new File(feature.getSite().getURL().getPath()).getParentFile();
		//Build the path to the wsdd5.0 directory instead of a feature directory
		if(!wsddfolder.getName().equals("wsdd5.0")) //if in wsdd5.0, skip
			wsddfolder = new File(feature.getSite().getURL().getPath());//if is is in feature directory, fix path
		try {
			// Read inside the try so a failed read falls into the same IOException handling as a
			// failed open.
			handlerVersion = bufferedReader.readLine();
			bufferedReader.close();
			//Open the log file for appending
			writeToLogFile = new PrintWriter(new BufferedWriter(new FileWriter(
				new StringBuffer().append(wsddfolder).append(File.separator).append(logFileName).toString(), true)));
			
			//Format seconds to look nicer
			String seconds;
			// Pads only the seconds to two digits, e.g. 7 becomes "07"; hours and minutes are
			// written unpadded, so a header can read 9:5:07.
			if (Calendar.getInstance().get(Calendar.SECOND) < 10)
				seconds = new StringBuffer("0").append(Calendar.getInstance().get(Calendar.SECOND)).toString();
			else 
				seconds = Integer.toString(Calendar.getInstance().get(Calendar.SECOND));
			
			//Build the info we want in the log file
			writeToLogFile.println("---------------------------------------------------------------");
			writeToLogFile.println(new StringBuffer("WSDDInstallHandler version: ")
				.append(handlerVersion).toString());
			writeToLogFile.println(new StringBuffer("Date:    ").append(dateFormat).append(" ")
				.append(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).append(":").append(Calendar.getInstance().get(Calendar.MINUTE))
				.append(":").append(seconds).toString());
			writeToLogFile.println(new StringBuffer("OS/Arch: ").append(Platform.getOSName()).append(" / " )
				.append(" ").append(Platform.getOSArch()).toString());
			// Takes the feature id from the inherited feature field rather than from the method's
			// parameter.
			writeToLogFile.println(new StringBuffer("Feature: ").append(super.feature.getVersionedIdentifier()).toString());
			writeToLogFile.println("---------------------------------------------------------------");

			//Create the installList.txt file at featurePath				
			writeToInstallFile = new PrintWriter(new BufferedWriter(new FileWriter(
				new StringBuffer(featurePath).append(File.separator).append("installList.txt").toString(), false)));

		} catch (IOException ioe) {
			// A writer that failed to open discards its output.
			if (writeToLogFile == null) writeToLogFile = new PrintWriter(new StringWriter());
			if (writeToInstallFile == null) writeToInstallFile = new PrintWriter(new StringWriter());
			logCons("initializeWriters", "IOException occured");
		}
	}
	
	
	// After initializeWriters() has been called, this method writes
	// to the log file from anywhere with "logCons(action, message);"
	public static void logCons(String action, String message) {
		// Action and message are joined with no separator, so ("unzip file: ", "skipping
		// MANIFEST.MF") logs "unzip file: skipping MANIFEST.MF".
		writeToLogFile.println(new StringBuffer(action).append(message).toString());
	}
	
	// Unzips the single non-plugin entry (the wsdd jar) into the wsdd folder,
	// next to the existing one if present, otherwise under the site's parent directory.
	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
		// Returns before the writers are opened, so a feature without non-plugin entries leaves no
		// log entry at all.
		if (nonPluginEntries.length == 0)
			return;

		// The writers are opened before the checks below, so each failure is logged before its
		// CoreException is thrown.
		initializeWriters(consumer.getFeature());

		// There should only be one non-plugin entry in the feature.
		if (nonPluginEntries.length != 1) {
			logCons("completeInstall", "Expecting exactly one non-plugin entry");
			IStatus status = new Status(IStatus.ERROR, "update", IStatus.OK,
				"Expecting exactly one non-plugin entry", null);
			throw new CoreException(status);
		}
			
		INonPluginEntry entry = nonPluginEntries[0];
		logCons("completeInstall", new StringBuffer("handling non-plugin entry: ").append(entry.getIdentifier()).toString());
		IFeatureContentProvider provider = feature.getFeatureContentProvider();
		
		ContentReference[] contentReferences = provider.getNonPluginEntryArchiveReferences(entry, monitor);
		
		if (contentReferences.length != 1) {
			logCons("completeInstall", "contentReferences != 1");
			IStatus status = new Status(IStatus.ERROR, "update", IStatus.OK,
				new StringBuffer("Expecting exactly one content reference for non-plugin entry: ").append(entry.getIdentifier()).toString(),
				null);
			throw new CoreException(status);
		}
					
		// asFile is called next and needs a local reference, so remote references are rejected
		// first.
		if (!contentReferences[0].isLocalReference()) {	
			logCons("completeInstall", "contentReference not a file");			                                
			IStatus status = new Status(IStatus.ERROR, "update", IStatus.OK,
				new StringBuffer("Expecting file based content reference for non-plugin entry: ").append(entry.getIdentifier()).toString(),
				null);
			throw new CoreException(status);
		}
						                                
		File entryFile; // wsdd5.0.jar
		try {
			entryFile = contentReferences[0].asFile();
		} catch (IOException e) {
			logCons("completeInstall", "IOException opening contentReference");			                                
			IStatus status = new Status(IStatus.ERROR, "update", IStatus.OK,
				new StringBuffer("IOException opening contentReference for non-plugin entry: ").append(entry.getIdentifier()).toString(),
				e);
			throw new CoreException(status);
		}
		
		logCons("completeInstall", new StringBuffer("file exists?: ").append(entryFile.exists()).toString());
		File file = new File(consumer.getFeature().getSite().getURL().getPath());//update site path
		// Drops the last four characters, e.g. "wsdd5.0.jar" becomes "wsdd5.0".
		wsddFolderName = entry.getIdentifier().substring(0, entry.getIdentifier().length() - 4);//remove the ".jar"
		// Prefers an existing folder two levels above the site: for site /opt/ide/eclipse this
		// checks /opt/wsdd5.0; if it is absent, the else branch extracts into /opt/ide/wsdd5.0
		// instead, which unzipEntry creates through mkdirs.
		File wsddFolder = new File(new StringBuffer(file.getParentFile().getParentFile().getPath()).append(File.separator).append(wsddFolderName).toString());
		if(wsddFolder.exists()) { 
			logCons("completeInstall", new StringBuffer("wsdd5.0 folder exists at ").append(file.getParentFile().getParentFile().getPath()).append(File.separator).append(wsddFolderName).toString());
			try{
				logCons("completeInstall", new StringBuffer("calling unzip: unzipping to ").append(file.getParentFile().getParentFile().getPath()).append(File.separator).append(wsddFolderName).toString());
				unzip(entryFile, new File(new StringBuffer(file.getParentFile().getParentFile().getPath()).append(File.separator).append(wsddFolderName).toString()));
			} catch (IOException ioe) {
				// An unzip failure is logged and fails the install.
				logCons("calling unzip:", "IOException occured");
				throw new CoreException(new Status(IStatus.ERROR, "update", IStatus.OK, "IOException unzipping non-plugin entry: " + entry.getIdentifier(), ioe));
			}
		}else{
			logCons("wsdd5.0 folder does not exist at ", new StringBuffer(file.getParentFile().getParentFile().getPath()).append(File.separator).append(wsddFolderName).append(" create new at ").append(file.getParentFile().getPath()).append(File.separator).append(wsddFolderName).toString());
			try{			 
				logCons("calling unzip:", new StringBuffer("unzipping to ").append(file.getParentFile().getPath()).append(File.separator).append(wsddFolderName).toString());
				unzip(entryFile, new File(new StringBuffer(file.getParentFile().getPath()).append(File.separator).append(wsddFolderName).toString()));
			} catch (IOException ioe) {
				logCons("calling unzip:", "IOException occured");
				throw new CoreException(new Status(IStatus.ERROR, "update", IStatus.OK, "IOException unzipping non-plugin entry: " + entry.getIdentifier(), ioe));
			}	
		}
		// The writers are closed only on this success path.
		writeToLogFile.println(); //blank line
		writeToLogFile.close();
		writeToInstallFile.close();
	}

	// Extracts the relevant parts of the jar into dstDir, collects the exec
	// commands and runs them afterwards.
	public void unzip(File zipFileName, File dstDir) throws IOException {
		Enumeration enumeration;

		ZipFile zipFile = null;
		
		if (zipFileName == null) {
			System.out.println("unzip: The file name is null");
			logCons("unzip", "The file name is null");		
			return;
		}

		if (zipFileName.exists())
			zipFile = new ZipFile(zipFileName);

		enumeration = zipFile.entries(); // Creates and enumerator for the zip file.
		// A single entry can be written more than once: a runtime file matching one of the three
		// runtime prefixes is copied under its ive-2.1 name and then, because it also starts with
		// "local/", again at its plain path below local.
		while (enumeration.hasMoreElements()) { //While there are more files or directories
			ZipEntry zipEntry = (ZipEntry) enumeration.nextElement(); //set it to the next file or directory to be zipped
			String zipEntryName = zipEntry.getName(); //set it to the file's name
			
			if (zipEntry.isDirectory()) {
                continue;
			}
		
		    // Compared against the raw entry name, so the check only matches "/" separators in
		    // that exact case.
		    if (zipEntry.getName().equals("META-INF/MANIFEST.MF")) {
                logCons("unzip file: ", "skipping MANIFEST.MF");
			    continue;
		    }

		    // Skipping these keeps every extracted path from leaving dstDir through a ".."
		    // segment.
		    if (hasParentSegment(zipEntryName)) {
		        logCons("unzip file: ", new StringBuffer("skipping entry with .. in its path: ").append(zipEntryName).toString());
		        continue;
		    }
			
			// install all "local" common runtime files
			String copiedName = getMatchingSuffix("local/" + RUNTIMES_LOCATION + "common/", zipEntryName);
			if (copiedName != null) {
			    copiedName = changeIVEDirName(copiedName);
			    unzipEntry(zipFile, zipEntry, new StringBuffer(dstDir.getPath()).append(File.separator).append(copiedName).toString());
			}
			// install all "local" os specific common files
			copiedName = getMatchingSuffix(new StringBuffer("local/").append(RUNTIMES_LOCATION).append(Platform.getOSName()).append("/common/").toString(), zipEntryName);
			if (copiedName != null) {
			    copiedName = changeIVEDirName(copiedName);
			    unzipEntry(zipFile, zipEntry, new StringBuffer(dstDir.getPath()).append(File.separator).append(copiedName).toString());
			}
			// install all "local" os and architecture specific files
			copiedName = getMatchingSuffix(new StringBuffer("local/").append(RUNTIMES_LOCATION).append(Platform.getOSName()).append("/").append(Platform.getOSArch()).append("/").toString(), zipEntryName);
			if (copiedName != null) {
			    copiedName = changeIVEDirName(copiedName);
			    unzipEntry(zipFile, zipEntry, new StringBuffer(dstDir.getPath()).append(File.separator).append(copiedName).toString());
			}
			// install overall local platform portion
			copiedName = getMatchingSuffix("local/", zipEntryName);
			if (copiedName != null) {
				unzipEntry(zipFile, zipEntry, new StringBuffer(dstDir.getPath()).append(File.separator).append(copiedName).toString());
				continue;
			}
			// install overall fixed (don't change) portion
			copiedName = getMatchingSuffix("fixed/", zipEntryName);
			if (copiedName != null) {
				unzipEntry(zipFile, zipEntry, new StringBuffer(dstDir.getPath()).append(File.separator).append(copiedName).toString());
				continue;
			}
			// install overall replace portion.  Support reading dst path, and changing parts of
			// its content.
			copiedName = getMatchingSuffix("replace/", zipEntryName);
			if (copiedName != null) {
				// This copy is overwritten by replace below; it matters because it records the
				// final path in the install list.
				unzipEntry(zipFile, zipEntry, new StringBuffer(dstDir.getPath()).append(File.separator).append(copiedName).toString());
				// Temporarily create the file under a temp name in the target
				unzipEntry(zipFile, zipEntry, new StringBuffer(dstDir.getPath()).append(File.separator).append("temp").append(File.separator).append(copiedName).toString());
				// replace rewrites the target from the temp copy and then removes the temp
				// directory under the wsdd home path it computes.
				replace(new StringBuffer(dstDir.getPath()).append(File.separator).append("temp").append(File.separator).append(copiedName).toString(),
						new StringBuffer(dstDir.getPath()).append(File.separator).append(copiedName).toString());
				continue;
			}
			// read the exec commands
			copiedName = getMatchingSuffix("exec/", zipEntryName);
			if (copiedName != null) {
			    try {
			        readCommands(zipFile, zipEntry);
			    } catch (IOException e) {
			        logCons("unzip file: ", new StringBuffer("error reading commands out of: ").append(zipEntryName).toString());
			    }
			}
		}			
		zipFile.close();

		// Commands run only after every entry has been extracted and the jar closed, so erase and
		// chmod see the final files; their paths are relative to dstDir.
		runCommands(dstDir);
	}

	// Returns true if any segment of the entry name is "..".
	private static boolean hasParentSegment(String entryName) {
	    // Both separators delimit segments, so "a/../b" and "a\..\b" return true while "a..b/c"
	    // returns false, since its segment is "a..b".
	    StringTokenizer st = new StringTokenizer(entryName, "/\\");
	    while (st.hasMoreTokens()) {
	        if (st.nextToken().equals("..")) {
	            return true;
	        }
	    }
	    return false;
	}

	// Replaces everything up to and including the first "ive" in the path
	// with the IVE directory name.
	private String changeIVEDirName(String originalName) {
	    // Keeps what follows the first "ive"; e.g. "ive/bin/j9" becomes "ive-2.1/bin/j9".
	    return new StringBuffer(IVE).append(originalName.substring(originalName.indexOf("ive") + 3, originalName.length())).toString();
	}
	
	/**
	 * Unlike the segment check in unzip, any ".." in the name rejects the command. Names under the
	 * runtime areas are also erased at their ive-2.1 mapping, mirroring the double write in unzip.
	 * For example, erase of "ive-2.1/runtimes/common/ive/lib/a.jar" deletes dst/ive-2.1/lib/a.jar
	 * and then dst/ive-2.1/runtimes/common/ive/lib/a.jar. The recursion stops after one level
	 * because mapped names no longer start with the runtimes path.
	 */
	private void runCommandErase(String dstDirName, String fileName) {
	    if (-1 != fileName.indexOf("..")) {
	        logCons("runCommandChmod: ", new StringBuffer("file name contains .. : ").append(fileName).toString());
	        return;
	    }
	    
		// always remove based off the common area
		String copiedName = getMatchingSuffix(RUNTIMES_LOCATION+"common/", fileName);
		if (copiedName != null) {
		    copiedName = changeIVEDirName(copiedName);
		    runCommandErase(dstDirName, copiedName);
		}
		// remove based off the os specific area
		copiedName = getMatchingSuffix(new StringBuffer(RUNTIMES_LOCATION).append(Platform.getOSName()).append("/common/").toString(), fileName);
		if (copiedName != null) {
		    copiedName = changeIVEDirName(copiedName);
		    runCommandErase(dstDirName, copiedName);
		}
		// remove based off the os specific area
		copiedName = getMatchingSuffix(new StringBuffer(RUNTIMES_LOCATION).append(Platform.getOSName()).append("/").append(Platform.getOSArch()).append("/").toString(), fileName);
		if (copiedName != null) {
		    copiedName = changeIVEDirName(copiedName);
		    runCommandErase(dstDirName, copiedName);
		}

	    File deleteFile = new File(new StringBuffer(dstDirName).append(File.separator).append(fileName).toString());
	    
	    // A missing file is only logged, so erase commands can name files that were never
	    // installed.
	    if (!deleteFile.exists()) {
	        logCons("runCommandErase: ", new StringBuffer("erase skipped for non-existant file: ").append(deleteFile.getAbsolutePath()).toString());
	    } else {
	        boolean rc = deleteFile.delete();
	        if (rc) {
	            logCons("runCommandErase: ", new StringBuffer("file erased: ").append(deleteFile.getAbsolutePath()).toString());
	        } else {
	            logCons("runCommandErase: ", new StringBuffer("unable to erase file: ").append(deleteFile.getAbsolutePath()).toString());
	        }
	    }
	}

    /**
     * Rejects names containing "..", "*" or ";" and modes that do not parse as octal: "755" passes
     * and "u+x" is rejected. Like erase, it first applies the mode to the ive-2.1 mapping of a
     * runtime-area name and then to the given name itself.
     */
    private void runCommandChmod(String dstDirName, String mode, String fileName) {
        if (-1 != fileName.indexOf("..")) {
            logCons("runCommandChmod: ", new StringBuffer("file name contains .. : ").append(fileName).toString());
            return;
        }
        if (-1 != fileName.indexOf("*")) {
            logCons("runCommandChmod: ", new StringBuffer("file name contains * : ").append(fileName).toString());
            return;
        }
        if (-1 != fileName.indexOf(";")) {
            logCons("runCommandChmod: ", new StringBuffer("file name contains ; : ").append(fileName).toString());
            return;
        }
        try {
            // Only validates; the parsed value is discarded and the original mode string is passed
            // to chmod.
            Integer.parseInt(mode, 8);
        } catch (NumberFormatException e) {
            logCons("runCommandChmod: ", new StringBuffer("chmod mode is not octal: ").append(mode).toString());
            return;
        }

		// always do on the common area
		String copiedName = getMatchingSuffix(RUNTIMES_LOCATION+"common/", fileName);
		if (copiedName != null) {
		    copiedName = changeIVEDirName(copiedName);
		    runCommandChmod(dstDirName, mode, copiedName);
		}
		// do on the os specific area
		copiedName = getMatchingSuffix(new StringBuffer(RUNTIMES_LOCATION).append(Platform.getOSName()).append("/common/").toString(), fileName);
		if (copiedName != null) {
		    copiedName = changeIVEDirName(copiedName);
		    runCommandChmod(dstDirName, mode, copiedName);
		}
		// do on the os specific area
		copiedName = getMatchingSuffix(new StringBuffer(RUNTIMES_LOCATION).append(Platform.getOSName()).append("/").append(Platform.getOSArch()).append("/").toString(), fileName);
		if (copiedName != null) {
		    copiedName = changeIVEDirName(copiedName);
		    runCommandChmod(dstDirName, mode, copiedName);
		}
        
        chmod(dstDirName, fileName, mode);
    }

    /**
     * An erase command must have exactly 2 tokens and a chmod exactly 3, e.g. "chmod 755
     * ive-2.1/bin/j9". Bad counts and unknown verbs are logged and skipped, and the remaining
     * commands still run in the order they were read.
     */
    private void runCommands(File dstDir) {
        String dstDirName = dstDir.getAbsolutePath();
        for (int i = 0; i < fCommands.size(); i++) {
            String[] command = (String[]) fCommands.elementAt(i);
            if (command[0].equals("erase")) {
                if (2 != command.length) {
                    logCons("runCommands: ", new StringBuffer("invalid number of arguments for erase command: ").append(command.length).toString());
                } else {
                    runCommandErase(dstDirName, command[1]);
                }
            } else if (command[0].equals("chmod")) {
                if (3 != command.length) {
                    logCons("runCommands: ", new StringBuffer("invalid number of arguments for chmod command: ").append(command.length).toString());
                } else {
                    runCommandChmod(dstDirName, command[1], command[2]);
                }
            } else {
                logCons("runCommands: ", new StringBuffer("unknown command: ").append(command[0]).toString());
            }
        }
    }

    /**
     * Whitespace-separated tokens from each non-blank line that does not start with "#" become one
     * command; e.g. "erase ive-2.1/lib/old.jar" is stored as {"erase", "ive-2.1/lib/old.jar"}.
     */
    private void readCommands(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
        BufferedReader br = null;
        String line;
        
        br = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry)));
        while ((line=br.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                // allow comments and blank lines
                continue;
            }

            StringTokenizer st = new StringTokenizer(line);
            String[] tokens = new String[st.countTokens()];
            if (tokens.length == 0) {
                continue;
            }

            for (int i = 0; i < tokens.length; i++) {
                tokens[i] = st.nextToken();
            }
            
            fCommands.addElement(tokens);
        }

        br.close();
    }

    /**
     * Reads and discards a child process's output on its own thread until end of stream, so the
     * child cannot stall on a full pipe while waitFor blocks; the stream is closed when the thread
     * finishes.
     */
    private void pumpStream(final InputStream iStream) {
        Thread thread = new Thread("Runtime.exec() pumper") {
            public void run() {
                try {
                    while (-1 != iStream.read()) {
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        iStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        };

        thread.start();
    }

	/**
	 * Both separator styles are turned into the platform one, the parent directories are created,
	 * and the path is added to the install list before the bytes are copied, so an entry whose
	 * copy fails is still listed. An existing file at the path is overwritten.
	 */
	public void unzipEntry(ZipFile zipFile, ZipEntry zipEntry, String fileNameWithPath) throws IOException {
		fileNameWithPath = fileNameWithPath.replace('\\', File.separator.charAt(0));
		fileNameWithPath = fileNameWithPath.replace('/', File.separator.charAt(0));
		File file = new File(fileNameWithPath);
		
		file.getParentFile().mkdirs();
		
		logCons("Unzipping SOURCE: ", new StringBuffer(zipEntry.getName()).append(" DESTINATION: ").append(fileNameWithPath).toString());			                                
		writeToInstallFile.println(fileNameWithPath);

		InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry), FileUtil.bufferSize);
		OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file), FileUtil.bufferSize);
		FileUtil.copyStream(inputStream, outputStream);
		inputStream.close();
		outputStream.close();
	}

	// Copies the temp file to the target file, replacing the first "$$WSDD_HOME$$"
	// on each line with the path to the installed wsdd directory, then deletes
	// the temp directory under that path.
	public void replace(String tempFileNameWithPath, String fileNameWithPath) {
		File writeFile = new File(fileNameWithPath);
		File tempFile = new File(tempFileNameWithPath);
		String eclipseHomePath = BootLoader.getInstallURL().getPath();
		File file = new File(eclipseHomePath);
		// The wsdd home is taken as a sibling of the Eclipse install directory, e.g. install path
		// /opt/ide/eclipse/ gives /opt/ide/wsdd5.0.
		String wsddHomePath = new StringBuffer(file.getParentFile().getPath()).append(File.separator).append(wsddFolderName).toString();
		String line;

		BufferedReader reader = null;
		PrintWriter writer = null;
		try {
			reader = new BufferedReader(new FileReader(tempFile));
			writer = new PrintWriter(new BufferedWriter(new FileWriter(writeFile)));
			for (line = reader.readLine(); line != null; line = reader.readLine()) {
				// Only the first occurrence on each line is replaced; 13 is the token's length, so
				// "HOME=$$WSDD_HOME$$/bin" becomes "HOME=/opt/ide/wsdd5.0/bin".
				int index = line.indexOf("$$WSDD_HOME$$");
				if(index != -1) {
					String afterWsdd = line.substring(index + 13);
					String beforeWsdd = line.substring(0, index);
					line = new StringBuffer(beforeWsdd).append(wsddHomePath).append(afterWsdd).toString();
				}
				writer.println(line);
			}
			reader.close();
			writer.close();
			// Removes the temp directory under the computed wsdd home, not under the directory
			// passed to unzip.
			File tempDir = new File(new StringBuffer(wsddHomePath).append(File.separator).append("temp").toString());
			if (tempDir.isDirectory())
				FileUtil.deleteFiles(tempDir);
		} catch (FileNotFoundException fnfe) {
			logCons("replace:", "FileNotFoundException");
			fnfe.printStackTrace(writeToLogFile);
		} catch (IOException ioe) {
			logCons("replace:", "IOException");			
			ioe.printStackTrace(writeToLogFile);
		} finally {
			// Both were already closed on the normal path; closing them again here has no effect
			// and covers the exception paths.
			if (writer != null) {
				writer.close();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
    
	/**
	 * Returns what follows the prefix in string, keeping string's own case and using platform
	 * separators, or null when there is no match. Matching is case-insensitive, so ("local/",
	 * "LOCAL/a/B.txt") yields "a/B.txt" with platform separators; an exact match yields "".
	 */
	public String getMatchingSuffix(String prefix, String string) {
		prefix = prefix.replace('/', File.separator.charAt(0));
		prefix = prefix.replace('\\', File.separator.charAt(0));
		string = string.replace('/', File.separator.charAt(0));
		string = string.replace('\\', File.separator.charAt(0));
		if (!string.toLowerCase().startsWith(prefix.toLowerCase())) {
			return null;
		} else {
			return string.substring(prefix.length());
		}
	}

	// Installed files are not removed here.
	public void completeUnconfigure() throws CoreException {
		super.completeUnconfigure();
	}

	/**
	 * Expects wsdd5.0.jar inside the feature directory and extracts it four levels up: for
	 * /opt/ide/eclipse/features/f_1.0/wsdd5.0.jar the target is /opt/ide.
	 */
	public void completeConfigure() throws CoreException {
		File wsddfile  = new File(new StringBuffer(feature.getURL().getPath()).append(File.separator).append("wsdd5.0.jar").toString());
		
		// Open the log file and the install list
		initializeWriters(feature);

		if (wsddfile.exists()) {
			try {
				unzip(wsddfile, wsddfile.getParentFile().getParentFile().getParentFile().getParentFile());
			} catch(IOException ioe) {
				System.out.println("IOException occured in completeConfigure");
				ioe.printStackTrace();
				throw new CoreException(new Status(IStatus.ERROR, "update", IStatus.OK, "IOException occured in completeConfigure", ioe));
			}
			// The jar is deleted only when the unzip succeeded, and the result of the delete is
			// logged.
			logCons("completeConfigure", new StringBuffer("wsdd5.0.jar file deleted = ").append(wsddfile.delete()).toString());
		} else {
			logCons("completeConfigure", "wsdd5.0.jar file missing");		
		}
		writeToLogFile.println(); //blank line
		writeToLogFile.close();
		writeToInstallFile.close();
	}
	
	/**
	 * Looks up the program for the current OS, falling back to the "" entry, and does nothing for
	 * a missing file. With a String array, Runtime.exec passes the file name as one argument, with
	 * no shell parsing. Stdin is closed, stdout and stderr are drained, and the method waits for
	 * the exit code; an interrupted wait is logged as a non-zero result of -1.
	 */
	private void chmod(String dstDirName, String fileName, String opt) {
	    String chmodProgram = (String) gChmodPrograms.get(Platform.getOSName());
	    if (chmodProgram == null) 
	        chmodProgram = (String) gChmodPrograms.get("");
	    
	    fileName = new StringBuffer(dstDirName).append(File.separator).append(fileName).toString();

	    File file = new File(fileName);
	    if (!file.exists()) {
	        logCons("chmod: ", new StringBuffer("file does not exist: ").append(fileName).toString());
	        return;
	    }

	    String commandString = new StringBuffer(chmodProgram).append(" ").append(opt).append(" ").append(fileName).toString();
	    // On win32 the mapped value is "noop", so the command is only logged and no process is
	    // started.
	    if (chmodProgram.equals("noop")) {
	        logCons("chmod: ", commandString);
	        return;
	    }

	    Process process;
	    try {
	        process = Runtime.getRuntime().exec(new String [] { chmodProgram, opt, fileName });
	    } catch (IOException e) {
	        logCons("chmod: ", new StringBuffer("unable to execute: ").append(commandString).append(" : ").append(e).toString());
	        return;
	    }
	    try {
	        // Closing stdin at once means the child never waits for input.
	        process.getOutputStream().close();
	    } catch (IOException e) {
	        logCons("Outputstream close:", e.toString());
	    }
	    pumpStream(process.getInputStream());
	    pumpStream(process.getErrorStream());

	    int exitValue;
	    try {
	        exitValue = process.waitFor();
	    } catch (InterruptedException e) {
	        exitValue = -1;
	    }
	    
	    if (exitValue == 0) {
	        logCons("chmod: ", new StringBuffer("performed: ").append(commandString).toString());
	    } else {
	        logCons("chmod: ", new StringBuffer("non-zero result from: ").append(commandString).append(" : ").append(exitValue).toString());
	    }
	}
}
