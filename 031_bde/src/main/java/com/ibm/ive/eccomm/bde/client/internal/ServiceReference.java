/*
 * Client-side view of one service, built from a service element of a reply and filled in later
 * from the remote client. The constructor reads the class names, key, service id and the optional
 * owning bundle straight from the element. The property table and the using bundles stay null
 * until first asked for; either getter then calls refresh, which sends a ServiceDetails request
 * carrying the key and hands the reply to refreshData. Equality and hashing depend only on the
 * key.
 */
package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.client.IServiceReference;
import com.ibm.pvc.messaging.Node;

import java.util.Hashtable;

import org.eclipse.core.runtime.PlatformObject;

/**
 * Individual service reference
 */
public class ServiceReference extends PlatformObject implements IServiceReference {

	private IClientBundle bundle;
	private String[] classes = null;
	private IClientBundle[] usingBundles;
	private RemoteClient console;
	private Hashtable props;
	private long id;
	private long serviceId;
	

	/**
	 * Constructor for ServiceReference.
	 */
	public ServiceReference(Node serviceElement, RemoteClient console) {
		super();
		Node classesElement = serviceElement.firstOccurrenceOf("Classes");
		Node[] children= classesElement.getChildren();
		classes= new String[children.length];
		for (int i= 0; i < children.length; i++) {
			classes[i]= children[i].getText();			
		}
		// The key is what refresh sends to identify this service, and it is the only field equals
		// and hashCode compare; parseLong throws NumberFormatException on non-numeric text.
		id= Long.parseLong(serviceElement.firstOccurrenceOf("Key").getText());
		serviceId= Long.parseLong(serviceElement.firstOccurrenceOf("ServiceId").getText());
		Node bundleElement = serviceElement.firstOccurrenceOf("Bundle");
		if (bundleElement != null) {
			bundle = new ClientBundle(bundleElement, console);
		}
		this.console = console;
	}
	
	private void refreshData(Node serviceElement) {
		// A null reply leaves both fields null, so the getters return null and each later getter
		// call tries refresh again.
		if (serviceElement == null) {
			return;
		}
		Hashtable properties = new Hashtable();
		Node propertiesElement = serviceElement.firstOccurrenceOf("PropertyList");
		Node[] props = propertiesElement.getChildren();
		for (int i = 0; i < props.length; i++) {
			// A repeated property name keeps only its last value, since put replaces the earlier
			// entry.
			properties.put(props[i].firstOccurrenceOf("Name").getText(), props[i].firstOccurrenceOf("Value").getText());	
		}			
		Node usingBundles = serviceElement.firstOccurrenceOf("UsingBundles");
		Node[] bundleList = usingBundles.getChildren();
		ClientBundle[] bundles = new ClientBundle[bundleList.length];
		for (int i = 0; i < bundleList.length; i++) {
			bundles[i] = new ClientBundle(bundleList[i], console);
		}		
		this.usingBundles = bundles;	
		this.props = properties;		
	}	
		
	public long getServiceId() {
		return serviceId;
	}		

	public com.ibm.ive.eccomm.bde.client.IClientBundle getBundle() {
		return bundle;
	}

	public String[] getClasses() {
		return classes;
	}

	public IClientBundle[] getUsingBundles() throws BundleException {
		if (usingBundles == null) {
			refresh();
		}
		return usingBundles;
	}
	
	public Hashtable getProperties() throws BundleException {
		if (props == null) {
			refresh();
		}
		return props;
	}	
	
	public boolean equals(Object obj) {
		if (obj instanceof ServiceReference) {
			ServiceReference reference = (ServiceReference) obj;
			if (id != reference.id) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	public int hashCode() {
		// Folds the 64-bit key into an int the same way as Long.hashCode, e.g. key 5 gives 5 and
		// key 0x100000001 gives 1 ^ 1 = 0, so references that are equal also hash alike.
		return (int) (id ^ (id >>> 32));
	}
	
	public void refresh() throws BundleException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<Service>");
		buffer.append("<Key>");
		buffer.append(id);
		buffer.append("</Key>");
		buffer.append("</Service>");
		Node node = console.sendRequest("ServiceDetails", buffer.toString());	
		refreshData(node);
	}
}
