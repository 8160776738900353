package com.ibm.pvc.reliablefile;

import java.io.File;

/**
 * A file written so that a crash while writing never loses its last complete content: a new
 * content is written beside the file (".new") and only then replaces it, the old content being
 * kept as ".bak" until the replacement is in place.
 */
public class ReliableFile {

	static final String NEW_SUFFIX = ".new";
	static final String BACKUP_SUFFIX = ".bak";

	private ReliableFile() {
	}

	/**
	 * @return the file holding the last complete content, or null when there is none
	 */
	static File getInputFile(File file) {
		// The file itself takes precedence; ".bak" is read only when a write stopped between
		// moving the file aside and putting the new content in place.
		if (file.exists())
			return file;
		File backup = new File(file.getPath() + BACKUP_SUFFIX);
		if (backup.exists())
			return backup;
		// A leftover ".new" is never read, since its content may be incomplete.
		return null;
	}

	/**
	 * @return true when the file, or its last complete content, exists
	 */
	public static boolean exists(File file) {
		return getInputFile(file) != null;
	}
}
