/*
 * Opens a FileInputStream on the file that ReliableFile.getInputFile picks, either the file itself
 * or else its .bak copy, and passes reads straight through.
 */
package com.ibm.pvc.reliablefile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;

/**
 * Reads the last complete content of a ReliableFile.
 */
public class ReliableFileInputStream extends FilterInputStream {

	public ReliableFileInputStream(File file) throws FileNotFoundException {
		super(new FileInputStream(open(file)));
	}

	private static File open(File file) throws FileNotFoundException {
		File in = ReliableFile.getInputFile(file);
		// Neither file exists, so this fails before any stream is opened.
		if (in == null)
			throw new FileNotFoundException(file.getPath());
		return in;
	}
}
