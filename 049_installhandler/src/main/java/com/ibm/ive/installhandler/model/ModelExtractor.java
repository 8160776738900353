/*
 * Unpacks the files an InstallModel lists from a jar into a destination directory, then runs the
 * model's exec entries. extract opens the jar and narrows destDir by the model's base directory.
 * It then checks every entry before any file is written, so an existing target that cannot be
 * written stops the install before anything is copied. A second pass copies each entry to every
 * path whose host OS is unset or matches the running one. Every target goes through resolveInside,
 * which rejects any path that resolves outside the destination.
 */
package com.ibm.ive.installhandler.model;

import com.ibm.ive.installhandler.FileUtil;
import com.ibm.ive.installhandler.InstallHandlerLog;
import com.ibm.ive.installhandler.Messages;
import com.ibm.ive.installhandler.Platform;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ModelExtractor {

	/**
	 * Maps each jar entry name, as it was found, to a destination file checked in canExtract; a
	 * later path for the same name replaces the earlier one.
	 */
	private Hashtable files;

	private File destDir;
	private File jarFile;
	private InstallModel model;

	private ZipFile zipFile;

	public ModelExtractor(File jarFile, InstallModel model, File destDir) {
		this.jarFile = jarFile;
		this.model = model;
		this.destDir = destDir;
		this.files = new Hashtable();
	}

	/**
	 * Creates missing parent directories and the file, then overwrites its contents from in only
	 * if the file is writable; an unwritable file is left unchanged and no exception is thrown.
	 */
	protected synchronized void copyFile(File destFile, InputStream in) throws IOException {
		if (!destFile.exists()) {
			destFile.getParentFile().mkdirs();
			destFile.createNewFile();
		}
		
		if (destFile.canWrite()) {
			OutputStream os = new BufferedOutputStream(new FileOutputStream(destFile));
			FileUtil.copyStream(in, os);
			os.close();
		}
	}

	public void extract() throws Exception {
		// Must run first: both passes read zipFile and the possibly narrowed destDir.
		initialize();

		InstallModelEntry[] installEntries = model.getEntries();

		for (int i = 0; i < installEntries.length; i++) {
			// Throws on the first existing unwritable target, so no file has been written yet when
			// it fails.
			canExtract(installEntries[i]);
		}

		for (int i = 0; i < installEntries.length; i++) {
			extractAll(installEntries[i]);
		}

		ExecEntry[] execEntries = model.getExecEntries();
		for (int i = 0; i < execEntries.length; i++) {
			runExec(execEntries[i]);
		}

	}

	protected void canExtract(InstallModelEntry entry) throws Exception {

		String name = entry.getFileName();

		// The name is tried with backslashes first, then with forward slashes, so "lib/a.jar"
		// matches whether the jar stored "lib\a.jar" or "lib/a.jar"; if neither is found, the
		// entry is only logged and skipped.
		name = name.replace('/', '\\');
		ZipEntry zipEntry = zipFile.getEntry(name);

		if (zipEntry == null) {
			name = name.replace('\\', '/');
			zipEntry = zipFile.getEntry(name);
		}

		if (zipEntry != null) {
		} else {
			InstallHandlerLog.logCons("Could not find jar entry: " + name);
			return;
		}

		String hostOSName = Platform.getOSName();

		PathEntry[] paths = entry.getPaths();
		for (int i = 0; i < paths.length; i++) {
			// A null host OS means the path applies on every platform.
			if (paths[i].getHostOs() == null || (hostOSName.equals(paths[i].getHostOs()))) {
				InputStream in = new BufferedInputStream(zipFile.getInputStream(zipEntry));

				String path = paths[i].getPath();
				File destFile = resolveInside(destDir, path);

				if (destFile.exists() && !destFile.canWrite()) {
					String msg = Messages.getFormattedString("model.extractor.could.not.overwrite.file", new String[] { destFile.getAbsolutePath()});
					throw new Exception(msg);
				} else {
					files.put(name, destFile);
				}
			}
		}
	}

	private void extractAll(InstallModelEntry entry) throws IOException {
		String name = entry.getFileName();
		name = name.replace('/', '\\');

		ZipEntry zipEntry = zipFile.getEntry(name);

		if (zipEntry == null) {
			name = name.replace('\\', '/');
			zipEntry = zipFile.getEntry(name);
		}

		if (zipEntry != null) {
		} else {
			InstallHandlerLog.logCons("Could not find jar entry: " + name);
			return;
		}

		String hostOSName = Platform.getOSName();

		PathEntry[] paths = entry.getPaths();
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].getHostOs() == null || (hostOSName.equals(paths[i].getHostOs()))) {
				InputStream in = new BufferedInputStream(zipFile.getInputStream(zipEntry));

				String path = paths[i].getPath();
				File destFile = resolveInside(destDir, path);
				String msg = Messages.getFormattedString("model.extractor.unzipping.file", new String[] { zipEntry.getName(), destFile.getAbsolutePath() });
				InstallHandlerLog.logCons(msg);
		
				copyFile(destFile, in);
			}
		}
	}

	private void initialize() throws IOException {
		zipFile = new ZipFile(jarFile);

		String baseDir = model.getBaseDir();
		if (baseDir != null && baseDir.length() > 0) {
			// The base directory is itself checked against the given destDir, and later paths
			// resolve against the narrowed directory.
			destDir = resolveInside(destDir, baseDir);
		}

	}

	private static File resolveInside(File base, String path) throws IOException {
		File file = new File(base, path);
		// Both sides are made canonical so that ".." is resolved: with base /opt/app, the path
		// "../etc/x" becomes /opt/etc/x, which fails the check below.
		String basePath = new File(base, ".").getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Adding the separator keeps a sibling such as /opt/app2 from passing as being inside
		// /opt/app.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("Path is outside the destination directory: " + path);
		}
		return file;
	}

	private void printZipEntries() {
		Enumeration entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			System.out.println(entry.getName());
		}
	}

	protected void runExec(ExecEntry execEntry) {
		// Commands receive destDir after any base-directory narrowing.
		execEntry.runCommand(destDir);
	}
}
