package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.IBundleServiceDetails;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.pvc.messaging.Node;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.runtime.PlatformObject;

/**
 * Bundle on a remote client, built from a bundle element.
 * 
 */
public class ClientBundle extends PlatformObject implements IClientBundle {
	protected String name;
	protected long number;
	protected int state;
	protected String location;
	protected RemoteClient client;
	protected String type;
	protected Throwable trace;

	/**
	 * Name, Id, State and Type elements must be present, and Id and State must parse as numbers or
	 * a NumberFormatException escapes. Location is optional and stays null when absent. Every
	 * request method uses the client.
	 */
	public ClientBundle(Node bundleElement, RemoteClient client) {
		name = bundleElement.firstOccurrenceOf("Name").getText(); //$NON-NLS-1$
		number = Long.parseLong(bundleElement.firstOccurrenceOf("Id").getText()); //$NON-NLS-1$
		state = Integer.parseInt(bundleElement.firstOccurrenceOf("State").getText()); //$NON-NLS-1$
		Node locationElement = bundleElement.firstOccurrenceOf("Location"); //$NON-NLS-1$
		if (locationElement != null) {
			location = locationElement.getText();
		}
		type = bundleElement.firstOccurrenceOf("Type").getText(); //$NON-NLS-1$
		this.client = client;
	}
	
	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#getType()
	 */
	public String getType() {
		return type;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.base.IBundle#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#getNumber()
	 */
	public long getNumber() {
		return number;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#getState()
	 */
	public int getState() {
		return state;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#getLocation()
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#setState(int)
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns the manifest for this bundle
	 * 
	 * @return The manifest for this bundle
	 * @exception BundleException
	 */
	public InputStream getManifest() throws BundleException {

		// get Manifest for this bundle from remote client
		Node doc = client.sendRequest("BundleManifest", buildDataString()); //$NON-NLS-1$
		// A null reply yields null here, while getIveAttrs yields an empty dictionary for the same
		// case.
		if (doc == null) {
			return null;
		}
		// Hashtable rejects null keys and values, and a repeated Key keeps only its last Value.
		Dictionary dict = new Hashtable();
		Node manifest = doc.firstOccurrenceOf("Manifest"); //$NON-NLS-1$
		Node[] children = manifest.getChildren();
		for (int i = 0; i < children.length; i++) {
			// grab info pair
			String key = children[i].firstOccurrenceOf("Key").getText(); //$NON-NLS-1$
			String value = children[i].firstOccurrenceOf("Value").getText(); //$NON-NLS-1$
			dict.put(key, value);
		}

		// build manifest string, easier to deal with multi-valued properties
		StringBuffer buffer = new StringBuffer();
		// Each pair becomes one header line, e.g. key Bundle-Name and value Demo give
		// "Bundle-Name: Demo\r\n". Hashtable order is unspecified, so line order need not match
		// the remote manifest.
		for (Enumeration keys = dict.keys(); keys.hasMoreElements(); ) {
			String key = (String)keys.nextElement();
			String value = (String)dict.get(key);
			buffer.append(key);
			buffer.append(": ");  //$NON-NLS-1$
			buffer.append(value);
			buffer.append("\r\n"); //$NON-NLS-1$
		}
		// The bytes use the platform default charset.
		return new ByteArrayInputStream(buffer.toString().getBytes());
	}

	/**
	 * Returns the IVE attributes for this bundle
	 * 
	 * @return The IVE attributes for this bundle
	 * @exception BundleException
	 */
	public Dictionary getIveAttrs() throws BundleException {

		// get IveAttrs for this bundle from remote client
		Node doc = client.sendRequest("BundleIveAttrs", buildDataString()); //$NON-NLS-1$
		Dictionary dict = new Hashtable();
		// No reply gives an empty dictionary, but a reply without IVEAttrs gives null, so callers
		// must handle both.
		if (doc == null) {
			// bad bundle request
			return dict;
		}
		Node manifest = doc.firstOccurrenceOf("IVEAttrs"); //$NON-NLS-1$
		if (manifest == null) {
			// bundle request failed to get data
			return null;
		}
		Node[] children = manifest.getChildren();
		for (int i = 0; i < children.length; i++) {
			// grab info pair
			String key = children[i].getName();
			String value = children[i].getText();
			dict.put(key, value);
		}
		return dict;
	}

	/**
	 * Returns the service details for this bundle from the remote client.
	 * 
	 * @return The service details, or <code>null</code> if the request returned nothing.
	 * @exception BundleException
	 */
	public IBundleServiceDetails getServiceDetails () throws BundleException {
		// get details
		Node doc = client.sendRequest("BundleDetails", buildDataString()); //$NON-NLS-1$
		if (doc == null) {
			return null;
		}
		return new BundleServiceDetails(doc.firstOccurrenceOf("Message"), client); //$NON-NLS-1$
	}
	
	/**
	 * Returns the resources for this bundle
	 * 
	 * @return The resources for this bundle
	 * @exception BundleException
	 */
	public Dictionary getResources() throws BundleException {

		// get Resources for this bundle from remote client
		Node doc = client.sendRequest("BundleResources", buildDataString()); //$NON-NLS-1$
		Dictionary dict = new Hashtable();
		// Unlike getIveAttrs, both a missing reply and a missing IVERes element give null.
		if (doc == null) {
			// bad bundle request
			return null;
		}
		Node manifest = doc.firstOccurrenceOf("IVERes"); //$NON-NLS-1$
		if (manifest == null) {
			// bundle request failed to get data
			return null;
		}
		Node[] children = manifest.getChildren();
		for (int i = 0; i < children.length; i++) {
			// grab info pair
			String key = children[i].firstOccurrenceOf("Name").getText(); //$NON-NLS-1$
			String value = children[i].firstOccurrenceOf("Requirement").getText(); //$NON-NLS-1$
			dict.put(key, value);
		}
		return dict;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		// Equality uses only the bundle number, so bundles with different names or clients compare
		// equal when their numbers match. hashCode truncates the same number, which keeps equal
		// bundles on equal hashes.
		if (obj instanceof IClientBundle) {
			IClientBundle bundle = (IClientBundle)obj;
			if (bundle.getNumber() != number) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return (int)(number);
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#start()
	 */
	public void start() throws BundleException {
		// Start, stop and update all clear the stored throwable and notify listeners before
		// sending. Uninstall and uninstallGC do neither.
		setStackTrace(null);
		client.fireBundleListChangedEvent(this, 4);
		// Type codes 0 to 4 select start, stop, update, uninstall and uninstallGC in that order.
		client.sendRequest("BundleAction", buildDataString() + "<Type>0</Type>"); //$NON-NLS-2$ //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#stop()
	 */
	public void stop() throws BundleException {
		setStackTrace(null);
		client.fireBundleListChangedEvent(this, 4);
		client.sendRequest("BundleAction", buildDataString() + "<Type>1</Type>"); //$NON-NLS-2$ //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#update()
	 */
	public void update() throws BundleException {
		setStackTrace(null);
		client.fireBundleListChangedEvent(this, 4);
		client.sendRequest("BundleAction", buildDataString() + "<Type>2</Type>"); //$NON-NLS-2$ //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#uninstall()
	 */
	public void uninstall() throws BundleException {
		client.sendRequest("BundleAction", buildDataString() + "<Type>3</Type>"); //$NON-NLS-2$ //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#uninstallGC()
	 */
	public void uninstallGC() throws BundleException {
		client.sendRequest("BundleAction", buildDataString() + "<Type>4</Type>"); //$NON-NLS-2$ //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#getStackTrace()
	 */
	public Throwable getStackTrace() {
		return trace;
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#setStackTrace(Throwable)
	 */
	public void setStackTrace(Throwable trace) {
		this.trace = trace;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClientBundle#toString()
	 */
	public String toString() {
		return getName() + " [" + getNumber() + "]"; //$NON-NLS-2$ //$NON-NLS-1$
	}
	
	/**
	 * Builds request string used in other requests
	 * @return The request string
	 */
	private String buildDataString() {
		// Every request names the bundle by number, e.g. number 12 gives
		// <Bundle><Id>12</Id></Bundle>.
		return "<Bundle><Id>" + Long.toString(getNumber()) + "</Id></Bundle>"; //$NON-NLS-2$ //$NON-NLS-1$
	}
}
