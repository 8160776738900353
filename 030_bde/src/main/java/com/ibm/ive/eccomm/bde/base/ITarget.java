package com.ibm.ive.eccomm.bde.base;

import java.io.InputStream;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;

/**
 * <code>ITarget</code> is a place bundles are submitted to: a file system
 * directory or a bundle server.
 */
public interface ITarget extends IAdaptable {

	/**
	 * Upload the bundle file at the given path.
	 * @param replace whether an existing bundle of that name is replaced
	 */
	public void uploadBundle(IPath path, boolean replace) throws BundleException;

	/**
	 * Upload the bundle read from the stream under the given file name.
	 * @param replace whether an existing bundle of that name is replaced
	 */
	public void uploadBundle(InputStream stream, String name, boolean replace) throws BundleException;
}
