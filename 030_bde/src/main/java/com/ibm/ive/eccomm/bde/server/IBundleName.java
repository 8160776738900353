package com.ibm.ive.eccomm.bde.server;

/**
 * <code>IBundleName</code> represents a unique bundle name on a server.
 * @see com.ibm.ive.eccomm.bde.server.IBundleServer
 */
public interface IBundleName extends IBundleServerElement, IBundleListProvider {
	/**
	 * The unique bundle name.  This identifier defines "the same bundle".  If you update a bundle with the same name, it will overwrite the previous bundle of the same name.  
	 * @return String The name of the bundle.
	 */
	public String getName();
}
