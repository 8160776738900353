/*
 * Builds a client-side view of one remote service from a message Node. Classes, key, service id
 * and owning bundle are read in the constructor, while properties and using bundles stay null
 * until first asked for. getProperties and getUsingBundles then call refresh, which sends a
 * ServiceDetails request carrying the key through the RemoteClient and passes the reply to
 * refreshData. Equality and hashing depend only on the key.
 */
package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.client.IServiceReference;
import com.ibm.pvc.messaging.Node;

import java.util.Hashtable;

import org.eclipse.core.runtime.PlatformObject;

/**
 * A Service Reference
 */
public class ServiceReference extends PlatformObject implements  IServiceReference {
	
	/**
	 * Parsed from the Key element; it is the identity used by equals and hashCode and the value
	 * sent in each ServiceDetails request.
	 */
	private long id;
	private long serviceId;
	private String[] classes = null;
	/**
	 * Null until the first refresh that gets a reply; maps each property Name text to its Value
	 * text.
	 */
	private Hashtable props;
	private IClientBundle bundle;
	/**
	 * Null until the first refresh that gets a reply; filled together with props.
	 */
	private IClientBundle[] usingBundles;
	private RemoteClient console;
	
	/**
	 * Creates a new ServiceReference
	 */
	public ServiceReference(Node serviceElement, RemoteClient console) {
		// Each child of Classes adds its text, in document order, so the array length equals the
		// child count.
		Node c = serviceElement.firstOccurrenceOf("Classes"); //$NON-NLS-1$
		Node[] children = c.getChildren();
		this.classes = new String[children.length];
		for (int i = 0; i < children.length; i++) {
			this.classes[i] = children[i].getText();
		}
		this.id = Long.parseLong(serviceElement.firstOccurrenceOf("Key").getText()); //$NON-NLS-1$
		this.serviceId = Long.parseLong(serviceElement.firstOccurrenceOf("ServiceId").getText());//$NON-NLS-1$
		Node bundleElement = serviceElement.firstOccurrenceOf("Bundle"); //$NON-NLS-1$
		// The Bundle element is optional; when it is absent getBundle returns null.
		if (bundleElement != null)
			this.bundle = new ClientBundle(bundleElement, console);
		// refresh sends its requests through this field.
		this.console = console;
	}
	
	/**
	 * Refreshes the internal data of the receiver.
	 */
	private void refreshData(Node serviceElement) {
		// A null reply leaves props and usingBundles unchanged, so the lazy getters can still
		// return null.
		if (serviceElement == null)
			return;
		// properties
		Hashtable properties = new Hashtable();
		Node propertiesElement = serviceElement.firstOccurrenceOf("PropertyList"); //$NON-NLS-1$
		Node[] props = propertiesElement.getChildren();
		for (int i = 0; i < props.length; i++) {
			// If two properties share a Name, the later Value replaces the earlier one in the
			// Hashtable.
			properties.put(props[i].firstOccurrenceOf("Name").getText(), //$NON-NLS-1$
				props[i].firstOccurrenceOf("Value").getText()); //$NON-NLS-1$
		}
		// using bundles
		Node usingBundles = serviceElement.firstOccurrenceOf("UsingBundles"); //$NON-NLS-1$
		Node[] bundleList = usingBundles.getChildren();
		ClientBundle[] bundles = new ClientBundle[bundleList.length];
		for (int i = 0; i < bundleList.length; i++) {
			bundles[i] = new ClientBundle(bundleList[i], console);
		}		
		// Both fields are assigned only after both lists are parsed, so an exception while parsing
		// changes neither.
		this.usingBundles = bundles;
		this.props = properties;
	}	
	
	/**
	 * @see IServiceReference#getServiceId().
	 */
	public long getServiceId(){
		return this.serviceId;
	}
	/**
	 * @see IServiceReference#getBundle().
	 */
	public IClientBundle getBundle() {
		return this.bundle;
	}
	/**
	 * @see IServiceReference#getClasses().
	 */
	public String[] getClasses() {
		return this.classes;
	}	
	/**
	 * @see IServiceReference#getUsingBundles().
	 */
	public IClientBundle[] getUsingBundles() throws BundleException {
		// One refresh fills both usingBundles and props, so a later getProperties call does not
		// send a second request.
		if (this.usingBundles == null)
			this.refresh();
		return this.usingBundles;
	}	
	/**
	 * @see IServiceReference#getProperties().
	 */
	public Hashtable getProperties() throws BundleException {
		if (this.props == null)
			this.refresh();		
		return this.props;
	}

	/* (non Javadoc).
	 * @see Object#hashCode()
	 */
	 public int hashCode() {
		 // Folds the 64-bit key into 32 bits by XOR of its high and low halves; for example, key
		 // 0x100000002 gives 1 ^ 2 = 3.
		 return (int)(this.id ^ (this.id >>> 32));
	 }

	/* (non Javadoc).
	 * @see Object#equals(Object)
	 */
	 public boolean equals(Object obj) {	
		 if (obj instanceof ServiceReference) {
			 ServiceReference reference = (ServiceReference)obj;
			 // Equality depends only on the Key; hashCode is also derived from the Key, so equal
			 // references hash alike.
			 if (this.id != reference.id)
				return false;
			 return true;			 
		 } 
		 return false;
	 }	
	 
	/* (non Javadoc).
	 * @see IServiceReference#refresh().
	 */
	public void refresh() throws BundleException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<Service>");//$NON-NLS-1$
		buffer.append("<Key>");//$NON-NLS-1$
		buffer.append(id);
		buffer.append("</Key>"); //$NON-NLS-1$
		buffer.append("</Service>"); //$NON-NLS-1$
		// The request body has the form <Service><Key>42</Key></Service>.
		Node node = this.console.sendRequest("ServiceDetails", buffer.toString()); //$NON-NLS-1$
		this.refreshData(node);
	}
}
