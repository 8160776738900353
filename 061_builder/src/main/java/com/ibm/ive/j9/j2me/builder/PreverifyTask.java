/*
 * Preverifies the classes in a workspace jar by unzipping it into a ".preverify" folder next to
 * the jar, running the external preverify executable on that folder, and zipping the result back
 * over the jar. execute chains the steps: check that a jar was given, clear the folder, unpack,
 * preverify, delete the jar, repackage, clear the folder again, then refresh the jar's parent. The
 * setters must be called before execute, and every step works from the jar and folder paths
 * derived from fJarFile. IOException and CoreException are rethrown as BuildException carrying
 * only the message.
 */
package com.ibm.ive.j9.j2me.builder;

import com.ibm.ive.j9.AntTask;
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
import org.eclipse.core.resources.IFolder;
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
     * Resolved against the directory from getIveDir, so the executable is searched for in wbrt/bin
     * one level above that directory.
     */
    private static final String IVE_RELATIVE_PREVERIFY_PATH = ".." + File.separator + "wbrt" + File.separator + "bin";  //$NON-NLS-1$//$NON-NLS-2$
    private static final String PREVERIFY_EXECUTABLE = "preverify";  //$NON-NLS-1$
    private static final String WINDOWS_EXE_POSTFIX = ".exe"; //$NON-NLS-1$
    private static final String CLASSPATH = "-classpath"; //$NON-NLS-1$
    private static final String DESTDIR = "-d"; //$NON-NLS-1$
    private static final String CLDC = "-cldc"; //$NON-NLS-1$
    private static final String NOFINALIZE = "-nofinalize"; //$NON-NLS-1$
    private static final String NONATIVE = "-nonative"; //$NON-NLS-1$
    private static final String NOFP = "-nofp"; //$NON-NLS-1$
    
    /**
     * Each flag adds one switch to the preverify command when true; all default to false when no
     * setter is called.
     */
    private boolean fCldc;
    private boolean fNofinalize;
    private boolean fNonative;
    private boolean fNofp;
    /**
     * Null until setJarFile is called; checkValidity fails the build in that case before any file
     * is touched.
     */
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
     * Standard ant task method.
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        try {
            checkValidity();
            // Clears leftovers from an earlier run, so files that are no longer in the jar are not
            // packed into the new one.
            recursiveDelete(getPreverifyDir());
            unpackage();
            runPreverify();
            // The jar is deleted only once preverify has succeeded, before the repackage writes
            // a new jar at the same location.
            fJarFile.delete(true, new NullProgressMonitor());
            repackage();
            // If any earlier step throws, this cleanup is skipped and the folder stays until the
            // next run clears it at the start.
            recursiveDelete(getPreverifyDir());
            
            // The jar was rewritten through java.io by the Zip task rather than through the
            // workspace API, so its parent container is refreshed.
            refreshOutputFolder(fJarFile.getParent());
        } catch (IOException e) {
            throw new BuildException(e.getMessage());
        } catch (CoreException e) {
            throw new BuildException(e.getMessage());
        }
    }
    
    /**
     * Internal method. Get the preverify executable. 
     */
    private String getPreverifyExecutable() throws BuildException {
        String path = getIveDir() + File.separator + IVE_RELATIVE_PREVERIFY_PATH;
        String exe = path + File.separator + PREVERIFY_EXECUTABLE;
        // The bare name is tried first for hosts without extensions, then the same path with
        // ".exe"; if neither exists, the build fails naming the folder searched.
        if (new File(exe).exists()) {
            return exe;
        }
        exe += WINDOWS_EXE_POSTFIX;
        if (new File(exe).exists()) {
            return exe;
        }
        String msgformat = Messages.getString("Preverify_executable_is_not_available_in_{0}_6"); //$NON-NLS-1$
        String[] msgargs = {path};
        String msg = MessageFormat.format(msgformat, msgargs); 
        throw new BuildException(msg);
    }
    
    private void checkValidity() throws BuildException {
        if (fJarFile == null) {
            throw new BuildException(Messages.getString("PreverifyTaskNo_jarfile_specified_11")); //$NON-NLS-1$
        }
    }
    
    /**
     * Builds the preverify classpath from the project's resolved classpath. A workspace archive
     * contributes its location; another root backed by a workspace resource contributes its
     * project's output folder, not its source folder.
     * Duplicates are dropped, and entries are joined with the platform path separator, for example
     * "a" and "b" give "a:b" on Unix. An empty classpath gives an empty string.
     */
    private String getClasspath() throws CoreException {
        List resolvedEntries = new ArrayList();

        IJavaProject project = JavaCore.create(getIProject());
        IClasspathEntry[] entries = project.getResolvedClasspath(true);
        for (int i = 0; i < entries.length; i++) {
            IPackageFragmentRoot[] roots = project.getPackageFragmentRoots(entries[i]);
            for (int j = 0; j < roots.length; j++) {
                String osPath = null;
                // A root with no workspace resource falls to the last branch even when it is an
                // archive.
                if (roots[j].isArchive() && roots[j].getCorrespondingResource() != null) {
                    osPath = roots[j].getCorrespondingResource().getLocation().toOSString();
                } else if (roots[j].getCorrespondingResource() != null) {
                    IProject p = roots[j].getCorrespondingResource().getProject();
                    IJavaProject jp = JavaCore.create(p);
                    if (jp.exists()) {
                        // The output location is workspace-relative and begins with the project
                        // name, so that segment is dropped to get a folder inside p; for example
                        // "/proj/bin" becomes folder "bin" of proj.
                        osPath = p.getFolder(jp.getOutputLocation().removeFirstSegments(1)).getLocation().toOSString();
                    }
                } else {
                    // Roots outside the workspace, such as external jars, use the classpath
                    // entry's path unchanged.
                    osPath = entries[i].getPath().toOSString();
                }
                // Several source folders of one project map to the same output folder, so this
                // check keeps that folder from being listed more than once.
                if (osPath != null && !resolvedEntries.contains(osPath)) {
                    resolvedEntries.add(osPath);
                }
            }
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < resolvedEntries.size(); i++) {
            if (i > 0) {
                result.append(File.pathSeparatorChar);
            }
            result.append((String)resolvedEntries.get(i));
        }
        return result.toString();
    }
        
    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory; a path that does not exist is neither a directory nor deletable, so nothing
     * happens.
     */
    private void recursiveDelete(File f) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            for (int i = 0; i < children.length; i++) {
                recursiveDelete(children[i]);
            }
        }
        f.delete();
    }
    
    private File getPreverifyDir() {
        // Recomputed on each call but always resolves to the same ".preverify" folder beside the
        // jar.
        IFolder f = fJarFile.getParent().getFolder(new Path(".preverify")); //$NON-NLS-1$
        return new File(f.getLocation().toOSString());
    }
    
    private void unpackage() {
        // The nested task is given this task's project, name and location so that it runs in the
        // same Ant project and its log output and errors appear under this task.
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
    
    private void repackage() {
        // With the preverify folder as basedir, every file under it goes into the new jar, both
        // the preverified classes and any non-class entries unpacked from the old jar.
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
        // Argument order is the executable, -classpath and its value, -d and the output folder,
        // the optional switches, then the folder to process last.
        cmdArgs.add(getPreverifyExecutable());
        
        cmdArgs.add(CLASSPATH);
        cmdArgs.add(getClasspath());
        
        cmdArgs.add(DESTDIR);
        cmdArgs.add(getPreverifyDir().getPath());

        // Time to add the optional flags
        if (fNofp) {
            cmdArgs.add(NOFP);
        }

        if (fCldc) {
            cmdArgs.add(CLDC);
        }
        
        if (fNofinalize) {
            cmdArgs.add(NOFINALIZE);
        }
        
        if (fNonative) {
            cmdArgs.add(NONATIVE);
        }
        
        // Finally add the source directory to operate on
        cmdArgs.add(getPreverifyDir().getPath());
        run(cmdArgs);
    }
}
