package com.ibm.ive.j9.runtimeinfo.parser;

import org.eclipse.core.runtime.IPath;

/**
 * Points to an error source in a file. A line of -1 means no line is known.
 */
public class FileLocator {
	private IPath filename;
	private long line;

	public FileLocator(IPath theFilename) {
		this(theFilename, -1);
	}

	public FileLocator(IPath theFilename, long lineNum) {
		this.filename = theFilename;
		this.line = lineNum;
	}
	
	/**
	 * Returns the line in the file, or -1 if none
	 */
	public long getLine() {
		return line;
	}
	
	/**
	 * True iff there is a line number
	 */
	public boolean hasLine() {
		if(line != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the filename
	 */
	public IPath getFilename() {
		return filename;
	}
}
