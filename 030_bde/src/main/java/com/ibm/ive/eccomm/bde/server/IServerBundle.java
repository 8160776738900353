/*
 * Describes a bundle kept on a bundle server. As both a server element and a bundle, it also gives
 * the platform it is built for (processor, OS and version, VM, implementation type, endian,
 * address length, language, country), its size, enabled state and URI. Its resources, manifest and
 * ive attributes are read through calls that may fail with a BundleException.
 */
package com.ibm.ive.eccomm.bde.server;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.IBundle;
import java.io.InputStream;
import java.util.Dictionary;

/**
 * <code>IServerBundle</code> is a bundle stored on a bundle server, with the platform it is built for.
 */
public interface IServerBundle extends IBundleServerElement, IBundle {

	public int getBundleType();
	public Dictionary getResources() throws BundleException;
	public InputStream getManifest() throws BundleException;
	public String getAddressLength();
	public boolean isEnabled();
	public String getCountry();
	public String getEndian();
	public String getImplType();
	public String getLanguage();
	public String getName();
	public String getOS();
	public String getOSVersion();
	public String getProcessor();
	public String getURI();
	public String getVersion();
	public String getVM();
	public int getSize();
	public Dictionary getIveAttrs() throws BundleException;
	public String getExportName();
}
