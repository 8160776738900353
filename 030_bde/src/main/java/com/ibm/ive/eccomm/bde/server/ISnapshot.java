package com.ibm.ive.eccomm.bde.server;

/**
 * <code>ISnapshot</code> is a snapshot stored on a bundle server: a named set of bundles for one platform.
 */
public interface ISnapshot extends IBundleServerElement, IBundleListProvider {

	public String getDescription();
	/**
	 * The platform getters mirror IServerBundle's.
	 */
	public String getAddressLength();
	public String getCountry();
	public String getEndian();
	public String getImplType();
	public String getLanguage();
	public String getName();
	public String getOS();
	public String getOSVersion();
	public String getProcessor();
	public String getURI();
	public String getVM();
}
