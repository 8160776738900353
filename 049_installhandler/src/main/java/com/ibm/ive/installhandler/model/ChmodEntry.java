/*
 * Describes one chmod step from the layout and runs it on a file under a root directory.
 * runCommand does nothing on win32. It logs and skips a mode that is not octal, or a file that is
 * missing or resolves outside the root. Otherwise the inherited run executes chmod with the mode
 * and absolute path.
 */
package com.ibm.ive.installhandler.model;

import com.ibm.ive.installhandler.InstallHandlerLog;
import com.ibm.ive.installhandler.Messages;
import com.ibm.ive.installhandler.Platform;

import java.io.File;
import java.io.IOException;

public class ChmodEntry extends ExecEntry {

	public static final String CHMOD = "chmod"; //$NON-NLS-1$
	private String file;
	private String octalMode;

	public ChmodEntry(String octalMode, String file) {
		super(CHMOD);
		this.octalMode = octalMode;
		this.file = file;
	}
	
	public String getFile() {
		return file;
	}

	public String getOctalMode() {
		return octalMode;
	}

	public void runCommand(File rootDir) {
		
		if ( !canRunChmod( Platform.getOSName() ) ) return;
		
		try {
			// Parsing serves only as validation: 755 passes, while 789 fails because 8 and 9 are
			// not octal digits.
			Integer.parseInt(octalMode,8);	// mode must be an octal number
		} catch (NumberFormatException nfe) {
			String message =
				Messages.getFormattedString("chmodentry.run.not.octal", //$NON-NLS-1$
					new String[] { octalMode } );
			InstallHandlerLog.logCons(message);
			return;
		}
		
		File chmodFile = new File(rootDir, file);
		
		if ( ! isInside(rootDir, chmodFile) || ! chmodFile.exists() ) {
			String message =
				Messages.getFormattedString("chmodentry.run.file.no.exist", //$NON-NLS-1$
					new String[] { chmodFile.getAbsolutePath() } );
			InstallHandlerLog.logCons(message);
			return;
		}
		
		// Passing an array keeps a path with spaces as one argument.
		String[] args = new String[3];
		args[0] = CHMOD;
		args[1] = octalMode;
		args[2] = chmodFile.getAbsolutePath();
		run(args);
	}
	
	/**
	 * Compares canonical paths and adds a trailing separator, so /opt/appx does not count as
	 * inside /opt/app; an IOException yields false.
	 */
	private static boolean isInside(File baseDir, File target) {
		try {
			String base = baseDir.getCanonicalPath();
			String path = target.getCanonicalPath();
			return path.equals(base)
				|| path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	protected boolean canRunChmod(String osName) {
		if ("win32".equals( osName ) ) { //$NON-NLS-1$
			return false;
		}
		
		return true;
	}

	protected void print() {
		
		StringBuffer buffer = new StringBuffer(128);
		buffer.append(CHMOD);
		buffer.append(" "); //$NON-NLS-1$
		buffer.append(octalMode);
		buffer.append(" "); //$NON-NLS-1$
		buffer.append(file);
		
		System.out.println(buffer.toString());
		
	}
}
