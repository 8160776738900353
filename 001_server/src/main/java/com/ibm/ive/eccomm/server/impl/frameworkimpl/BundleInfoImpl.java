/*
 * Holds the identity of one bundle (name, version, target platform fields, key, dates and status)
 * and converts it to and from URL and URI strings. setInfoFromURL splits a URL at '?' into a name
 * plus either key=value platform parameters or a lone key, while getURL rebuilds such a URL from
 * the fields. The package, service and resource lists load lazily from the database through the
 * DataConnection on the first get, unless an add method created them first. setInfoFromURI looks
 * up a stored bundle by key and then reparses its URL, so a connection must be set beforehand.
 */
package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleResource;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
import com.ibm.ive.eccomm.server.impl.common.SpecVersion;
import com.ibm.ive.eccomm.server.impl.common.Version;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A class that encapsulates the identifying information for a bundle, and loads
 * the information from a database.
 */
public class BundleInfoImpl implements BundleInfo, Cloneable, EConstants,
		InterfaceConstants, ServerConstants {
	/**
	 * Key of the stored bundle. The lazy list getters query by it, and setBundleKey copies it into
	 * every loaded package, service and resource entry.
	 */
	private String bundlekey = "";

	private String url = "";

	private String servletPath = "";

	private String name = "";

	private String version = "";

	private String processor = "";

	private String addressLength = "";

	private String endian = "";

	private String os = "";

	private String osVersion = "";

	private String vm = "";

	private String implType = "";

	private String language = "";

	private String country = "";

	private int bundleSize = 0;

	private int bundleType = 0;

	private String romVersion = "";

	private int romImageVersion = 0; // = 3rd part of ROM Version

	private String replacesID = "";

	private String description = "";

	private String manifestID = "";

	/**
	 * Dates default to the epoch, Date(0), until set, so the AsString getters always have a value
	 * to format.
	 */
	private Date dateRegistered = new Date(0);

	private Date dateLastAccessed = new Date(0);

	private Date dateReleased = new Date(0);

	/**
	 * Each of the five lists stays null until its getter loads it from the database or an add
	 * method creates it. Null is what triggers the lazy load.
	 */
	private Vector importedPackages = null;

	private Vector exportedPackages = null;

	private Vector importedServices = null;

	private Vector exportedServices = null;

	private Vector bundleResources = null;

	private int status = 0;

	/* Connection used to load the details from the database */
	private DataConnection connection = null;

	/**
	 * Leaves the connection null, so the lazy list getters throw until setContext supplies one.
	 */
	public BundleInfoImpl() {

	}

	public BundleInfoImpl(DataConnection connect) {
		// This connection backs the lazy getters and the key lookup in setInfoFromURI.
		connection = connect;
	}

	/** Used for locating the specified bundle by URL */
	public BundleInfoImpl(String bundleUrl) throws Exception {
		// Parses without a database connection. A URL whose query has no '&' only sets the name
		// and bundle key.
		url = bundleUrl;
		setInfoFromURL();
	}

	public void addPackageExport(PackageSpecification packageSpecification) {
		// Creating the Vector here makes it non-null, so getPackageExports then returns only the
		// added entries and never queries the database for this instance.
		if (exportedPackages == null)
			exportedPackages = new Vector();
		// Tags the spec with the current key and the type code 67 that getPackageExports queries
		// with. If the key changes later, setBundleKey retags it.
		packageSpecification.setAssociatedBundleKey(getBundleKey());
		packageSpecification.setType(67);
		exportedPackages.addElement(packageSpecification);
	}

	public void addPackageImport(PackageSpecification packageSpecification) {
		if (importedPackages == null)
			importedPackages = new Vector();
		// Uses type code 66, the same code getPackageImports selects by.
		packageSpecification.setAssociatedBundleKey(getBundleKey());
		packageSpecification.setType(66);
		importedPackages.addElement(packageSpecification);
	}

	public void addResource(BundleResource res) {
		if (bundleResources == null)
			bundleResources = new Vector();
		// Adds the resource as given, without setting its bundle key.
		bundleResources.addElement(res);
	}

	public void addResource(BundleResourceImpl res) {
		if (bundleResources == null)
			bundleResources = new Vector();
		res.setAssociatedBundleKey(getBundleKey());
		bundleResources.addElement(res);
	}

	public void addResource(String name, int qty) {
		// The variable's static type is BundleResourceImpl, so the call below picks the overload
		// that also sets the bundle key.
		BundleResourceImpl res = new BundleResourceImpl();
		res.setName(name);
		res.setQuantity(qty);
		this.addResource(res);
	}

	public void addServiceExport(ServiceSpecification serviceSpecification) {
		if (exportedServices == null)
			exportedServices = new Vector();
		serviceSpecification.setAssociatedBundleKey(getBundleKey());
		serviceSpecification.setType(67);
		exportedServices.addElement(serviceSpecification);
	}

	public void addServiceImport(ServiceSpecification serviceSpecification) {
		if (importedServices == null)
			importedServices = new Vector();
		serviceSpecification.setAssociatedBundleKey(getBundleKey());
		serviceSpecification.setType(66);
		importedServices.addElement(serviceSpecification);

	}

	/**
	 * Object.clone copies fields shallowly. The clone shares the same Vectors, Dates and
	 * connection, so adding to one copy's lists also shows in the other.
	 */
	public Object clone() {
		try {
			return (BundleInfoImpl) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * Compares this bundle's condensed version with the argument through Version's equals and
	 * earlierThan. Anything neither equal nor earlier counts as later and returns 1.
	 */
	public int compareToVersion(String comparedToVersion) {
		Version v1 = new Version(version);
		Version v2 = new Version(comparedToVersion);

		if (v1.equals(v2))
			return 0;
		if (v1.earlierThan(v2))
			return -1;
		return 1;
	}

	/**
	 * Checks the specified collection for a name/version match.
	 */

	private boolean containsPackage(Vector v, String name, String ver)
			throws Exception {
		// A null or blank request matches by name alone. Otherwise the first entry with the same
		// name and a version equal to or later than the request wins; a request of 1.2 against a
		// stored 1.3 returns true.
		if (ver == null)
			ver = "";
		ver = ver.trim();
		int count = v.size();
		SpecVersion specVersion = null;
		PackageSpecification packageSpec = null;

		for (int x = 0; x < count; x++) {
			packageSpec = (PackageSpecification) v.elementAt(x);

			if (packageSpec.getName().equals(name)) {
				if (ver.length() == 0)
					return true; // name only check
				// The requested SpecVersion is built once, on the first name match, and reused for
				// any later entries with that name.
				if (specVersion == null)
					specVersion = new SpecVersion(ver);
				if (new SpecVersion(packageSpec.getVersion())
						.equalOrLaterThan(specVersion))
					return true; // package version >= specified version
			}
		}
		return false;
	}

	/**
	 * Checks this bundle for a resource matching the name.
	 */
	public boolean containsResource(String name) throws Exception {
		// Reads the field directly rather than through getResources, so resources must already be
		// loaded or added before calling.
		int count = bundleResources.size();
		BundleResource res = null;

		for (int x = 0; x < count; x++) {
			res = (BundleResource) bundleResources.elementAt(x);

			if (res.getName().equals(name))
				return true; // found it
		}
		return false;
	}

	/**
	 * Checks the specified collection for a name/spec data match.
	 */

	private boolean containsService(Vector v, String name, String ver)
			throws Exception {
		// Unlike containsPackage, services match only when the trimmed request exactly equals the
		// stored spec data. A null request becomes "", so it matches only entries whose spec data
		// is "".
		if (ver == null)
			ver = "";
		ver = ver.trim();
		int count = v.size();
		ServiceSpecification serviceSpec = null;
		for (int x = 0; x < count; x++) {
			serviceSpec = (ServiceSpecification) v.elementAt(x);

			if (serviceSpec.getName().equals(name)
					&& ver.equals(serviceSpec.getSpecData()))
				return true;
		}
		return false;
	}

	public void display() {
		// Any exception raised while printing is swallowed, so display never throws to its caller.
		try {
			Config.console.println();
			Config.console.println("Bundle Name      = " + getName());
			Config.console.println("Bundle Version   = " + getVersion());
			Config.console.println("Processor        = " + getProcessor());
			Config.console.println("Address Length   = " + getAddressLength());
			Config.console.println("Endian           = " + getEndian());
			Config.console.println("OS               = " + getOS());
			Config.console.println("OSVersion        = " + getOSVersion());
			Config.console.println("ImplType         = " + getImplType());
			Config.console.println("VM               = " + getVM());
			Config.console.println("Language         = " + getLanguage());
			Config.console.println("Country          = " + getCountry());
			Config.console.println("- - - - -");
			Config.console.println("Bundle Key       = " + getBundleKey());
			Config.console.println("Manifest ID      = " + getManifestID());
			Config.console.println("ROM Version      = " + getRomVersion());
			Config.console.println("ROMImage Version = "
					+ getRomImageVersion());
			Config.console.println("Bundle Type      = " + getBundleType());
			Config.console.println("Bundle Size      = " + getBundleSize());
			Config.console.println("ReplacesID       = " + getReplacesID());
			Config.console.println("Date Registered  = "
					+ getDateRegisteredAsString());
			Config.console.println("Date Last Access = "
					+ getDateLastAccessedAsString());
			Config.console.println("Date Released    = "
					+ getDateReleasedAsString());
			Config.console.println("Status Flags     = " + getStatus());
			Config.console.println("URI              = " + getBundleURI());
			Config.console.println("URL              = " + getURL());
			Config.console.println();

			// Uses the fields, not the getters, so it prints only lists already loaded or added
			// and makes no database query.
			if (bundleResources != null) {
				Config.console.println("--- Bundle Resources ---");

				for (int i = 0; i < bundleResources.size(); i++)
					((BundleResourceImpl) bundleResources.elementAt(i))
							.display();
			}

			if (importedPackages != null) {
				for (int i = 0; i < importedPackages.size(); i++)
					((PackageSpecification) importedPackages.elementAt(i))
							.display();
			}

			if (exportedPackages != null) {
				for (int i = 0; i < exportedPackages.size(); i++)
					((PackageSpecification) exportedPackages.elementAt(i))
							.display();
			}

			if (importedServices != null) {
				for (int i = 0; i < importedServices.size(); i++)
					((ServiceSpecification) importedServices.elementAt(i))
							.display();
			}

			if (exportedServices != null) {
				for (int i = 0; i < exportedServices.size(); i++)
					((ServiceSpecification) exportedServices.elementAt(i))
							.display();
			}

			Config.console.println();
			Config.console.flush();
		} catch (Exception e) {
		}
	}

	/**
	 * May trigger the lazy load of exports, so it throws when the list is unloaded and no
	 * connection is set.
	 */
	public boolean exportsPackage(String name, String version) throws Exception {
		return containsPackage(getPackageExports(), name, version);
	}

	public boolean exportsService(String name, String version) throws Exception {
		return containsService(getServiceExports(), name, version);
	}

	public String getAddressLength() {
		return addressLength;
	}

	public String getBundleKey() {
		return bundlekey;
	}

	public int getBundleSize() {
		return bundleSize;
	}

	public int getBundleType() {
		return bundleType;
	}

	/**
	 * Short form '/name?key', the shape setInfoFromURI parses back: name Foo and key K1 give
	 * /Foo?K1.
	 */
	public String getBundleURI() {
		return "/" + name + "?" + bundlekey;
	}

	public String getCountry() {
		return country;
	}

	public Date getDateLastAccessed() {
		return dateLastAccessed;
	}

	public String getDateLastAccessedAsString() {
		// Each call formats through a new Clock; the epoch default is formatted like any other
		// date.
		return (new Clock()).getDateTimeAsString(dateLastAccessed);
	}

	public Date getDateRegistered() {
		return dateRegistered;
	}

	public String getDateRegisteredAsString() {
		return (new Clock()).getDateTimeAsString(dateRegistered);
	}

	public Date getDateReleased() {
		return dateReleased;
	}

	public String getDateReleasedAsString() {
		return (new Clock()).getDateTimeAsString(dateReleased);
	}

	public String getDescription() {
		return description;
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

	public String getManifestID() {
		return manifestID;
	}

	public String getName() {
		return name;
	}

	public String getOS() {
		return os;
	}

	public String getOSVersion() {
		return osVersion;
	}

	public Vector getPackageExports() throws Exception {
		// Loads once. After the first call the field is non-null and is returned as is; without a
		// connection an exception is thrown instead.
		if (exportedPackages == null)
			if (connection == null)
				throw new Exception("Missing connection for BundleInfoImpl");
			else
				exportedPackages = DatabaseFactory.getAccess(connection)
						.selectBundlePackagesByBndKey(getBundleKey(),
								67);
		return exportedPackages;
	}

	public Vector getPackageImports() throws Exception {
		// Same lazy pattern as getPackageExports, selecting by type code 66.
		if (importedPackages == null)
			if (connection == null)
				throw new Exception("Missing connection for BundleInfoImpl");
			else
				importedPackages = DatabaseFactory.getAccess(connection)
						.selectBundlePackagesByBndKey(getBundleKey(),
								66);
		return importedPackages;
	}

	public String getProcessor() {
		return processor;
	}

	public String getReplacesID() {
		return replacesID;
	}

	public Vector getResources() throws Exception {
		// Same lazy pattern; resources are selected by bundle key alone, with no type code.
		if (bundleResources == null)
			if (connection == null)
				throw new Exception("Missing connection for BundleInfoImpl");
			else
				bundleResources = DatabaseFactory.getAccess(connection)
						.selectBundleResourcesByBndKey(getBundleKey());
		return bundleResources;
	}

	public int getRomImageVersion() {
		return romImageVersion;
	}

	public String getRomVersion() {
		return romVersion;
	}

	public Vector getServiceExports() throws Exception {
		// Same lazy pattern for services, using code 67 as the package exports do.
		if (exportedServices == null)
			if (connection == null)
				throw new Exception("Missing connection for BundleInfoImpl");
			else
				exportedServices = DatabaseFactory.getAccess(connection)
						.selectBundleServicesByBndKey(getBundleKey(),
								67);
		return exportedServices;
	}

	public Vector getServiceImports() throws Exception {
		if (importedServices == null)
			if (connection == null)
				throw new Exception("Missing connection for BundleInfoImpl");
			else
				importedServices = DatabaseFactory.getAccess(connection)
						.selectBundleServicesByBndKey(getBundleKey(),
								66);
		return importedServices;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusName() {
		String bndStatus = "";
		// Only the codes 42, 45 and 46 map to names; any other status yields an empty string.
		if (status == 42)
			bndStatus = "Reg";
		else if (status == 45)
			bndStatus = "Enabled";
		else if (status == 46)
			bndStatus = "Disabled";
		return bndStatus;
	}

	public String getURL() {
		String servletUri = null;
		String bundleURI = null;
		// An empty servletPath, its initial value, is not null, so it is kept, and the slash check
		// below turns it into "/".
		if (servletPath == null)
			servletUri = Config.getServerPath();
		else
			servletUri = servletPath;
		if (servletUri == null)
			servletUri = "/";
		if (!servletUri.endsWith("/"))
			servletUri = servletUri + "/";
		// Writes the parameter names setInfoFromURL recognises, so passing the result to setURL
		// reads back into the same fields. For example, name Foo and version 1.0 give
		// /Foo?BundleVersion=1.0&Processor=... Every result contains '&'.
		bundleURI = servletUri + name + "?";
		bundleURI = bundleURI + "BundleVersion" + "=" + version.toString();
		bundleURI = bundleURI + "&" + "Processor" + "=" + processor;
		bundleURI = bundleURI + "&" + "AddressLength" + "=" + addressLength;
		bundleURI = bundleURI + "&" + "Endian" + "=" + endian;
		bundleURI = bundleURI + "&" + "OS" + "=" + os;
		bundleURI = bundleURI + "&" + "OSVersion" + "=" + osVersion.toString();
		bundleURI = bundleURI + "&" + "VM" + "=" + vm;
		bundleURI = bundleURI + "&" + "ImplType" + "=" + implType;
		bundleURI = bundleURI + "&" + "Language" + "=" + language;
		bundleURI = bundleURI + "&" + "Country" + "=" + country;
		return bundleURI;
	}

	public String getVersion() {
		return version;
	}

	public String getVM() {
		return vm;
	}

	public boolean importsPackage(String name, String version) throws Exception {
		return containsPackage(getPackageImports(), name, version);
	}

	public boolean importsService(String name, String version) throws Exception {
		return containsService(getServiceImports(), name, version);
	}

	public boolean isSystemBundle() {
		// Tests only the lowest bit of bundleType: a type of 3 gives true, a type of 2 gives
		// false.
		return (bundleType & 1) == 1;
	}

	public boolean isVersion(String checkVersion) {
		return (compareToVersion(checkVersion) == 0);
	}

	public void setAddressLength(String addrLen) {
		// Trims the value, which most other setters do not.
		addressLength = addrLen.trim();
	}

	/**
	 * Stores the key and pushes it into each entry of every list already loaded or added. Lists
	 * still null are later queried by this new key.
	 */
	public void setBundleKey(String key) {
		bundlekey = key;
		int count = 0;

		if (importedPackages != null && importedPackages.size() > 0) {
			count = importedPackages.size();
			for (int x = 0; x < count; x++)
				((PackageSpecification) importedPackages.elementAt(x))
						.setAssociatedBundleKey(getBundleKey());
		}

		if (exportedPackages != null && exportedPackages.size() > 0) {
			count = exportedPackages.size();
			for (int x = 0; x < count; x++)
				((PackageSpecification) exportedPackages.elementAt(x))
						.setAssociatedBundleKey(getBundleKey());
		}

		if (importedServices != null && importedServices.size() > 0) {
			count = importedServices.size();
			for (int x = 0; x < count; x++)
				((ServiceSpecification) importedServices.elementAt(x))
						.setAssociatedBundleKey(getBundleKey());
		}

		if (exportedServices != null && exportedServices.size() > 0) {
			count = exportedServices.size();
			for (int x = 0; x < count; x++)
				((ServiceSpecification) exportedServices.elementAt(x))
						.setAssociatedBundleKey(getBundleKey());
		}
		if (bundleResources != null && bundleResources.size() > 0) {
			count = bundleResources.size();
			for (int x = 0; x < count; x++)
				((BundleResourceImpl) bundleResources.elementAt(x))
						.setAssociatedBundleKey(getBundleKey());
		}
	}

	public void setBundleSize(int size) {
		bundleSize = size;
	}

	public void setBundleType(int type) {
		bundleType = type;
	}

	public void setBundleURI(String uri) throws ServerException {
		try {
			// Needs the connection set first, because setInfoFromURI queries the database. Any
			// failure is rethrown as a ServerException that carries only the message.
			setInfoFromURI(uri);
            System.out.println();
		} catch (Exception e) {
			throw new ServerException(e.getMessage());
		}
	}

	public void setContext(Object context) throws ServerException {
		// The argument must be a ServiceContext. Its connection backs all later lazy loads and URI
		// lookups.
		connection = ((ServiceContext) context).getConnection();
	}

	public void setCountry(String cntry) {
		country = cntry;
	}

	public void setDateLastAccessed(String lastAccessDate) throws Exception {
		// Parsing is delegated to Clock, and its exceptions propagate to the caller.
		dateLastAccessed = (new Clock()).getDateTimeFromString(lastAccessDate);
	}

	public void setDateLastAccessed(Date lastAccessDate) {
		dateLastAccessed = lastAccessDate;
	}

	public void setDateRegistered(String registeredDate) throws Exception {
		dateRegistered = (new Clock()).getDateTimeFromString(registeredDate);
	}

	public void setDateRegistered(Date registeredDate) {
		dateRegistered = registeredDate;
	}

	public void setDateReleased(String releasedDate) throws Exception {
		dateReleased = (new Clock()).getDateTimeFromString(releasedDate);
	}

	public void setDateReleased(Date releasedDate) {
		dateReleased = releasedDate;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setEndian(String endian) {
		// Stored in lower case, so 'LE' and 'le' end up equal.
		this.endian = endian.toLowerCase();
	}

	public void setImplType(String impType) {
		implType = impType;
	}

	/**
	 * Takes the bundle name and key from the URI and loads the remaining
	 * information of the stored bundle.
	 */
	private void setInfoFromURI(String uri) throws Exception {
		int divider = 0;
		int start = 0;
		String urlTail = null;
		String parms = null;
		String pairs = uri;

		// For example, '/bundles/Foo?K1' gives name Foo and key K1. A query containing '&' is
		// rejected as malformed, and a string with no '?' fails as well.
		if ((divider = pairs.indexOf("?")) >= 0) {
			parms = pairs.substring(divider + 1);
			urlTail = pairs.substring(0, divider);
			if ((start = urlTail.lastIndexOf("/")) >= 0)
				name = urlTail.substring(start + 1);
			else
				name = urlTail;
			if (parms.indexOf("&") < 0) {
				bundlekey = parms;
				// Looks up the stored bundle by key, then reparses the URL rebuilt from it. That
				// URL always contains '&', so the key parsed here is kept, while the name and
				// platform fields are overwritten from the stored record.
				BundleInfoImpl bInfo = DatabaseFactory.getAccess(connection)
						.selectBundleInfoByKey(bundlekey);
				if (bInfo == null)
					throw new Exception("Bundle Not Found");
				url = bInfo.getURL();
				setInfoFromURL();
			} else
				throw new Exception("Malformed URI");
		} else
			throw new Exception("Malformed URL");
	}

	/**
	 * Parses the bundle name and the key=value parameters from the URL; a
	 * single parameter without '&' is taken as the bundle key.
	 */
	private void setInfoFromURL() throws Exception {
		int divider = 0;
		int start = 0;
		String urlTail = null;
		String parms = null;
		String pairs = url;

		// A URL without '?' carries neither parameters nor a key and is rejected.
		if ((divider = pairs.indexOf("?")) >= 0) {
			parms = pairs.substring(divider + 1);
			urlTail = pairs.substring(0, divider);
			// The name is the last path segment before '?', or the whole head when it contains no
			// '/'.
			if ((start = urlTail.lastIndexOf("/")) >= 0)
				name = urlTail.substring(start + 1);
			else
				name = urlTail;
			// With '&', the query holds key=value platform fields. Without it, the whole query
			// becomes the bundle key and no other field changes.
			if (parms.indexOf("&") >= 0) {
				String pair = null;
				String value;
				StringTokenizer leading = new StringTokenizer(parms, "&");
				StringTokenizer trailing = null;
				while (leading.hasMoreTokens()) {
					pair = leading.nextToken();
					// A pair without '=' gets an empty value, and unknown keys are ignored. For
					// example, 'Endian=LE' calls setEndian("LE"), which stores 'le'.
					trailing = new StringTokenizer(pair, "=");
					pair = trailing.nextToken();
					if (trailing.hasMoreTokens())
						value = trailing.nextToken();
					else
						value = "";

					if (pair.equals("BundleVersion"))
						setVersion(value);
					else if (pair.equals("Processor"))
						setProcessor(value);
					else if (pair.equals("AddressLength"))
						setAddressLength(value);
					else if (pair.equals("Endian"))
						setEndian(value);
					else if (pair.equals("OS"))
						setOS(value);
					else if (pair.equals("OSVersion"))
						setOSVersion(value);
					else if (pair.equals("VM"))
						setVM(value);
					else if (pair.equals("ImplType"))
						setImplType(value);
					else if (pair.equals("Language"))
						setLanguage(value);
					else if (pair.equals("Country"))
						setCountry(value);
				}
			} else
				bundlekey = parms;
		} else
			throw new Exception("Malformed URL");
	}

	public void setLanguage(String lang) {
		language = lang;
	}

	public void setManifestID(String manID) {
		manifestID = manID;
	}

	public void setName(String nme) {
		name = nme;
	}

	public void setOS(String os) {
		this.os = os;
	}

	public void setOSVersion(String osver) {
		// Stored in Version's condensed form, as setVersion does, so rebuilt URLs and comparisons
		// use that normalised text.
		osVersion = (new Version(osver)).asCondensedString();
	}

	public void setProcessor(String proc) {
		processor = proc;
	}

	public void setReplacesID(String replID) {
		replacesID = replID;
	}

	public void setRomVersion(String rom) {
		romVersion = rom;
		// Reset first so an earlier value never survives. Only the third dot-separated token
		// counts: '1.2.3' gives 3, while '1.2', or a third token that Tools.isNumeric rejects,
		// leaves 0.
		romImageVersion = 0;
		if (rom != null && rom.trim().length() != 0) { // parse the ROM version
			StringTokenizer st = new StringTokenizer(rom, ".");
			String value = null;
			for (int x = 0; st.hasMoreTokens(); x++) {
				value = st.nextToken().trim();
				if (x == 2 && Tools.isNumeric(value))
					romImageVersion = Integer.parseInt(value);
			}
		}
	}

	public void setStatus(int sts) {
		status = sts;
	}

	public void setURL(String bundleUrl) throws ServerException {
		// Replaces the stored URL and reparses it. Fields whose parameter is absent from the URL
		// keep their previous values, and parse failures become a ServerException carrying the
		// original message.
		url = bundleUrl;
		try {
			setInfoFromURL();
		} catch (Exception e) {
			throw new ServerException(e.getMessage());
		}
	}

	public void setVersion(String version) {
		// Condensed through Version, so compareToVersion and getURL work on the normalised form.
		this.version = (new Version(version)).asCondensedString();
	}

	public void setVM(String vm) {
		this.vm = vm;
	}

	public String toString() {
		// Returns the full parameter URL, not the short key form from getBundleURI.
		return getURL();
	}
}
