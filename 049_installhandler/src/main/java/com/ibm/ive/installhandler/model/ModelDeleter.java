/*
 * Deletes the files an InstallModel describes from a destination directory. deleteFiles first
 * moves destDir into the model's basedir. It then checks every path that applies to the current OS
 * and collects the deletable ones, deleting only after all checks pass. A path outside the
 * directory or a file that can't be written aborts with an exception before anything is deleted;
 * missing files are logged and skipped.
 */
package com.ibm.ive.installhandler.model;

import com.ibm.ive.installhandler.InstallHandlerLog;
import com.ibm.ive.installhandler.Messages;
import com.ibm.ive.installhandler.Platform;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ModelDeleter {

	private File destDir;
	private List files;
	private InstallModel model;

	public ModelDeleter(InstallModel model, File destDir) {
		this.model = model;
		this.destDir = destDir;
		files = new ArrayList();
	}
			
	/**
	 * A path applies when its hostos is null or equals Platform.getOSName(); a win32 path is
	 * skipped on any other OS.
	 */
	protected void canDeleteEntry(InstallModelEntry entry) throws Exception {
		
		String hostOs = Platform.getOSName();
		PathEntry[] pathEntries = entry.getPaths();
		for (int i = 0; i < pathEntries.length; i++) {
			if (
				( pathEntries[i].getHostOs() == null ) ||
				( hostOs.equals(pathEntries[i].getHostOs() ) )
			   ) {
				String path = pathEntries[i].getPath();
				File file = new File(destDir, path);
				
				if (!isInside(destDir, file)) {
					String message = Messages.getFormattedString("model.deleter.could.not.delete.file", //$NON-NLS-1$
					new String[] {file.getAbsolutePath()} );
					
					throw new Exception(message);
				} else if(!file.exists()) {
					String message = Messages.getFormattedString(
						"model.deleter.could.not.find.file.continue", //$NON-NLS-1$
						new String[] {file.getAbsolutePath()} );
					InstallHandlerLog.logCons(message);
				} else if (!file.canWrite()) {
					String message = Messages.getFormattedString("model.deleter.could.not.delete.file", //$NON-NLS-1$
					new String[] {file.getAbsolutePath()} );
					
					throw new Exception(message);
				} else {
					files.add(file);
				}
			}
		}
	}

	public void deleteFiles() throws Exception {
		// initialize replaces destDir and files only grows, so a second deleteFiles call on one
		// instance would nest basedir again and repeat earlier files.
		initialize();
		
		InstallModelEntry[] entries = model.getEntries();
		
		for (int i = 0; i < entries.length; i++) {
			canDeleteEntry(entries[i]);
		}
		
		for (int i = 0; i < files.size(); i++) {
			File file = (File) files.get(i);
			String message = Messages.getFormattedString("model.deleter.deleting.file", //$NON-NLS-1$
				new String[] {file.getAbsolutePath()} );
			InstallHandlerLog.logCons(message);
			if (file.exists()){
				file.delete();
			}
		}
	}
	
	/**
	 * Unlike the ChmodEntry check, an IOException here propagates and aborts the deletion.
	 */
	private static boolean isInside(File baseDir, File target) throws IOException {
		String base = baseDir.getCanonicalPath();
		String path = target.getCanonicalPath();
		return path.equals(base)
			|| path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	private void initialize() throws Exception {
		String baseDir = model.getBaseDir();
		// A null or empty basedir keeps destDir; a basedir like ../x that resolves outside destDir
		// throws.
		if (baseDir != null && baseDir.length() > 0) {
			File base = new File(destDir, baseDir);
			if (!isInside(destDir, base)) {
				String message = Messages.getFormattedString("model.deleter.could.not.delete.file", //$NON-NLS-1$
				new String[] {base.getAbsolutePath()} );
				
				throw new Exception(message);
			}
			destDir = base;
		}
	}

}
