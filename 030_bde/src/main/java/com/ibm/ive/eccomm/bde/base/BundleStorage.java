package com.ibm.ive.eccomm.bde.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.PlatformObject;

/**
 * Read-only storage over the contents of a bundle file (its manifest, attributes or
 * resources) as a client or server handed them out. The stream is read once, when
 * the storage is made, so the contents can be opened any number of times.
 */
public class BundleStorage extends PlatformObject implements IStorage {

	private byte[] fContents;
	private String fName;

	/**
	 * The stream is read fully and closed here. The caller must not use it afterwards.
	 */
	public BundleStorage(InputStream contents, String name) throws BundleException {
		fName = name;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null stream gives an empty storage rather than an error.
		if (contents != null) {
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = contents.read(buffer)) >= 0)
					out.write(buffer, 0, count);
				contents.close();
			} catch (IOException e) {
				// The IOException travels on as the cause of the BundleException.
				throw new BundleException(e.getMessage(), e);
			}
		}
		fContents = out.toByteArray();
	}

	public InputStream getContents() throws CoreException {
		// Each call gets a new stream over the same bytes, so callers can read the contents again.
		return new ByteArrayInputStream(fContents);
	}

	public IPath getFullPath() {
		// The contents have no workspace path.
		return null;
	}

	public String getName() {
		return fName;
	}

	public boolean isReadOnly() {
		return true;
	}
}
