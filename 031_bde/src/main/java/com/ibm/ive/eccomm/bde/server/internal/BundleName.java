/*
 * Pairs a bundle name string with the server that listed it, and reports itself as the BUNDLE_NAME
 * object type. Asking it for its bundles goes back to that same server's listBundlesByName, which
 * sends a ListBundles query built from getName().
 */
package com.ibm.ive.eccomm.bde.server.internal;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IServerBundle;

import org.eclipse.core.runtime.PlatformObject;

/**
 * The name of a bundle on the server.
 * 
 */
public class BundleName extends PlatformObject implements IBundleName {
    
    /**
     * The name exactly as the server returned it. It is sent back unchanged in later queries.
     */
    private String name;
    private IBundleServer server;
    
    public BundleName(String name, IBundleServer server) {
        this.name = name;
        this.server = server;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleName#getName()
     */
    public String getName() {
        return this.name;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleName#getBundleServer()
     */
    public IBundleServer getBundleServer() {
        return this.server;
    }

    /**
     * @see com.ibm.ive.eccomm.bde.server.IBundleName#getType()
     */
    public int getType() {
        return BUNDLE_NAME;
    }
    
    /**
     * Makes a network round trip on every call, because nothing is cached here. BundleException
     * from the server request propagates to the caller.
     */
    public IServerBundle[] getBundles() throws BundleException {
        return this.server.listBundlesByName(this);
    }

}
