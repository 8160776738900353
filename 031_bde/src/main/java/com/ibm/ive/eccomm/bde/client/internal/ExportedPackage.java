package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.base.IBundle;
import com.ibm.ive.eccomm.bde.client.IExportedPackage;
import com.ibm.pvc.messaging.Node;

import org.eclipse.core.runtime.PlatformObject;

/**
 * Represents a package exported by a bundle and its importers.
 */
public class ExportedPackage extends PlatformObject implements IExportedPackage {

	/**
	 * Filled once from the node, and there are no setters.
	 */
	private String name;
	private String version;
	private boolean isRemovalPending;
	private IBundle exporting;
	private IBundle[] importing;

	/**
	 * Constructor
	 * 
	 * @param node Node with details for this exported package.
	 * @param client Client associated with exported package.
	 */
	public ExportedPackage(Node node, RemoteClient client) {
		// Name, Version, Bundle and ImportingBundles must all be present. Each bundle gets the
		// client so its request methods can reach the remote side. An empty ImportingBundles gives
		// a zero-length array.
		name = node.firstOccurrenceOf("Name").getText(); //$NON-NLS-1$
		version = node.firstOccurrenceOf("Version").getText(); //$NON-NLS-1$
		exporting = new ClientBundle(node.firstOccurrenceOf("Bundle"), client); //$NON-NLS-1$
		Node[] children = node.firstOccurrenceOf("ImportingBundles").getChildren(); //$NON-NLS-1$
		importing = new IBundle[children.length];
		for (int i = 0; i < children.length; i++) {
			importing[i] = new ClientBundle(children[i], client);
		}
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IExportedPackage#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IExportedPackage#getExportingBundle()
	 */
	public IBundle getExportingBundle() {
		return exporting;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IExportedPackage#getImportingBundles()
	 */
	public IBundle[] getImportingBundles() {
		// Returns the held array, not a copy.
		return importing;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IExportedPackage#getSpecificationVersion()
	 */
	public String getSpecificationVersion() {
		return version;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IExportedPackage#isRemovalPending()
	 */
	public boolean isRemovalPending() {
		return isRemovalPending;
	}
}
