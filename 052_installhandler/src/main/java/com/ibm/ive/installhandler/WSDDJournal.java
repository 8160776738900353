/*
 * Writes two text files for the installer: an append-mode log in the workbench directory, and an
 * install list in the local feature directory holding one absolute path per line. Arrays indexed
 * by LOGFILE and INSTALL_LIST hold each file's name, location, writer and reader. The handler's
 * setStatus passes every status to journal, where severity and code decide the routing. The log
 * must be opened by initializeLogFile(true) before anything is written, and shutDown closes
 * everything until the log is reopened.
 */
package com.ibm.ive.installhandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class WSDDJournal {
	private final static boolean DEBUG = true;
	/**
	 * Codes carried in Status.getCode that steer journal: INSTALLEDFILE also writes to the install
	 * list, CLOSE shuts down after writing, and NONE is a plain log line.
	 */
	public final static int INSTALLEDFILE = 10;
	public final static int CLOSE = 0;
	public final static int NONE = 3;
	/**
	 * Slot indexes shared by logWriters, logReaders, logFiles and logFileNames.
	 */
	private final static int NUMOFLOGS = 2;
	private final static int LOGFILE = 0;
	private final static int INSTALL_LIST = 1;

private PrintWriter[] logWriters = new PrintWriter[NUMOFLOGS];
	private File[] logFiles;
	private BufferedReader[] logReaders = new BufferedReader[NUMOFLOGS];
	private String[] logFileNames = new String[NUMOFLOGS];

	private WSDDInstallHandler wsddInstallHandler;
	private WSDDPathsInfo wsddPathsInfo;

	public WSDDJournal(WSDDInstallHandler wsddInstallHandler) {
		logFiles = new File[NUMOFLOGS];
		setWsddInstallHandler(wsddInstallHandler);
		setWsddPathsInfo(wsddInstallHandler.getWsddPathsInfo());
	}

	private void determineLogFile() throws CoreException {
		try {
			logFileNames[LOGFILE] = "wsdd-install-log.txt";
			// If the workbench directory is not set, getInfo returns null and the resulting
			// exception becomes an ERROR that throws.
			File logFilePath = getWsddPathsInfo().getInfo(WSDDPathsInfo.WSDDWBDIR);
			File logFile = new File(logFilePath.getPath() +File.separator +logFileNames[LOGFILE]);
			logFiles[LOGFILE] = logFile;
		}
		catch (Exception e) {
			getWsddInstallHandler().setStatus(IStatus.ERROR, NONE, 
				"Unable to determine location for log file.", e);
		}
	}

	private void determineInstallList() throws CoreException {
		try {
			logFileNames[INSTALL_LIST] = "installList.txt";
			File installListPath = getWsddPathsInfo().getInfo(WSDDPathsInfo.LOCALFEATUREDIR);
			File installList = new File(installListPath.getPath() +File.separator +logFileNames[INSTALL_LIST]);
			logFiles[INSTALL_LIST] = installList;		
		}
		catch (Exception e) {
			getWsddInstallHandler().setStatus(IStatus.ERROR, NONE,
				"Unable to determine location for install list.", e);
		}
	}

	public void initializeLogFile(boolean write) throws CoreException {
		determineLogFile();
		if (write) {
			try {
				if (logReaders[LOGFILE] != null) {
					logReaders[LOGFILE].close();
				}
				// The handler version shown in the header is the first line of /version.txt on the
				// class path.
				InputStreamReader isr = new InputStreamReader(this.getClass().getResourceAsStream("/version.txt"));
				BufferedReader br = new BufferedReader(isr);
				String version = br.readLine();
				String featureVersion = getWsddInstallHandler().getVersionedIdentifier();
				// Opened in append mode, so each run adds a header with the time and feature
				// identifier after earlier runs' output.
				logWriters[LOGFILE] = new PrintWriter(new FileWriter(logFiles[LOGFILE].getPath(), true));
				logWriters[LOGFILE].println(
					"// ------------------------------------------------------------------------------------------------- //");
				logWriters[LOGFILE].println(Calendar.getInstance().getTime().toString() +": " +featureVersion);
				logWriters[LOGFILE].println("WSDDInstallHandler version " +version);
				logWriters[LOGFILE].println();
				logWriters[LOGFILE].println();
			}
			catch (Exception e) {
				getWsddInstallHandler().setStatus(IStatus.ERROR, NONE,
					"Unable to open log file " +logFiles[LOGFILE] +" for writing because of " +e, e);
			}
		}
		else {
			// Reading mode closes the log writer first, so journal stops logging after this call.
			try {
				if (logWriters[LOGFILE] != null) {
					logWriters[LOGFILE].close();
				}
				logReaders[LOGFILE] = new BufferedReader(new FileReader(logFiles[LOGFILE]));
			}
			catch (Exception e) {
				getWsddInstallHandler().setStatus(IStatus.ERROR, NONE,
					"Unable to open log file for reading.", e);
			}
		}
	}

	public void initializeInstallList(boolean write) throws CoreException {
		try {
			// The install list location is read from LOCALFEATUREDIR at each call, so the value
			// current at the first INSTALLEDFILE status decides where the list goes.
			determineInstallList();
			if (write) {
				// FileWriter without append truncates the file, so opening the list for writing
				// starts it empty.
				logWriters[INSTALL_LIST] = new PrintWriter(new FileWriter(logFiles[INSTALL_LIST]));
			}
			else {
				logReaders[INSTALL_LIST] = new BufferedReader(new FileReader(logFiles[INSTALL_LIST]));
			}
		}
		catch (Exception e) {
			getWsddInstallHandler().setStatus(IStatus.ERROR, NONE,
				"Problem initializing Install List.", e);
		}
	}

	public void journal(Status status) throws CoreException {
		// Messages are dropped while the log is not open, such as before initializeLogFile or
		// after shutDown.
		if (!isInitialized(LOGFILE, true)) {
			return;
		}
		switch(status.getSeverity()) {
			case IStatus.ERROR:
				logWriters[LOGFILE].println(status.getMessage());
				break;
			case IStatus.WARNING:
				logWriters[LOGFILE].println(status.getMessage());
				break;
			case IStatus.OK:
			case IStatus.INFO:
				switch (status.getCode()) {
					case WSDDJournal.INSTALLEDFILE:
						// The install list is opened lazily on the first INSTALLEDFILE status.
						if (!isInitialized(INSTALL_LIST, true)) {
							initializeInstallList(true);
						}
						if (isInitialized(INSTALL_LIST, true)) {
							logWriters[INSTALL_LIST].println(status.getMessage());
						}
						logWriters[LOGFILE].println(status.getMessage());
						break;
					case WSDDJournal.CLOSE:
						logWriters[LOGFILE].println(status.getMessage());
						// After shutDown both writers are null, so later statuses are dropped.
						shutDown();
						break;
					case WSDDJournal.NONE:
						logWriters[LOGFILE].println(status.getMessage());
						break;
					default:
						// The WARNING is itself journaled, so the log shows the warning line
						// before the original message; WARNING does not throw.
						getWsddInstallHandler().setStatus(IStatus.WARNING, WSDDJournal.NONE,
							"Unknown internal status code:" +status.getCode());
						logWriters[LOGFILE].println(status.getMessage());
				}
				break;
			default:
				logWriters[LOGFILE].println(status.getMessage());
		}
	}

	public void shutDown() {
		// The closing separator is written only if the log is open; afterwards every writer and
		// reader is closed and set to null, so a second call does nothing.
		if (isInitialized(LOGFILE, true)) {
			logWriters[LOGFILE].println(
					"// ------------------------------------------------------------------------------------------------- //");
		}
		for (int i = 0; i < logWriters.length; i++) {
			if (logWriters[i] != null) {
				logWriters[i].close();
				logWriters[i] = null;
			}
			if (logReaders[i] != null) {
				try {
					logReaders[i].close();
				}
				catch (IOException e) {
				}
				logReaders[i] = null;
			}
		}
	}

	/**
	 * An index outside the two slots yields false rather than an exception.
	 */
	public boolean isInitialized(int type, boolean writing) {
		try {
			if (writing) {
				if (logWriters[type] != null) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				if (logReaders[type] != null) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

	public WSDDInstallHandler getWsddInstallHandler() {
		return wsddInstallHandler;
	}

	public void setWsddInstallHandler(WSDDInstallHandler wsddInstallHandler) {
		this.wsddInstallHandler = wsddInstallHandler;
	}

	public WSDDPathsInfo getWsddPathsInfo() {
		return wsddPathsInfo;
	}

	public void setWsddPathsInfo(WSDDPathsInfo wsddPathsInfo) {
		this.wsddPathsInfo = wsddPathsInfo;
	}
	
	public File[] getInstalledFileList() throws CoreException {
		// Reads the list from LOCALFEATUREDIR as it is now; each line becomes a File in file
		// order, and an empty list gives an empty array.
		initializeInstallList(false);
		try {			
			String installedFileName;
			Vector list = new Vector();
			installedFileName = logReaders[INSTALL_LIST].readLine();
			while (installedFileName != null) {
				list.add(installedFileName);
				installedFileName = logReaders[INSTALL_LIST].readLine();
			}
			File[] files = new File[list.size()];
			for (int i = 0; i < list.size(); ++i) {
				files[i] = new File((String) list.elementAt(i));
			}
			return files;
		}
		catch (Exception e) {
			getWsddInstallHandler().setStatus(IStatus.ERROR, NONE, 
				"Problem reading install list.", e);
			return null;
		}
	}
}
