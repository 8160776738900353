package com.ibm.ive.j9.j2me.builder;

import com.ibm.ive.j9.AntTask;
import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.j9.j2me.Messages;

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
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;

/**
 * Ant task that invokes the preverify utility from an IVE
 *
 */
public class PreverifyTask extends AntTask {
	/**
	 * Relative to the IVE directory, for example "<iveDir>/../wbrt/bin" on Unix.
	 */
	private static final String IVE_RELATIVE_PREVERIFY_PATH = 
		"..".concat(File.separator).concat("wbrt").concat(File.separator).concat("bin");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	private static final String PREVERIFY_EXECUTABLE = "preverify"; //$NON-NLS-1$
	private static final String WINDOWS_EXE_POSTFIX = ".exe";  //$NON-NLS-1$
	private static final String CLASSPATH = "-classpath"; //$NON-NLS-1$
	private static final String DESTDIR = "-d"; //$NON-NLS-1$
	private static final String CLDC = "-cldc1.0"; //$NON-NLS-1$
	private static final String NOFINALIZE = "-nofinalize"; //$NON-NLS-1$
	private static final String NONATIVE = "-nonative"; //$NON-NLS-1$
	private static final String NOFP = "-nofp"; //$NON-NLS-1$
	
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

	/**
	 * Resolved right away against the project base directory, so the attribute must name a file in
	 * the workspace.
	 */
	public void setJarFile(String file) {
		fJarFile = this.getFile(file);
	}

	private void checkValidity() throws BuildException {
		// Runs before anything is deleted, so a missing jarfile attribute fails before the
		// workspace is touched.
		if (fJarFile == null)
			throw new BuildException(Messages.getString("PreverifyTaskNo_jarfile_specified_11")); //$NON-NLS-1$
	}

	/**
	 * Executes the task by invoking the preverify executable.
	 * 
	 * This task unpackages the jar that is to be preverified, runs preverify on the 
	 * unzipped classes, and creates a jar from the preverified classes.
	 * 
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() throws BuildException {
		try {
			checkValidity();
			// Clears leftovers from an earlier run so stale classes do not end up in the new jar.
			recursiveDelete(getPreverifyDir());
			unpackage();
			runPreverify();
			// The source jar is deleted only once preverify has succeeded, so that repackaging
			// writes a fresh jar.
			fJarFile.delete(true, new NullProgressMonitor());
			repackage();
			// Cleans up the temporary folder only on success; after a failure it stays until the
			// next run clears it at the start.
			recursiveDelete(getPreverifyDir());
			// Refreshes the workspace so the rewritten jar and the removed folder show up.
			WorkspaceUtil.refreshOutputFolder(fJarFile.getParent());
		} catch (IOException e) {
			throw new BuildException(e.getMessage());
		} catch (CoreException e) {
			throw new BuildException(e.getMessage());
		}
	}

	// Retrieves the name of the preverify executable, throws a build exception if not found.
	private String getPreverifyExecutable() throws BuildException {
		String path = getIveDir() + File.separator + IVE_RELATIVE_PREVERIFY_PATH;
		String exe = path + File.separator + PREVERIFY_EXECUTABLE;

		// check for exe on all platform
		if (new File(exe).exists())
			return exe;
		
		// check for windows exe (disadvantage: extra file system checks on unix if not found)
		exe += WINDOWS_EXE_POSTFIX;
		if (new File(exe).exists())
			return exe;
				
		String msgformat = Messages.getString("Preverify_executable_is_not_available_in_{0}_6");//$NON-NLS-1$
		String[] msgargs = new String[] { path };
			
		String msg = MessageFormat.format(msgformat, msgargs);
		throw new BuildException(msg);
	}

	// Computes the classpath from the project information
	private String getClasspath() throws CoreException {
		// an array list is used here to keep ordering and uniqueness
		List resolvedEntries = new ArrayList();
		// Only resolved entries are read; passing true ignores unresolvable entries instead of
		// throwing.
		IJavaProject project = JavaCore.create(getIProject());
		IClasspathEntry[] entries = project.getResolvedClasspath(true);
		for (int i = 0; i < entries.length; i++) {
			IPackageFragmentRoot[] roots = project.findPackageFragmentRoots(entries[i]);
			if (roots.length != 0) {
				for (int j = 0; j < roots.length; j++) {
					String osPath = null;
					// A non-archive root backed by a workspace resource means a source folder or
					// project, so its project's output folder is used instead of the sources.
					if (roots[j].getCorrespondingResource() != null) {
						if (roots[j].isArchive()) {
							osPath = roots[j].getCorrespondingResource().getLocation().toOSString();
						} else {
							IProject p = roots[j].getCorrespondingResource().getProject();
							IJavaProject jp = JavaCore.create(p);
							if (jp.exists())
								osPath = p.getFolder(jp.getOutputLocation().removeFirstSegments(1)).getLocation().toOSString();
						}
					} else {
						osPath = entries[i].getPath().toOSString();
					}
					// The first occurrence wins and later duplicates are skipped, so classpath
					// order is kept.
					if ( (osPath != null) && (!resolvedEntries.contains(osPath)) ) 
						resolvedEntries.add(osPath);
				}
			} else {
				String osPath = entries[i].getPath().toOSString();
				if ( (osPath != null) && (!resolvedEntries.contains(osPath)) ) 
					resolvedEntries.add(osPath);				
			}
		}
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < resolvedEntries.size(); i++) {
			// For example, entries "a" and "b" become "a:b" on Unix and "a;b" on Windows.
			if (i > 0)
				result.append(File.pathSeparatorChar);
			result.append((String) resolvedEntries.get(i));
		}
		return result.toString();
	}

	// deletes a file or a directory with all its contents
	private void recursiveDelete(File f) {
		if (f.isDirectory()) {
			// listFiles may return null on an I/O error, in which case this line throws.
			File[] children = f.listFiles();
			for (int i = 0; i < children.length; i++) {
				recursiveDelete(children[i]);
			}
		}
		// Delete failures are ignored, and a path that does not exist is left alone.
		f.delete();
	}

	// Gets the directory where the preverified classes should reside
	private File getPreverifyDir() {
		// A hidden ".preverify" folder next to the jar, used for unpacking, as the preverify
		// output and as the repackaging source.
		return new File (fJarFile.getParent().getFolder(new Path(".preverify")).getLocation().toOSString());
	}

	/**
	 * Returns the version of the IVE
	 */
	public String getIveVersion() {
		IProject project = getIProject();
		return J9VMContentProvider.getVMVersionFromResource(project);
	}

