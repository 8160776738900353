package com.ibm.ive.eccomm.bde.base;

import java.io.InputStream;
import java.util.Dictionary;

import org.eclipse.core.runtime.IAdaptable;

/**
 * <code>IBundle</code> is a bundle as a client or a bundle server holds it: a name, its
 * manifest, its IVEATTRS.XML attributes and its IVERES.XML resources.
 */
public interface IBundle extends IAdaptable {

	/**
	 * @return the bundle's name
	 */
	public String getName();

	/**
	 * @return the bundle's manifest (META-INF/MANIFEST.MF)
	 */
	public InputStream getManifest() throws BundleException;

	/**
	 * @return the bundle's attributes (IVEATTRS.XML), key to value
	 */
	public Dictionary getIveAttrs() throws BundleException;

	/**
	 * @return the bundle's resource definitions (IVERES.XML), name to value
	 */
	public Dictionary getResources() throws BundleException;
}
