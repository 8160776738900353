/*
 * Wraps one bundle entry from a bundle server's response node. The constructor copies fixed child
 * elements into fields, parses size and bundle type as integers, turns the Enabled text into a
 * flag, and loads the optional IVERes list into a resource table. Identity depends only on the
 * URI. The manifest is fetched from the owning server on each request. The export file name is
 * built from a name template taken from the plugin preference store, with ".jxe" or ".jar"
 * appended.
 */
package com.ibm.ive.eccomm.bde.server.internal;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.internal.ExportNameGenerator;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IServerBundle;

import java.io.InputStream;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ServerBundle extends PlatformObject implements IServerBundle {
	private int size;
	private int bundleType;

	private String URI;
	private String implType;
	private String VM;

	private String name;
	private String version;
	private String processor;
	private String addressLength;
	private String endian;
	private String OS;
	private String OSVersion;
	private String language;
	private String country;
	private boolean enabled;
	
	/**
	 * Filled only from IVERes children, keyed by each child's Name text, with its Quantity text as
	 * the value. It stays empty when IVERes is absent, and a repeated name overwrites the earlier
	 * entry.
	 */
	private Hashtable resources = new Hashtable();

	private char SEPARATOR = '+'; 
	private char REPLACEMENT = '_';  
	private String EMPTY = "";
	
	private IBundleServer server;
	
	public ServerBundle(com.ibm.pvc.messaging.Node ele,
						IBundleServer server) {
		this.server = server;
		name = ele.firstOccurrenceOf("BundleName").getText();
		version = ele.firstOccurrenceOf("BundleVersion").getText();
		processor = ele.firstOccurrenceOf("Processor").getText();
		addressLength = ele.firstOccurrenceOf("AddressLength").getText();
		endian = ele.firstOccurrenceOf("Endian").getText();
		OS = ele.firstOccurrenceOf("OS").getText();
		OSVersion = ele.firstOccurrenceOf("OSVersion").getText();
		implType = ele.firstOccurrenceOf("ImplType").getText();
		VM = ele.firstOccurrenceOf("VM").getText();
		language =  ele.firstOccurrenceOf("Language").getText();
		country = ele.firstOccurrenceOf("Country").getText();
		URI = ele.firstOccurrenceOf("URI").getText();
		// Size and BundleType must hold decimal integer text, because Integer.parseInt throws
		// NumberFormatException otherwise and construction fails.
		size = Integer.parseInt(ele.firstOccurrenceOf("Size").getText());
		bundleType = Integer.parseInt(ele.firstOccurrenceOf("BundleType").getText());
		String enabledString = ele.firstOccurrenceOf("Enabled").getText();
		// Only the exact, case-sensitive text "YES" enables the bundle; "yes", "NO" or empty text
		// all give false.
		if (enabledString.equals("YES")) {
			enabled = true;
		} else {
			enabled = false;
		}
		com.ibm.pvc.messaging.Node resourceList = ele.firstOccurrenceOf("IVERes");
		// IVERes is the only element checked for null, and returning here leaves resources empty.
		// Every element read above is dereferenced directly, so each must be present.
		if (resourceList == null) {
			return;
		}
		com.ibm.pvc.messaging.Node[] children = resourceList.getChildren();
		for (int i = 0; i < children.length; i++) {
			String key = children[i].firstOccurrenceOf("Name").getText();
			String value = children[i].firstOccurrenceOf("Quantity").getText();
			resources.put(key, value);
		}
	}
	
	
	/**
	 * Two bundles are equal when their URIs match, whatever their other fields hold. hashCode uses
	 * the same URI, so equal bundles hash alike in sets and maps.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IServerBundle) {
			IServerBundle bundle = (IServerBundle)obj;
			if (getURI().equals(bundle.getURI()))
				return true;
		}
		return false;
	}

	public int hashCode() {
		return getURI().hashCode();
	}


	/**
	 * @see com.ibm.ive.eccomm.bde.server.IServerBundle#getBundleServer()
	 */
	public IBundleServer getBundleServer() {
		return server;
	}

	public int getBundleType() {
		return bundleType;
	}


	/* @see IServerBundle#getResources()
	 */
	public Dictionary getResources() throws BundleException {
		// Returns the internal table itself rather than a copy, so a caller that changes it
		// changes this bundle's resources.
		return resources;
	}


	/* @see IServerBundle#getManifest()
	 */
	public InputStream getManifest() throws BundleException {
		// Nothing is cached; each call asks the owning server for this bundle's manifest.
		return server.getBundleManifest(this);
	}


	public String getAddressLength() {
		return addressLength;
	}

	public boolean isEnabled() {
		return enabled;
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

	public String getVersion() {
		return version;
	}

	public String getVM() {
		return VM;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.server.IServerBundle#getSize()
	 */
	public int getSize() {
		return size;
	}

	public int getType() { return BUNDLE; }

	/**
	 * @see com.ibm.ive.eccomm.bde.base.IBundle#getIveAttrs()
	 */
	public Dictionary getIveAttrs() throws BundleException {
		// Builds a fresh Hashtable on each call from seven platform fields, leaving out endian and
		// address length. Hashtable rejects null values, so a null field here throws
		// NullPointerException.
		Dictionary dict = new Hashtable();
		dict.put("Processor", getProcessor());
		dict.put("OS", getOS());
		dict.put("OSVersion", getOSVersion());		
		dict.put("VM", getVM());
		dict.put("ImplType", getImplType());
		dict.put("Language", getLanguage());
		dict.put("Country", getCountry());
		return dict;
	}
	
	/**
	 * @see com.ibm.ive.eccomm.bde.base.IBundle#getExportName()
	 */
	public String getExportName() {
		// Every value has its dots turned into underscores before it goes into the map. For
		// example, name "com.acme.app" becomes "com_acme_app" and version "1.0" becomes "1_0".
		Map map = new HashMap();
		map.put("bundleName", fixString(getName()));
		map.put("version", fixString(getVersion()));
		map.put("processor", fixString(getProcessor()));
		map.put("os", fixString(getOS()));
		map.put("osVersion", fixString(getOSVersion()));
		map.put("implType", fixString(getImplType()));
		map.put("language", fixString(getLanguage()));
		map.put("country", fixString(getCountry()));
		map.put("endian", fixString(getEndian()));
		map.put("addressLength", fixString(getAddressLength()));
		map.put("vm", fixString(getVM()));
		IPreferenceStore store = CDSPlugin.getDefault().getPreferenceStore();
		String nameFormat;
		String extension;
		// bundle type 2 is a JXE bundle
		if (getBundleType() == 2) {
			nameFormat = store.getString("com.ibm.ive.eccomm.bde.ui.tooling.jxe_name_format");
			extension = ".jxe";
		} else {
			nameFormat = store.getString("com.ibm.ive.eccomm.bde.ui.tooling.jar_name_format");
			extension = ".jar";
		}
		// The template and the map are passed to ExportNameGenerator.bind, and the extension is
		// added afterwards. If bind returns "com_acme_app_1_0" for a type-2 bundle, the result is
		// "com_acme_app_1_0.jxe".
		String exportName = ExportNameGenerator.bind(nameFormat, map);
		return exportName.concat(extension);
	}
	
	/**
	 * Only '.' is replaced, with REPLACEMENT; every other character passes through unchanged.
	 */
	private String fixString(String string) {
		return string.replace('.', REPLACEMENT);
	}

}