	// unpackages the jar into the preverify directory
	private void unpackage() {
		Expand unzipTask = new Expand();
		unzipTask.setProject(this.getProject());
		unzipTask.setTaskName(this.getTaskName());
		unzipTask.setLocation(this.getLocation());
		File src = new File(fJarFile.getLocation().toOSString());
		unzipTask.setSrc(src);
		File dest = getPreverifyDir();
		unzipTask.setDest(dest);
		unzipTask.execute();
	}

	// repackages the preverified classes in the preverify folder back to the jar
	private void repackage() {
		// jar
		Zip jarTask = new Zip();
		jarTask.setProject(this.getProject());
		jarTask.setTaskName(this.getTaskName());
		jarTask.setLocation(this.getLocation());
		File baseDir= getPreverifyDir();
		jarTask.setBasedir(baseDir);
		File zipFile=  new File(fJarFile.getLocation().toOSString());
		// Rewrites the jar at its original location; everything under the preverify folder,
		// including preverify's output, is packed.
		jarTask.setDestFile(zipFile);
		jarTask.execute();
	}

	// Runs preverify
	private void runPreverify() throws IOException, CoreException {
		List cmdArgs = new ArrayList();
		cmdArgs.add(getPreverifyExecutable());
		cmdArgs.add(CLASSPATH);
		cmdArgs.add(getClasspath());
		cmdArgs.add(DESTDIR);
		// Output goes to the same folder as the input, so the preverified classes overwrite the
		// unpacked ones in place.
		cmdArgs.add(getPreverifyDir().getPath());
		String iveVersion = this.getIveVersion();
		if (fNofp)
			cmdArgs.add(NOFP);
		// A plain string comparison: "10.0" sorts before "2.2.0", so multi-digit versions give the
		// wrong answer.
		if (fCldc && (iveVersion.compareTo("2.2.0") < 0)) //cldc1.0 is only passed for versions before 2.2.0 //$NON-NLS-1$
			cmdArgs.add(CLDC);
		if (fNofinalize)
			cmdArgs.add(NOFINALIZE);
		if (fNonative)
			cmdArgs.add(NONATIVE);
		// The last argument is the folder of classes to preverify.
		cmdArgs.add(getPreverifyDir().getPath());
		
		// also required on linux to set LD_LIBRARY_PATH for the IVE
		String osName = System.getProperty("os.name"); //$NON-NLS-1$
		List env = null;
		if (osName != null) {
			osName = osName.toLowerCase();
			if (osName.indexOf("linux") != -1) { //$NON-NLS-1$
				String libPath = getIveDir() + File.separator + "runtimes" + File.separator + "common" + //$NON-NLS-1$//$NON-NLS-2$
								 File.separator + "ive" + File.separator + "lib";		 //$NON-NLS-1$//$NON-NLS-2$
				env = new ArrayList();
				// Only this variable is supplied; the rest of the environment follows whatever
				// Runner does with the list.
				env.add("LD_LIBRARY_PATH="+libPath);				//$NON-NLS-1$
			}
		}
		this.run(cmdArgs, env);
		
	}
}
