package com.ibm.ive.installhandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility for deleting and copying files
 */
public class FileUtil
{
	// Internal buffer size
	public static int bufferSize = 8*1024;

	/**
	 * Mark the given directory and everything below it for deletion
	 * when the virtual machine exits.
	 * @param source		the directory to delete
	 */
	public static void deleteFiles(File source)
		throws IOException
	{
		// deleteOnExit removes files in reverse order of registration, so the directory itself is
		// registered first and is deleted only after everything below it.
		source.deleteOnExit();
		// source must be an existing, readable directory, because listFiles returns null
		// otherwise.
		File fileList[] = source.listFiles();
		
		// recurse through the sub directories
		for(int i=0; i< fileList.length; i++) {
			if (fileList[i].isDirectory() ) {
				// Each subdirectory is registered before its contents, so it is emptied before it
				// is deleted.
				deleteFiles(fileList[i]);
			}
			WSDDInstallHandler.logCons("deleteFiles",""
					.concat("deleting ")
					.concat(fileList[i].getPath())); 
			fileList[i].deleteOnExit();
		}
	}
	
	private void deleteFile(File baseDir, String fileName) {
		// build the file spec from the base directory and the file name,
		// then delete it and log the outcome.
		File file = new File(baseDir.getPath()
                .concat(File.separator)
                .concat(fileName)
            );
		// A missing file is logged and skipped rather than treated as an error.
		if (!file.exists()) {
			WSDDInstallHandler.logCons("unzip file: ",""
					.concat("delete skipped for non-existant file: ")
					.concat(file.getAbsolutePath())); 
			return;
		}
		boolean rc = file.delete();
		if (rc) {
			WSDDInstallHandler.logCons("unzip file: ",""
				.concat("file deleted: ")
				.concat(file.getAbsolutePath()));
		}
		else {
			WSDDInstallHandler.logCons("unzip file: ",""
					.concat("unable to delete file: ")
					.concat(file.getAbsolutePath()));
		}
	}

	/**
	 * Read bytes from ins and write them to outs
	 * @param ins		the source stream to copy from
	 * @param outs		the target stream to copy to
	 */
	public static void copyStream(InputStream ins, OutputStream outs)
		throws IOException
	{
		byte[] content = new byte[bufferSize];
		
		int len = ins.read(content);
		// Copying ends when read returns -1 at end of stream. Neither stream is closed here, so
		// the caller keeps ownership of both.
		while(len > 0) {
			outs.write(content, 0, len);
			len = ins.read(content);
		}
	}

}
