/*
 * Base for Ant tasks that turn image files into another format: subclasses supply the target
 * extension and the per-file conversion. execute first validates the attributes, then fills a
 * source-to-destination map from the single file and from every fileset, hands that map to
 * doFileOperations, and clears destDir. Destination names keep the source's relative path, or only
 * its file name when flatten is set, with the extension replaced. Subclasses read the map, the
 * destination directory and the log level through the protected getters.
 */
package com.ibm.ive.egfx.tools.ant;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.util.FileNameMapper;
import org.apache.tools.ant.util.FlatFileNameMapper;
import org.apache.tools.ant.util.IdentityMapper;

/**
 * The basic functionality for moving from one format to another.
 * 
 * Accepts a set of files.  This is similar to the 'copy' task except it replaces
 * the extension with either efrm or bif.
 * A single file is only converted if its timestamp is later than the existing target.
 */

public abstract class AbstractConversion extends Task
{
    private File file = null;
    private File destDir = null;

    private Vector filesets = new Vector();
    private boolean flatten = false;
    /**
     * Log level for messages that subclasses send through getVerbosity; verbose=true raises it to
     * MSG_INFO so those messages show in a normal build.
     */
    private int verbosity = Project.MSG_VERBOSE;

    /**
     * Maps each source File to its destination File; filled by execute and scan, then read by
     * subclasses in doFileOperations.
     */
    private Hashtable fileCopyMap = new Hashtable();
    private Hashtable dirCopyMap = new Hashtable();

    public void setFile(File file) {
        this.file = file;
    }

    public void setTodir(File destDir) {
        this.destDir = destDir;
    }

    protected File getDestDir()
    {
        return destDir;
    }
    
    public void setFlatten(boolean flatten) {
        this.flatten = flatten;
    }

    public void setVerbose(boolean verbose) {
        if (verbose) {
            verbosity = Project.MSG_INFO;
        } else {
            verbosity = Project.MSG_VERBOSE;
        }
    }

    protected int getVerbosity()
    {
        return verbosity;
    }
    
    public void addFileset(FileSet set) {
        filesets.addElement(set);
    }

    protected void validateAttributes() throws BuildException {

        // At least one source and a destination directory are required; a directory given as file
        // is rejected, while a file that does not exist yet passes here and fails later in
        // execute.
        if (file == null && filesets.size() == 0) {
            throw new BuildException("Specify at least one source - a file or a fileset.");
        }

        if (destDir == null) {
            throw new BuildException("destdir must be set.");
        }

        if (file != null) {
            if (file.exists() && file.isDirectory()) {
                throw new BuildException("Use a fileset to copy directories.");
            }                    
        }
    }

    /**
     * Keeps only names the mapper maps to non-null, then pairs each source under fromDir with its
     * first mapped name, given the target extension, under toDir. Example with extension bif:
     * img/logo.gif maps to toDir/img/logo.bif with flatten off, and to toDir/logo.bif with flatten
     * on. An existing key is overwritten.
     */
    protected void buildMap(File fromDir, File toDir, String[] names, FileNameMapper mapper, Hashtable map) {

        String[] toCopy = null;
        Vector v = new Vector();
        for (int i=0; i<names.length; i++) {
            if (mapper.mapFileName(names[i]) != null) {
                v.addElement(names[i]);
            }
        }
        toCopy = new String[v.size()];
        v.copyInto(toCopy);

        for (int i = 0; i < toCopy.length; i++) {
            File src = new File(fromDir, toCopy[i]);
            File dest = new File(toDir, setExtension(mapper.mapFileName(toCopy[i])[0]));
            map.put(src, dest);
        }
    }

    protected String setExtension(String filename) {
        // Replaces the text after the last dot: a.b.gif becomes a.b.bif, and a name with no dot,
        // such as README, gets the extension appended as README.bif.
        int index = filename.lastIndexOf('.');
        return new StringBuffer(index == -1 ? filename : filename.substring(0, index))
            .append(".").append(getFileExtension()).toString();
    }

    protected abstract String getFileExtension();

    public void execute() throws BuildException {

        validateAttributes();

        if (file != null) {

            if (!file.exists()) {
                String message = new StringBuffer("Could not find file ")
                    .append(file.getAbsolutePath())
                    .append(" to copy.").toString();  
                log(message);
                throw new BuildException(message);
            }

            File destFile = new File(destDir, setExtension(file.getName()));
            // A missing destination reports lastModified 0, so it is converted; a destination as
            // new as or newer than the source is skipped. Fileset entries are mapped without this
            // check.
            if (file.lastModified() > destFile.lastModified()) {
                fileCopyMap.put(file, destFile);
            } else {
                log(new StringBuffer().append(file).append(" omitted as ").append(destFile).append(" is up to date.").toString(), Project.MSG_VERBOSE);
            }
        }
        
        // Each fileset is resolved against the project, and its included files are mapped relative
        // to that fileset's own dir.
        for (int i = 0; i < filesets.size(); i++) {
            
            FileSet fs = (FileSet) filesets.elementAt(i);
            DirectoryScanner ds = fs.getDirectoryScanner(project);
            File fromDir = fs.getDir(project);

            String[] srcFiles = ds.getIncludedFiles();
            String[] srcDirs = ds.getIncludedDirectories();
            
	        scan(fromDir, destDir, srcFiles, srcDirs);
        }

        doFileOperations();

        // Cleared after each run, so running the same task instance again fails validation unless
        // todir is set again.
        destDir = null;
    }

    protected abstract void doFileOperations();
    
    /**
     * Chooses the mapper from flatten on each call and adds the given files to fileCopyMap.
     */
    protected void scan(File fromDir, File toDir, String[] files, String[] dirs) {

        FileNameMapper mapper = null;
        if (flatten) {
            mapper = new FlatFileNameMapper();
        } else {
            mapper = new IdentityMapper();
        }
        
        buildMap(fromDir, toDir, files, mapper, fileCopyMap);
    }
    
    protected Hashtable getFileCopyMap()
    {
        return fileCopyMap;
    }

}
