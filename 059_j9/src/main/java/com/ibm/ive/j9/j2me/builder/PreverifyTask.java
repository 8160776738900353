/*
 * Ant task that preverifies the classes in a workspace jar for CLDC devices. execute unpacks the
 * jar into a .preverify folder beside it and runs the external preverify tool over that folder,
 * using the project's resolved classpath and the chosen flags. It then rebuilds the jar from the
 * folder, removes the folder and refreshes the jar's parent. setJarFile must be called before
 * execute; the boolean setters are optional and default to false.
 */
package com.ibm.ive.j9.j2me.builder;

import com.ibm.ive.j9.AntTask;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Zip;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;

public class PreverifyTask extends AntTask {

	/**
	 * Resolved against the directory returned by getIveDir, e.g. getIveDir()/../wbrt/bin.
	 */
	private final static String IVE_RELATIVE_PREVERIFY_PATH = ".." + File.separator + "wbrt" + File.separator + "bin";
	private final static String PREVERIFY_EXECUTABLE = "preverify";
	private final static String WINDOWS_EXE_POSTFIX = ".exe";
	private final static String CLASSPATH = "-classpath";
	private final static String DESTDIR = "-d";
	private final static String CLDC = "-cldc";
	private final static String NOFINALIZE = "-nofinalize";
	private final static String NONATIVE = "-nonative";
	private final static String NOFP = "-nofp";
	
	/**
	 * Each flag adds its matching preverify option only when set true.
	 */
	private boolean fCldc;
	private boolean fNofinalize;
	private boolean fNonative;
	private boolean fNofp;
	private IFile fJarFile;
	
