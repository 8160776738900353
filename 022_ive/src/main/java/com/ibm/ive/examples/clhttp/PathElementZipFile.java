/*
 * Serves path entries from a zip archive opened once in the constructor. getContent reads the
 * named entry whole, or returns null when the archive failed to open, the entry is absent or
 * reading fails.
 */
package com.ibm.ive.examples.clhttp;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PathElementZipFile extends PathElement {
    ZipFile zipFile;

    public PathElementZipFile(File zipFile) {
	super();
	try {
	    this.zipFile = new ZipFile(zipFile);
	} catch (IOException e) {
	    System.out.println("Error opening zip file: " + zipFile);
	}
    }

    public byte[] getContent(String fileName) {
	if (zipFile == null)
	    return null; // warning has been printed
	ZipEntry zipEntry = zipFile.getEntry(fileName);
	if (zipEntry == null) 
	    return null;
	try {
	    return readFully(zipFile.getInputStream(zipEntry));
	} catch (IOException e) {
	    return null;
	}
    }
}
