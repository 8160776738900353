package com.ibm.ive.installhandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for copying streams and removing files during feature installation.
 */
public class FileUtil {
    public static int bufferSize = 8192;

    public static void copyStream(InputStream iStream, OutputStream oStream) throws IOException {
        if (iStream == null || oStream == null) {
            return;
        }
        byte[] buffer = new byte[bufferSize];
        int read = iStream.read(buffer);

        // Stops on any count of zero or less, not only the end-of-stream -1; the streams are not
        // closed here.
        while (read > 0) {
            oStream.write(buffer, 0, read);
            read = iStream.read(buffer);
        }
    }

	/**
	 * Nothing is removed now; each entry and the folder itself are only scheduled for removal when
	 * the JVM exits.
	 */
	public static void deleteFiles(File path ) throws IOException {
	
		// delete folder when it's empty: the JVM deletes in reverse order of registration, so the
		// folder is registered before its children and removed after them.
		path.deleteOnExit();
		// listFiles() returns null when path is not a directory or cannot be read, so the loop
		// then throws NullPointerException.
		File[] children = path.listFiles();
		for (int i = 0; i < children.length; i++) {
			if(children[i].isDirectory()) {
				// The recursion registers the subfolder before its children, so the JVM removes
				// them first and the folder is empty by then.
				deleteFiles(children[i]);
			}
			String message = Messages.getFormattedString("fileutil.deleting.file", new String[]{children[i].getPath()});
			InstallHandlerLog.logCons("deleteFiles", message);
			children[i].deleteOnExit();
		}
	}

    private void deleteFile(File dstDir, String fileName) {
        File fileToDelete = new File(dstDir.getPath() + File.separator + fileName);
		String action = Messages.getString("fileutil.unzip.file") ; //$NON-NLS-1$
		// A missing file is logged as skipped rather than treated as a failure.
		if(!fileToDelete.exists()) {
			String message = Messages.getFormattedString("fileutil.deletion.skipped", new String[]{fileToDelete.getAbsolutePath()});
			InstallHandlerLog.logCons(action, message);
			return;
		}
		if (fileToDelete.delete()) {
			String message = Messages.getFormattedString("fileutil.deletion.success", new String[]{fileToDelete.getAbsolutePath()});
			InstallHandlerLog.logCons(action, message);
		}
		else {
            String message = Messages.getFormattedString("fileutil.deletion.failure", new String[]{fileToDelete.getAbsolutePath()});
			InstallHandlerLog.logCons(action, message);
		}
    }
 
}
