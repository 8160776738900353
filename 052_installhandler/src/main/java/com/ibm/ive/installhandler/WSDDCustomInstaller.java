/*
 * Extracts the feature's data archive into the ive/runtimes folder under the workbench directory.
 * On removal, it deletes the files recorded during that extraction. Paths come from the
 * WSDDPathsInfo shared with the handler, and every message goes through the handler's setStatus,
 * which journals it and throws a CoreException for ERROR. Each extracted file is reported with
 * code INSTALLEDFILE, so the journal appends its absolute path to the install list that
 * performRemove later reads back.
 */
package com.ibm.ive.installhandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class WSDDCustomInstaller {
	private WSDDInstallHandler wsddInstallHandler;
	private WSDDPathsInfo wsddPathsInfo;
	/**
	 * Appended to the workbench directory to form the extraction target; a workbench directory of
	 * /opt/wsdd gives /opt/wsdd/ive/runtimes.
	 */
	private static final String destRelativeFromWsddWBDir = "/ive/runtimes";

	public WSDDCustomInstaller(WSDDInstallHandler wsddInstallHandler) {
		setWsddInstallHandler(wsddInstallHandler);
		// Keeps the handler's WSDDPathsInfo reference, so the handler must create its paths info
		// before this constructor runs, and later path updates made by the handler are seen here.
		setWsddPathsInfo(wsddInstallHandler.getWsddPathsInfo());
	}

	public void performSetup() throws CoreException {

		// DATAFILE is filled by the handler's determineDataFile; the handler calls this method
		// only once all five paths are set.
		File dataFile = getWsddPathsInfo().getInfo(WSDDPathsInfo.DATAFILE);
		getWsddInstallHandler().setStatus(IStatus.OK, WSDDJournal.NONE,
			"Performing setup in custom installer.");
		try {
			File wsddWBDir = getWsddPathsInfo().getInfo(WSDDPathsInfo.WSDDWBDIR);
			File destination = new File(
				wsddWBDir.getPath() + 
				destRelativeFromWsddWBDir);
			// Any exception from the unzip is reported as an ERROR status, which stops the
			// install flow.
			unzip(dataFile, destination);
		}
		catch (CoreException e) {
			// A CoreException carries a status that was already journaled, so it is passed on
			// unchanged instead of being reported a second time.
			throw e;
		}
		catch (Exception e) {
			getWsddInstallHandler().setStatus(IStatus.ERROR, WSDDJournal.NONE, 
				"Problem occured in performing setup: " +e, e);
		}
	}

	public void performRemove() throws CoreException {
		try {		
			// Getting the list reopens the install list file for reading.
			File[] installList = getWsddInstallHandler().getWsddJournal().getInstalledFileList();			
			for (int i = 0; i < installList.length; i++) {
				// A failed delete raises a CoreException that the catch below passes back through
				// setStatus, which rethrows that same exception, so removal stops at the first
				// file that cannot be deleted.
				if (!installList[i].delete()) {
					getWsddInstallHandler().setStatus(IStatus.ERROR, WSDDJournal.NONE, "Unable to delete " + installList[i]);
				}
			}
		}
		catch (Exception e) {
			getWsddInstallHandler().setStatus(IStatus.ERROR, WSDDJournal.NONE, 
				"Problem occured in performing remove: " +e, e);
		}	
	}	 	
	
	public void unzip(File zipFileName, File dstDir) throws IOException, CoreException {
		ZipFile zipFile = null;
		if (zipFileName == null) {
			return;
		} 
		if (zipFileName.exists()) {
			zipFile = new ZipFile(zipFileName);
		}
		else {
			// For a missing archive the ERROR status throws, so the code below runs only with an
			// open ZipFile.
			getWsddInstallHandler().setStatus(IStatus.ERROR, WSDDJournal.NONE, "Zip file does not exist.");
		}
		getWsddInstallHandler().setStatus(IStatus.OK, WSDDJournal.NONE, 
			"Unzipping " + zipFileName.getName() + " to " +dstDir.getAbsolutePath());
	
		Enumeration e = zipFile.entries();
	
		while (e.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) e.nextElement();
	
			if (!entry.isDirectory()) {
				try {
					File f = preparePath(dstDir.getPath(), entry.getName());
					// Rejects entries whose names climb out of the target, such as ../x.txt.
					if (!isWithin(dstDir, f)) {
						throw new IOException("Entry " + entry.getName() + " lies outside " + dstDir.getPath());
					}
					unzipEntry(zipFile, entry, f);
				}
				catch(Exception exc) {
					// Because setStatus throws on ERROR, a failure on any one entry ends the whole
					// extraction rather than skipping that entry.
					getWsddInstallHandler().setStatus(IStatus.ERROR, WSDDJournal.NONE, 
						"Exception " +exc+ " while unzipping data file.");
				}
			}
		}
	
		zipFile.close();
	}
	
	public void unzipEntry(ZipFile zipFile, ZipEntry entry, File f)
		throws IOException, CoreException {
			getWsddInstallHandler().setStatus(IStatus.OK, WSDDJournal.NONE, 
				"Extracting " +entry.getName()+ " to " +f.getPath()); 
	
		// write out the file
		f.getParentFile().mkdirs();
		InputStream in = new BufferedInputStream(zipFile.getInputStream(entry), 8192);
		OutputStream out = new BufferedOutputStream(new FileOutputStream(f), 8192);
		copyStream(in, out);
		in.close();
		out.close();
		// record the extracted file in the install list
		getWsddInstallHandler().setStatus(IStatus.INFO, WSDDJournal.INSTALLEDFILE, f.getAbsolutePath());

	}

	public void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int bytesRead;
		bytesRead = in.read(buffer);
		// InputStream.read returns -1 at end of stream, which ends the loop; the buffer is written
		// only up to the count actually read.
		while (bytesRead > 0) {
			out.write(buffer, 0, bytesRead);
			bytesRead = in.read(buffer);
		}

	}

	private boolean isWithin(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as /opt/runtimes2/a from matching a base of
		// /opt/runtimes; canonical paths resolve .. before the compare, so /opt/runtimes/../x
		// becomes /opt/x and fails.
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}

	private File preparePath(String initPath, String zipName) {
		// Entry names may use either slash, and both become the platform separator, so on Unix a
		// base of dir and a name a\b.txt give dir/a/b.txt.
		String fName = initPath + File.separatorChar + zipName;
		fName = fName.replace('\\', File.separatorChar);
		fName = fName.replace('/', File.separatorChar);
		return new File(fName);
	}

	public WSDDInstallHandler getWsddInstallHandler() {
		return wsddInstallHandler;
	}

	public WSDDPathsInfo getWsddPathsInfo() {
		return wsddPathsInfo;
	}

	public void setWsddInstallHandler(WSDDInstallHandler wsddInstallHandler) {
		this.wsddInstallHandler = wsddInstallHandler;
	}

	public void setWsddPathsInfo(WSDDPathsInfo wsddPathsInfo) {
		this.wsddPathsInfo = wsddPathsInfo;
	}
}
