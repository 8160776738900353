package com.ibm.ive.installhandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.update.core.IFeature;

public class InstallHandlerLog {

	public static final String ENTRY_SEPARATOR =
		"---------------------------------------------------------------"; //$NON-NLS-1$

	// Shared instance, set to null on close()
	private static InstallHandlerLog instance = null;

	// A Writer which writes to the install list file.
	private static PrintWriter writeToInstallFile;
	// A Writer which writes to the install log file.
	private static PrintWriter writeToLogFile;

	// the feature being installed
	private IFeature feature;

	// Formatter for the date
	private DateFormat fmt = DateFormat.getDateInstance(DateFormat.FULL);
	private String dateFormat = fmt.format(new Date());

	 private String listFileName = "installList.txt" ; //$NON-NLS-1$
	 private String logFileName = "wsdd-install-log.txt" ; //$NON-NLS-1$
	  
	/**
	* If the logger is already opened, closes it.
	* Do nothing if logger is not opened.
	*/
	public final static void close() {
		// Both writers are set whenever instance is set; a writer that failed to open
		// is replaced by one that discards its output.
		if (instance != null) {
			writeToLogFile.println();
			writeToLogFile.close();
			writeToInstallFile.close();            
		}
		// Clearing instance lets the next newInstance() reopen the files with a fresh header.
		instance = null;
	}

   /**
	* Returns the shared logger, creating it and opening its writers
	* on first use.
	*
	* @param feature the feature being installed.
	*/
	public static InstallHandlerLog newInstance(IFeature feature) {
		// Only the first caller's feature is used; later calls return the existing logger and
		// ignore their argument.
		if (instance == null) {
			instance = new InstallHandlerLog(feature);
			instance.initializeWriters(feature);

		}
		return instance;
	}

	/**
	* Writes the stack trace of the specified exception to the log file.
	*
	* @param exc Exception to log.
	*/
	public static void logCons(Exception exc) {
		// Like the other static log methods, this needs newInstance() to have run first, or
		// writeToLogFile is null.
		exc.printStackTrace(writeToLogFile);
	}

	/**
	* Writes the specified message to the log file,
	* followed by a new line.
	*
	* @param msg message to log.
	*/
	public static void logCons(String msg) { 
		writeToLogFile.println(msg);  
	} 
	
	/**
	* Writes the specified action and message to the log file,
	* followed by a new line.
	*
	* @param msg message to log.
	*/
	public static void logCons(String action, String msg) {
		// Build the message with the action first and the msg next. 
		StringBuffer errMsg = new StringBuffer(action.length() + msg.length() +1);
		errMsg.append(action);
		errMsg.append("_");
		errMsg.append(msg);  
		logCons(errMsg.toString());
	}

	/**
	* Writes the specified message to the install list file,
	* followed by a new line.
	*
	* @param msg message to log.
	*/
	public static void logToInstallFile(String msg) {
		writeToInstallFile.println(msg); 
	} 
	   
   	private InstallHandlerLog(IFeature feature){
	    super();
	    this.feature = feature;
   	}
	/*
	*  get date/time entry for the log header
	*/
	private String getDateEntry() {
        String[] args = new String[4];
        args[0] = dateFormat;
        // Each field reads a fresh Calendar, so fields can come from slightly different moments
        // across a minute boundary.
        args[1] = "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        args[2] = "" + Calendar.getInstance().get(Calendar.MINUTE);
        args[3] = getSeconds();
		return Messages.getFormattedString("featurelog.date", args); //$NON-NLS-1$
	}

	/*
	* get the feature id entry for the log header
	*/
	private String getFeatureEntry() {
		StringBuffer featureEntry = new StringBuffer(64);
		featureEntry.append(Messages.getString("featurelog.feature")) ; //$NON-NLS-1$
	    featureEntry.append(":\t");
	    featureEntry.append(feature.getVersionedIdentifier());
	    return featureEntry.toString();
    } 

	/*
	* get the version entry of the install handler for the log header
	* @exception IOException
	*/
	private String getHandlerEntry() throws IOException {
		// builds the message with the label first followed by version number
		StringBuffer headMsg = new StringBuffer(64);
		headMsg.append(Messages.getString("featurelog.handler.version")) ; //$NON-NLS-1$
		headMsg.append(":\t");
		headMsg.append(getHandlerVersion());

		return headMsg.toString();
    }

