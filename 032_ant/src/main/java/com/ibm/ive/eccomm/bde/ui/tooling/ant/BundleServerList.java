package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.server.IBundleListProvider;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.DataType;

/**
 * This class represents a data definition for a list of bundles and a target.
 * The bundles are obtained from the server and the target will be used as
 * the bundle server to connect to.
 * 
 * @see CDSServerTarget
 */
public class BundleServerList extends DataType {

	protected List bundles = new ArrayList();
	
	protected CDSServerTarget target = null;
	
	/**
	 * The "bundleserver" child element is used to pass in a
	 * BundleServer object.  This object contains all attributes
	 * needed to identify and connect to a BDE server.  This
	 * method is called from within Ant to process this element.
	 * Only one of these elements can be given.
	 * 
	 * @param bundleserver target/server infomation
	 * @throws BuildException if more than one BundleServer object is specified
	 */
	public void addBundleserver(CDSServerTarget bundleserver) {
		// A second bundleserver child is rejected at parse time, so each list talks to exactly one
		// server.
		if (target == null)
			target = bundleserver;
		else
			throw new BuildException(CDSBundleToolUIMessages.getString("BundleServerList.error.moreThanOneBundleServer")); //$NON-NLS-1$
	}

	/**
	 * The "bundleinfo" child element is used to pass in a
	 * BundleInfo object.  This object describes a bundle by which to
	 * search for in a bundleserver.
	 * This method is called from within Ant to process this element.
	 * More than one of these elements can be given to specify multiple bundles.
	 * 
	 * @param bundleinfo information about bundle to search for
	 */
	public void addBundleinfo(BundleInfo bundleinfo) {
		bundles.add(bundleinfo);
	}
	
	/**
	 * Gets the bundle server of this list.
	 * 
	 * @return IBundleServer the bundle server
	 */
	public IBundleServer getBundleServer() {

		BundleServerList bsl = getDereferencedObject();

		// Both getBundleServer and getSubmitTarget fail the same way when no bundleserver child
		// exists.
		if (bsl.target == null)
			throw new BuildException(CDSBundleToolUIMessages.getString("BundleServerList.error.bundleServerNotSpecified")); //$NON-NLS-1$

		// verify that the target is of type IBundleServer
		ITarget iTarget = bsl.target.getTarget();
		if (iTarget instanceof IBundleServer)
			return (IBundleServer)iTarget;
		
		throw new BuildException(CDSBundleToolUIMessages.getString("BundleServerList.error.bundleServerNotValid")); //$NON-NLS-1$
	}

	
	/**
	 * Gets a list of bundles from the given BundleInfo elements.
	 * 
	 * @return List containing IServerBundle objects which matches the given BundleInfo elements
	 */
	public List getBundleList() {
		
		BundleServerList bsl = getDereferencedObject();
		
		List bundleList = new ArrayList();
		// Uses the dereferenced list's target through getBundleServer, which dereferences again
		// itself.
		IBundleServer bundleServer = getBundleServer();

		// With no bundleinfo children the result is empty, so no bundle is acted on; there is no
		// implicit match-all.
		for (Iterator iBundles = bsl.bundles.iterator(); iBundles.hasNext(); ) {
			BundleInfo bundleInfo = (BundleInfo)iBundles.next();
			
			IBundleName bundleNames[];
			try {
				// The names are fetched again for every BundleInfo, so one server round trip
				// happens per bundleinfo element.
				bundleNames = bundleServer.listBundleNames();
			} catch (BundleException e) {
				throw new BuildException(CDSBundleToolUIMessages.getString("BundleServerList.error.listBundleNames"), e); //$NON-NLS-1$
			}			
			// A null array from the server is treated like no bundles.
			if (bundleNames != null) {
				for (int i = 0; i < bundleNames.length; i++)
					matchBundle(bundleInfo, bundleNames[i], bundleList);
			}
		}
		
		return bundleList;		
	}

	/**
	 * Gets the submit target of the bundle server list
	 *
	 * @return ISubmitTarget containing the target server information
	 */
	public ISubmitTarget getSubmitTarget() {
		
		BundleServerList bsl = getDereferencedObject();
		
		if (bsl.target == null)
			throw new BuildException(CDSBundleToolUIMessages.getString("BundleServerList.error.bundleServerNotSpecified")); //$NON-NLS-1$

		return bsl.target;
	}

	/**
	 * Finds a bundle that matches a given bundle name
	 *
	 * @param bi bundle information to match in bundle list
	 * @param bn the bundle name in the bundle list
	 * @param matchBundleList the bundles that are matched
	 */
	protected void matchBundle(BundleInfo bi, IBundleName bn, List matchBundleList) {
		// The name test uses exact, case-sensitive equality unless the name is "*".
		if (bi.getName().equals("*") || bi.getName().equals(bn.getName())) { //$NON-NLS-1$
			// check other criteria
			IServerBundle serverBundles[];
			try {
				// Assumes every IBundleName from the server also implements IBundleListProvider;
				// otherwise ClassCastException.
				serverBundles = bn.getBundles();
			} catch (BundleException e) {
				throw new BuildException(CDSBundleToolUIMessages.getString("BundleServerList.error.listServerBundle"), e); //$NON-NLS-1$
			}
			for (int i = 0; i < serverBundles.length; i++) {
				IServerBundle serverBundle = serverBundles[i];
				// All three criteria must hold. For example, type 0 with endian "*" and version
				// "*" keeps only bundles whose type is 0.
				if ((bi.getType() == -1 || bi.getType() == serverBundle.getBundleType())
						&& (bi.getEndian().equals("*") || bi.getEndian().equals(serverBundle.getEndian())) //$NON-NLS-1$
						&& (bi.getVersion().equals("*") || bi.getVersion().equals(serverBundle.getVersion())) //$NON-NLS-1$
						&& !matchBundleList.contains(serverBundle)) {
					matchBundleList.add(serverBundle);
				}					
			}
		}
	}
	
	protected BundleServerList getDereferencedObject() {
		if (!isReference())
			return this;
		
		// Throws BuildException if the refid does not name a BundleServerList.
		return (BundleServerList) getCheckedRef(BundleServerList.class, "bundleserverlist"); //$NON-NLS-1$
	}
}
