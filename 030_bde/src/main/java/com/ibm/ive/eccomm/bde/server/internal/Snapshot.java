/*
 * Wraps a snapshot entry listed by a bundle server. The constructor copies twelve child elements
 * of the response node into string fields, and the getters return them unchanged. The snapshot
 * keeps the server that produced it, so getBundles can ask that same server for its bundles,
 * passing itself as the key. Unlike ServerBundle, it overrides neither equals nor hashCode.
 */
package com.ibm.ive.eccomm.bde.server.internal;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.server.ISnapshot;

import org.eclipse.core.runtime.PlatformObject;

public class Snapshot extends PlatformObject implements ISnapshot {
	private String name;
	private String URI;
	private String implType;
	private String VM;

	private String processor;
	private String addressLength;
	private String endian;
	private String OS;
	private String OSVersion;
	private String language;
	private String country;
	private String description;

	private IBundleServer server;

	/**
	 * All twelve elements are read unconditionally, and no text is parsed or checked, so empty
	 * text is stored as it arrives.
	 */
	public Snapshot(com.ibm.pvc.messaging.Node ele, IBundleServer server) {
		this.server = server;
		name = ele.firstOccurrenceOf("Name").getText();
		processor = ele.firstOccurrenceOf("Processor").getText();
		addressLength = ele.firstOccurrenceOf("AddressLength").getText();
		endian = ele.firstOccurrenceOf("Endian").getText();
		OS = ele.firstOccurrenceOf("OS").getText();
		OSVersion = ele.firstOccurrenceOf("OSVersion").getText();
		implType = ele.firstOccurrenceOf("ImplType").getText();
		VM = ele.firstOccurrenceOf("VM").getText();
		language = ele.firstOccurrenceOf("Language").getText();
		country = ele.firstOccurrenceOf("Country").getText();
		description = ele.firstOccurrenceOf("Description").getText();
		URI = ele.firstOccurrenceOf("URI").getText();
	}

	public String getDescription() {
		return description;
	}
	
	public IBundleServer getBundleServer() {
		return server;
	}


	public String getAddressLength() {
		return addressLength;
	}

	public String getCountry() {
		return country;
	}

	public String getEndian() {
		return endian;
	}

	public String getImplType() {
		return implType;
	}

	public String getLanguage() {
		return language;
	}

	public String getName() {
		return name;
	}

	public String getOS() {
		return OS;
	}

	public String getOSVersion() {
		return OSVersion;
	}

	public String getProcessor() {
		return processor;
	}

	public String getURI() {
		return URI;
	}


	public String getVM() {
		return VM;
	}

	public int getType() { return SNAPSHOT; }

	/* @see ISnapshot#getBundles()
	 */
	public IServerBundle[] getBundles() throws BundleException {
		// Makes a server request on every call and passes any BundleException on to the caller;
		// the result is not kept.
		return server.listBundlesBySnapshot(this);
	}

}
