package com.ibm.ive.examples.clhttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// represents a directory being served over HTTP
public class PathElementDirectory extends PathElement {
    File directory;

    public PathElementDirectory(File directory) {
	super();
	this.directory = directory;
    }

    // return the specified classfile, or null if it is not available
    public byte[] getContent(String fileName) {
        File file = new File(directory, fileName);
	if (!file.exists())
	    return null;
	try {
	    // refuse files that resolve to a location outside of the directory
	    String dirPath = directory.getCanonicalPath();
	    // The trailing separator stops a sibling such as "/a/bc" from matching the directory
	    // "/a/b".
	    if (!dirPath.endsWith(File.separator))
		dirPath += File.separator;
	    // Canonical paths resolve ".." and links, so "../x" resolving outside the directory is
	    // refused.
	    if (!file.getCanonicalPath().startsWith(dirPath))
		return null;
	    return readFully(new FileInputStream(file));
	} catch (IOException e) {
	    return null;
	}
    }
}
