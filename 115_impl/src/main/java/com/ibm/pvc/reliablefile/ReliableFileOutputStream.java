/*
 * Writes all bytes to a .new file beside the target; close moves the old file to .bak, renames
 * .new onto the target, then deletes .bak.
 */
package com.ibm.pvc.reliablefile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * Writes a new content of a ReliableFile; the content replaces the old one on close.
 */
public class ReliableFileOutputStream extends FilterOutputStream {

	private File file;
	private File newFile;
	private boolean closed;

	public ReliableFileOutputStream(File file) throws IOException {
		super(null);
		this.file = file;
		newFile = new File(file.getPath() + ReliableFile.NEW_SUFFIX);
		out = new FileOutputStream(newFile);
	}

	/**
	 * Writes the whole range in one call instead of FilterOutputStream's byte-by-byte loop.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	public void close() throws IOException {
		if (closed)
			return;
		closed = true;
		out.close();
		File backup = new File(file.getPath() + ReliableFile.BACKUP_SUFFIX);
		if (file.exists()) {
			// An old .bak is removed first, since renameTo can fail when the destination already
			// exists.
			backup.delete();
			if (!file.renameTo(backup))
				throw new IOException("Cannot replace " + file);
		}
		if (!newFile.renameTo(file))
			throw new IOException("Cannot write " + file);
		backup.delete();
	}
}
