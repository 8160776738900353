/*
 * Models one device VM install: it finds the VM program under the install folder's bin folder,
 * hands out a J9VMRunner for run and debug modes, and learns its version by running that program
 * with -version. getJ9Version keeps the parsed figure in fVersion, so the program starts only
 * until a run succeeds. The version checks at the end both read through getJ9Version.
 */
package org.eclipse.jdt.internal.launching.j9;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.launching.AbstractVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.IVMRunner;

/**
 * A device VM install. Its version is what the VM program prints for -version (the first
 * "n.n" figure), asked once.
 */
public class J9VMInstall extends AbstractVMInstall {

	/**
	 * Order matters: the first name that is a file wins, so a folder holding both bin/j9 and
	 * bin/java uses j9.
	 */
	private static final String[] PROGRAMS= {"j9", "j9.exe", "java", "java.exe"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * Stays null until a version run finishes; it can then hold "" when no figure was printed, and
	 * that empty value is kept rather than asked again.
	 */
	private String fVersion;

	public J9VMInstall(IVMInstallType type, String id) {
		super(type, id);
	}

	/**
	 * The VM program of the install folder (bin/j9, else bin/java), or null.
	 */
	public static File findExecutable(File installLocation) {
		if (installLocation == null) {
			return null;
		}
		for (int i= 0; i < PROGRAMS.length; i++) {
			File program= new File(installLocation, "bin" + File.separator + PROGRAMS[i]); //$NON-NLS-1$
			if (program.isFile()) {
				return program;
			}
		}
		return null;
	}

	public File getExecutable() {
		return findExecutable(getInstallLocation());
	}

	public IVMRunner getVMRunner(String mode) {
		if (ILaunchManager.RUN_MODE.equals(mode) || ILaunchManager.DEBUG_MODE.equals(mode)) {
			return new J9VMRunner(this, mode);
		}
		return null;
	}

	public String getJ9Version() throws CoreException {
		if (fVersion == null) {
			File program= getExecutable();
			if (program == null) {
				// An install without a VM program fails here as a CoreException before any process
				// starts.
				throw new CoreException(new Status(IStatus.ERROR, J9LaunchingPlugin.PLUGIN_ID, 0, J9LauncherMessages.getString("J9VMType.error.notRoot"), null)); //$NON-NLS-1$
			}
			try {
				Process process= getVersionProcess();
				// Closing the child's input up front gives it end of input at once.
				process.getOutputStream().close();
				StringBuffer output= new StringBuffer();
				BufferedReader err= new BufferedReader(new InputStreamReader(process.getErrorStream()));
				BufferedReader out= new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				// All of the error stream is read before standard output, so the combined text has
				// the error output first, and the first figure found may come from it.
				while ((line= err.readLine()) != null) {
					output.append(line).append('\n');
				}
				while ((line= out.readLine()) != null) {
					output.append(line).append('\n');
				}
				process.waitFor();
				fVersion= parseVersion(output.toString());
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, J9LaunchingPlugin.PLUGIN_ID, 0, e.getMessage(), e));
			} catch (InterruptedException e) {
				throw new CoreException(new Status(IStatus.ERROR, J9LaunchingPlugin.PLUGIN_ID, 0, e.getMessage(), e));
			}
		}
		return fVersion;
	}

	/**
	 * The first "major.minor[.micro]" figure of the text, or "" if there is none.
	 */
	static String parseVersion(String versionOutput) {
		Matcher m= Pattern.compile("(\\d+\\.\\d+(\\.\\d+)?)").matcher(versionOutput); //$NON-NLS-1$
		// For "version 2.1.3 build 5" this gives "2.1.3"; for "1.4" it gives "1.4"; with no
		// digits-dot-digits it gives "".
		return m.find() ? m.group(1) : ""; //$NON-NLS-1$
	}

	/**
	 * Starts the VM program to print its version.
	 */
	public Process getVersionProcess() throws IOException {
		File program= getExecutable();
		if (program == null) {
			throw new IOException(J9LauncherMessages.getString("J9VMType.error.notRoot")); //$NON-NLS-1$
		}
		return Runtime.getRuntime().exec(new String[] {program.getAbsolutePath(), "-version"}); //$NON-NLS-1$
	}

	public boolean is21J9Version() throws CoreException {
		return getJ9Version().startsWith("2.1"); //$NON-NLS-1$
	}

	/**
	 * Whether the version is below 2.2.
	 */
	public boolean isPre22J9Version() throws CoreException {
		// For "2.1.3" the parts are 2, 1 and 3, so the result is true; "2.2" and "10.0" give
		// false. An empty version splits to one empty part, which fails to parse and returns
		// false.
		String[] parts= getJ9Version().split("\\."); //$NON-NLS-1$
		try {
			int major= Integer.parseInt(parts[0]);
			int minor= parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			return major < 2 || (major == 2 && minor < 2);
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
