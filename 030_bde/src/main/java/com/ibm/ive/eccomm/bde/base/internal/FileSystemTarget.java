/*
 * Exports bundle files into a directory on the local file system. The path-based uploadBundle
 * opens the source file and passes its stream to the stream-based uploadBundle. That method copies
 * the stream into the directory in chunks through a buffer held by the instance. An optional
 * target file name replaces the source's base name but keeps its extension. Equality and toString
 * depend only on the directory path.
 */
package com.ibm.ive.eccomm.bde.base.internal;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.ITarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;

public class FileSystemTarget extends PlatformObject implements ITarget {
	protected IPath fTargetPath;
	protected IPath fTargetFile = null;
	protected byte fBuffer[] = new byte[ BUFFER_SIZE ];
	private static final int BUFFER_SIZE = 8192;
	
	public FileSystemTarget( String targetPathString ) {
		this( new Path( targetPathString ));
	}
	
	public FileSystemTarget( IPath targetPath ) {
		fTargetPath = targetPath;
	}
	
	public FileSystemTarget( IPath targetPath, String targetFile ) {
		fTargetPath = targetPath;
		// "bundle.jar" is stored as "bundle". A null or empty name leaves fTargetFile null, so
		// uploads keep the source file's own name.
		if (targetFile != null && targetFile.length() > 0)
			fTargetFile = new Path(targetFile).removeFileExtension();
	}

	public IPath getPath() {
		return fTargetPath;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.base.ITarget#uploadBundle(IPath, boolean)
	 */
	public void uploadBundle(IPath src, boolean replace) throws BundleException {
		File srcFile = src.toFile();
		try {
			FileInputStream inStream = new FileInputStream(srcFile);
			// With fTargetFile "bundle", the source "x/foo.jar" is written as "bundle.jar".
			if (fTargetFile == null) 
				uploadBundle(inStream, srcFile.getName(), replace);
			else 
				uploadBundle(inStream, fTargetFile.toString() + "." + src.getFileExtension(), replace);
			inStream.close();
		}
		catch (IOException e) {
			throw new BundleException(
				CDSBundleCoreMessages.getFormattedString("FileSystemTarget.Upload_Failed",
					new String[] {
						srcFile.getName(),
						fTargetPath.toString()}),
				e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.base.ITarget#uploadBundle(InputStream, String, boolean)
	 */
	public void uploadBundle(InputStream bundleStream, String name, boolean replace)
		throws BundleException {
		
		File targetFile = fTargetPath.append(name).toFile();
		
		// An existing file is refused unless replace is true; when replace is true, the
		// FileOutputStream overwrites it.
		if (targetFile.exists() && !replace)
			throw new BundleException(
				CDSBundleCoreMessages.getFormattedString(
					"FileSystemTarget.Replace_Failed",
					new String[] { name, fTargetPath.toString()}),
				null);

		try {
			FileOutputStream outStream = new FileOutputStream(targetFile);
			int count = 0;

			while (true) {
				// read returns -1 at end of stream, which ends the loop; only the bytes actually
				// read are written.
				count = bundleStream.read(fBuffer);
				if (count < 0)
					break;

				outStream.write(fBuffer, 0, count);
			}

			outStream.close();
		} catch (IOException e) {
			throw new BundleException(
				CDSBundleCoreMessages.getFormattedString(
					"FileSystemTarget.Upload_Failed",
					new String[] { name, fTargetPath.toString()}),
				e);
		}
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return fTargetPath.toString();
	}

	/**
	 * Targets match when their directory paths are equal, whatever their target file names;
	 * TargetManager's duplicate check and list removal depend on this path comparison.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof FileSystemTarget) {
			FileSystemTarget target = (FileSystemTarget) obj;
			if (target.getPath().equals(getPath())) {
				return true;
			}
		}
		
		return false;
	}

}
