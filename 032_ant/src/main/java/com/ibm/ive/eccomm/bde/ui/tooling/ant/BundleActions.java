package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.IBundle;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This Ant task will do a particular action on all bundles located on particular bundle servers.
 * The action is specified by the <b>type</b> attribute.
 * The list of bundles and their servers are provided with a <b>bundleserverlist</b> element.
 * 
 *  <p>Example:
 *
 * The following example will remove the bundles from the target specified in the bundleserverlist element.
 * 
 * <pre>
 * &lt;bundleactions type=&quot;remove&quot;&gt;
 * 	&lt;bundleserverlist ref=&quot;bundles&quot;/&gt;
 * &lt;/bundleactions&gt;
 * </pre>
 * 
 * @see BundleServerList
 */
public class BundleActions extends Task {

	/**
	 * The enable command represents the enabling of a list of bundles
	 */	
	public static final String ENABLE = "enable"; //$NON-NLS-1$
	/**
	 * The disable command represents the disabling of a list of bundles
	 */	
	public static final String DISABLE = "disable"; //$NON-NLS-1$
	/**
	 * The remove command represents the removal of a list of bundles
	 */	
	public static final String REMOVE = "remove"; //$NON-NLS-1$

	/**
	 * Null until setType is called; execute rejects a null type before touching any server.
	 */
	protected String type = null;
	protected List bundleserverlists = new ArrayList();
	
	/**
	 * The "bundleserverlist" child element is used to pass in a
	 * BundleServerList object.  This object contains a BundleServer
	 * and an (optional) list of BundleInfo objects.  This method is
	 * called from within Ant to process this element.
	 * More than one of these elements can be given to access many bundles from 
	 * many different servers.
	 * 
	 * @param bundleserverlist a CDS bundle server target and optional BundleInfo list
	 */
	public void addBundleserverlist(BundleServerList bundleserverlist) {
		// Lists are processed in the order Ant adds them, so actions on an earlier server finish
		// before the next server is contacted.
		bundleserverlists.add(bundleserverlist);
	}
	
	/**
	 * Specifies the type of bundle action to perform.
	 * Valid bundle actions are <b>enable</b>, <b>disable</b>, <b>remove</b>
	 * 
	 * @param type a string of the bundle action to take
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Performs the bundle action on a list of bundles and a list of servers.
	 */
	public void execute() throws BuildException {
		
		if (type == null) 
			throw new BuildException(CDSBundleToolUIMessages.getString("BundleAction.error.typeNotSpecified")); //$NON-NLS-1$
		
		// for each of the bundle server lists specified
		for (Iterator iBundleserverlists = bundleserverlists.iterator(); iBundleserverlists.hasNext(); ) {
			// getBundleServer and getBundleList each resolve a reference and may throw
			// BuildException when no bundleserver child was given.
			BundleServerList bsl = (BundleServerList)iBundleserverlists.next();
			IBundleServer bundleServer = bsl.getBundleServer();
			List bundleList = bsl.getBundleList();
			
			log(CDSBundleToolUIMessages.getFormattedString("BundleAction.info.bundleActionFrom", new Object[] { type, bsl.getSubmitTarget().toString() } )); //$NON-NLS-1$

			// An empty list logs only the header line and performs no action on that server.
			int listSize = bundleList.size();
			for (int i = 0; i < listSize; i++) {
				IServerBundle serverBundle = (IServerBundle)bundleList.get(i);
			
				log(CDSBundleToolUIMessages.getFormattedString("BundleAction.info.actionBundle", new Object[] { type, serverBundle.getName() } )); //$NON-NLS-1$
				
				try {
					// The type is compared case-insensitively, so "Remove" and "REMOVE" both
					// remove. Any other value throws on the first bundle only, so a list with no
					// bundles never reports an invalid type.
					if (type.equalsIgnoreCase(REMOVE))
						bundleServer.removeBundle(serverBundle);
					else
						if (type.equalsIgnoreCase(ENABLE))
							bundleServer.updateBundleStatus(serverBundle, true);
						else
							if (type.equalsIgnoreCase(DISABLE))
								bundleServer.updateBundleStatus(serverBundle, false);
							else
								throw new BuildException(CDSBundleToolUIMessages.getFormattedString("BundleAction.error.invalidAction", type)); //$NON-NLS-1$
				}
				catch (BundleException e) {
					// A failure on one bundle stops the whole task; bundles already handled on
					// this or earlier servers stay changed.
					throw new BuildException(CDSBundleToolUIMessages.getFormattedString("BundleAction.error.actionBundle", new Object[] { type, serverBundle.getName() } ), e ); //$NON-NLS-1$
				}				
			}
		}
	}
}