	public void setCldc(boolean val) {
		fCldc = val;
	}
	public void setNofinalize(boolean val) {
		fNofinalize = val;
	}
	public void setNonative(boolean val) {
		fNonative = val;
	}
	public void setNofp(boolean val) {
		fNofp = val;
	}
	public void setJarFile(String file) {
		fJarFile = getFile(file);
	}
	/**
	 * Fails the build early so that no later step touches a null jar.
	 */
	private void checkValidity() throws BuildException {
		if (fJarFile == null)
			throw new BuildException(com.ibm.ive.j9.j2me.Messages.getString("PreverifyTaskNo_jarfile_specified_11")); //$NON-NLS-1$
	}
	public void execute() throws BuildException {
		try {
			checkValidity();
			// Clears any folder left by an earlier failed run, so stale classes are not packed
			// into the new jar.
			recursiveDelete(getPreverifyDir());
			unpackage();
			runPreverify();
			// The jar is deleted only once preverify has succeeded, so that repackaging writes a
			// fresh jar.
			fJarFile.delete(true, new NullProgressMonitor());
			repackage();
			recursiveDelete(getPreverifyDir());
			// Refreshes the workspace so it sees the rebuilt jar.
			refreshOutputFolder(fJarFile.getParent());
		} catch (IOException e) {
			throw new BuildException(e.getMessage());
		} catch (CoreException e) {
			throw new BuildException(e.getMessage());
		}
	}
	/**
	 * Tries the bare name first and then the .exe form, so the same layout works on Unix and
	 * Windows hosts.
	 */
	private String getPreverifyExecutable() throws BuildException {
		String path = getIveDir() + File.separator + IVE_RELATIVE_PREVERIFY_PATH;
		String exe = path + File.separator + PREVERIFY_EXECUTABLE;
		if (new File(exe).exists())
			return exe;
		exe += WINDOWS_EXE_POSTFIX;
		if (new File(exe).exists())
			return exe;
		String msgformat = com.ibm.ive.j9.j2me.Messages.getString("Preverify_executable_is_not_available_in_{0}_6"); //$NON-NLS-1$
		String[] msgargs = {path};
		String msg = MessageFormat.format(msgformat, msgargs);
		throw new BuildException(msg);
	}
	/**
	 * Builds a path-separated, duplicate-free list; workspace archives map to their location,
	 * other project-backed roots to that project's output folder, others to the entry path itself.
	 */
	private String getClasspath() throws CoreException {
		List resolvedEntries = new ArrayList();
		IJavaProject project = JavaCore.create(getIProject());
		IClasspathEntry[] entries = project.getResolvedClasspath(true);
		for (int i = 0; i < entries.length; i++) {
			IPackageFragmentRoot[] roots = project.getPackageFragmentRoots(entries[i]);
			for (int j = 0; j < roots.length; j++) {
				String osPath = null;
				// A workspace archive resolves to the archive's own file-system location.
				if (roots[j].isArchive() && roots[j].getCorrespondingResource() != null) {
					osPath = roots[j].getCorrespondingResource().getLocation().toOSString();
				} else if (roots[j].getCorrespondingResource() != null) {
					IProject p = roots[j].getCorrespondingResource().getProject();
					IJavaProject jp = JavaCore.create(p);
					if (jp.exists()) {
						// The output location starts with the project name, so the first segment
						// is dropped before the folder is resolved inside the project.
						osPath = p.getFolder(jp.getOutputLocation().removeFirstSegments(1)).getLocation().toOSString();
					}
				} else {
					// A root with no workspace resource, such as an external library, uses the
					// classpath entry's path directly.
					osPath = entries[i].getPath().toOSString();
				}
				// Several roots can map to one output folder; keeping only the first occurrence
				// avoids repeated classpath entries.
				if (osPath != null && !resolvedEntries.contains(osPath))
					resolvedEntries.add(osPath);
			}
		}
		StringBuffer result = new StringBuffer();
		for (int i = 0; i<resolvedEntries.size(); i++) {
			// With entries a and b on Unix, the loop gives "a:b", with no leading or trailing
			// separator.
			if (i > 0) result.append(File.pathSeparatorChar);
			result.append((String)resolvedEntries.get(i));
		}
		return result.toString();
	}
	/**
	 * Children are removed first because File.delete cannot remove a directory that still has
	 * contents.
	 */
	private void recursiveDelete(File f) {
		if (f.isDirectory()) {
			File children[] = f.listFiles();
			for (int i = 0; i < children.length; i++) {
				recursiveDelete(children[i]);
			}
		}
		f.delete();
	}
	private File getPreverifyDir() {
		// Resolved freshly on each call from the jar's parent folder, so every step shares one
		// location.
		return new File(fJarFile.getParent().getFolder(new Path(".preverify")).getLocation().toOSString());
	}
	private void unpackage() {
		Expand unzipTask = new Expand();
		unzipTask.setProject(getProject());
		unzipTask.setTaskName(getTaskName());
		unzipTask.setLocation(getLocation());
		File src = new File(fJarFile.getLocation().toOSString());
		unzipTask.setSrc(src);
		File dest = getPreverifyDir();
		unzipTask.setDest(dest);
		unzipTask.execute();
	}
	/**
	 * Writes the jar again from the preverify folder, so the new jar holds the preverified
	 * classes.
	 */
	private void repackage() {
		Zip jarTask = new Zip();
		jarTask.setProject(getProject());
		jarTask.setTaskName(getTaskName());
		jarTask.setLocation(getLocation());
		File baseDir = getPreverifyDir();
		jarTask.setBasedir(baseDir);
		File zipFile = new File(fJarFile.getLocation().toOSString());
		jarTask.setZipfile(zipFile);
		jarTask.execute();
	}	
	private void runPreverify() throws IOException, CoreException {
		List cmdArgs = new ArrayList();
		cmdArgs.add(getPreverifyExecutable());
		cmdArgs.add(CLASSPATH);
		cmdArgs.add(getClasspath());
		cmdArgs.add(DESTDIR);
		// The output directory and the input directory (added last) are the same folder, so the
		// preverified classes replace the unpacked ones in place.
		cmdArgs.add(getPreverifyDir().getPath());
		if (fNofp) cmdArgs.add(NOFP);
		if (fCldc) cmdArgs.add(CLDC);
		if (fNofinalize) cmdArgs.add(NOFINALIZE);
		if (fNonative) cmdArgs.add(NONATIVE);
		cmdArgs.add(getPreverifyDir().getPath());
		run(cmdArgs);
	}	
}