	/*
	*  get version info of the install handler from /version.txt
	* @exception IOException
	*/
	private String getHandlerVersion() throws IOException {
	    // Reads only the first line of /version.txt on the classpath; a missing resource makes the
	    // reader fail on null.
	    InputStream in = this.getClass().getResourceAsStream("/version.txt");
        BufferedReader r = new BufferedReader( new InputStreamReader(in) );
        String version = r.readLine();
        r.close();
        in.close();
        return version;
	}
   /*
    *  get the os name and architecture info for the log header
    */
	private String getOsArch() { 
		StringBuffer archMsg = new StringBuffer(32);
		archMsg.append(Messages.getString("featurelog.os.and.arch")) ; //$NON-NLS-1$
		archMsg.append(":\t");
		archMsg.append(Platform.getOSName());
		archMsg.append(" / ");
		archMsg.append(Platform.getOSArch());

		return archMsg.toString();
	}
   /*
    * get the current seconds as two digits (00-59)
    */
	private String getSeconds() { 
		int secs = Calendar.getInstance().get(Calendar.SECOND);
		StringBuffer secMsg = new StringBuffer();
		if(secs < 10) {
			secMsg.append("0"); //$NON-NLS-1$
		}
		secMsg.append(secs);
		return secMsg.toString();
	}
	
	public void initializeWriters(IFeature feature) {
		String site = feature.getSite().getURL().getPath();		
		File targetDir = new File(site);
		// Both files go in the parent of the site directory, not in the site itself.
		File wsddHome = targetDir.getParentFile();
		StringBuffer pathBuffer;

		String path = site + File.separator + "features" + File.separator + feature.getVersionedIdentifier().toString(); //$NON-NLS-1$
		pathBuffer = new StringBuffer(128);
		pathBuffer.append(wsddHome);
		pathBuffer.append(File.separator);
		pathBuffer.append(logFileName);
		try{
			// Opened in append mode so the log accumulates across installs; the list file is
			// opened with false and is truncated each time.
			writeToLogFile = new PrintWriter(new BufferedWriter(new FileWriter(pathBuffer.toString(), true)));
		}catch(IOException e) {
			// If opening the log fails, output goes to a writer that discards it.
			e.printStackTrace();
			writeToLogFile = new PrintWriter(new StringWriter());
			logCons("initializeWriters", Messages.getString("featurelog.ioexception.occured")); //$NON-NLS-1$
		}
		pathBuffer = new StringBuffer(128);
		pathBuffer.append(wsddHome);
		pathBuffer.append(File.separator);
		pathBuffer.append(listFileName);
		try{
			writeToInstallFile = new PrintWriter(new BufferedWriter(new FileWriter(pathBuffer.toString(), false)));
		}catch(IOException e) {
			writeToInstallFile = new PrintWriter(new StringWriter());
			logCons("initializeWriters", Messages.getString("featurelog.ioexception.occured")); //$NON-NLS-1$
		}
		// The header goes to the log file only, never to the install list.
		logHeader();
	}

   /**
	* Log only the heading to the log file with the handler version, date,
	* os/architecture and feature id
	*/
	private void logHeader() {
		try {
			// Each header is framed by separator lines to keep runs apart in the appended log.
			println(ENTRY_SEPARATOR);
			println(getHandlerEntry());
			println(getDateEntry());
			println(getOsArch());
			println(getFeatureEntry());
			println(ENTRY_SEPARATOR);
		} catch(IOException ioe) {
			// An unreadable version resource drops the remaining header lines, since the whole
			// block is in one try.
			logCons("initializeWriters", Messages.getString("featurelog.ioexception.occured")); //$NON-NLS-1$
		}
	}  

	/**
	* Writes the specified int to the log file.
	*
	* @param output Integer to log.
	*/
	private void print(int output) {
		writeToLogFile.print(output);
	}
	
	/**
	* Writes the specified string to the log file.
	*
	* @param output String to log.
	*/
	private void print(String output) {
		writeToLogFile.print(output);
	}

	/**
	* Writes the specified int to the log file
	* followed by a new line.
	*
	* @param output Integer to log.
	*/
	private void println(int output) {
		writeToLogFile.println(output);
	} 

	/**
	* Writes the specified string to the log file
	* followed by a new line.
	*
	* @param output String to log.
	*/
	private void println(String output) {
		writeToLogFile.println(output);
	}

}
