/*
 * Loads a bundle ZIP given as bytes, as a named file, or as each file listed in a catalog. It
 * reads metadata from the manifest and from optional XML and JXE entries, then inserts the bundle
 * with its resources, packages and services through the database access layer. The public register
 * methods turn off autocommit, load and check the bundle, store it, then commit or roll back, and
 * always restore autocommit. Setting a file name recomputes a default name, version and bundle
 * type through setDefaults, so each load picks up defaults from the most recent file name. seqno
 * is static, so every instance shares it.
 */
package com.ibm.ive.eccomm.server.impl.web;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.common.ZIPCompression;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeElement;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleResource;
import com.ibm.ive.eccomm.server.framework.interfaces.InterfaceConstants;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.BundleRegInfo;
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
import com.ibm.ive.eccomm.server.impl.common.Version;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleResourceImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.KeyGenerator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class registers a Bundle passed as data or read from a file,
 * or registers all Bundles listed in a catalog file.
 */
public class BundleRegistration
	implements
		WebConstants,
		ServerConstants,
		EConstants,
		InterfaceConstants,
		FrameworkConstants {
	/**
	 * The one connection used for every database call; the public methods switch its autocommit
	 * and commit or roll back on it.
	 */
	private DataConnection con = null;
	/**
	 * Set only through setRegisteredFileName, which also recomputes the defaults; with the
	 * one-argument constructor it stays null until a catalog entry sets it.
	 */
	private String registeredFileName = null;
	private String fileSubmitted = null;
	/**
	 * These defaults seed every loaded bundle before the manifest and IVEATTRS.XML can replace
	 * them; they stay empty until a file name has been set.
	 */
	private String defaultBundleName = "";
	private String defaultBundleVersion = "";
	/**
	 * Static, so the counter that varies the default version is shared by all instances and grows
	 * with each setDefaults call.
	 */
	private static long seqno = 0;
	/**
	 * Bit flags combined with |; setDefaults resets them to normal before it checks the file
	 * extension.
	 */
	private int bundleType = BUNDLE_TYPE_NORMAL;
/**
 * Without a file name the defaults stay empty, so the manifest or IVEATTRS.XML must supply the
 * name and version or loading fails.
 */
public BundleRegistration(DataConnection con) {
	this.con = con;
}
/**
 * Setting the file name here computes the default name, version and type at once.
 */
public BundleRegistration(DataConnection con,String fn) {
	this.con = con;
	setRegisteredFileName(fn);
}
/**
 * Looks up an already registered bundle by URL and returns its key, or null if there is none;
 * lookup errors are rethrown with a prefix.
 */
private String getBundleKeyIfExists(BundleInfoImpl bnd) throws Exception {
	BundleInfoImpl tempBnd = null;
	try {
		tempBnd = DatabaseFactory.getAccess(con).selectBundleInfoByURL(
			bnd.getURL()
		);
	} catch (Exception e) {
		throw new Exception("Get BundleKey: " + e.getMessage());
	}
	if (tempBnd == null)
		return null;
	return tempBnd.getBundleKey();
}
private String getRegisteredFileName() {
	return registeredFileName;
}
/**
 * Splits a header value on commas that lie outside double quotes, strips each piece and drops
 * empty ones. For 'a;v="1,2",b' the quoted comma is skipped and the result is 'a;v="1,2"' and 'b'.
 * For "a,,b" the empty middle piece is dropped. An empty input returns an empty Vector.
 */
private Vector getSpecList(String spec) {
	Vector specs = new Vector();
	boolean rspInQuotes = false;
	int len = spec.length();
	int i = 0;
	while (i < len) {
		// The last character is not tested for a quote or comma; this branch just flushes the rest
		// of the string as the final piece.
		if (i + 1 != len) {
			if (spec.charAt(i) == '\"') {
				rspInQuotes = !rspInQuotes;
				i++;
			} else if (spec.charAt(i) == ',' && !rspInQuotes) {
				String tmp = Tools.strip(spec.substring(0, i));
				if (tmp.length() > 0)
					specs.addElement(tmp);
				// After each split the string is cut down to its remainder and scanning restarts
				// at index 0, so i always indexes the current remainder.
				spec = spec.substring(i + 1);
				len = spec.length();
				i = 0;
			} else
				i++;
		} else {
			String tmp = Tools.strip(spec.substring(0, i + 1));
			if (tmp.length() > 0)
				specs.addElement(tmp);
			i++;
		}
	}
	return specs;
}
// Uses XML to parse attributes
private void loadBundleAttrsFromXML(BundleImpl bnd, BufferedReader br)
	throws Exception {
	// Parses the XML and applies the children of IVEAttrs; any failure comes back as a plain
	// Exception with a prefix.
	try {
		InterchangeDocument doc = new InterchangeDocument();
		doc.parseInputStream(br);
		setBundleAttributes(bnd, doc);
	} catch (Exception x) {
		throw new Exception("LoadBundleAttrs: " + x.getMessage());
	}
}
/**
 * Metadata is parsed first so that a bad bundle fails before size or data are set; the
 * last-accessed date starts equal to the registration date.
 */
private BundleImpl loadBundleFromByteArray(byte[] bndData) throws Exception {
	BundleImpl bnd = new BundleImpl(con);
	try {
		loadBundleMetaData(bndData, bnd);
		bnd.setBundleSize(bndData.length);
		bnd.setBundleData(bndData);
		bnd.setDateRegistered((new Clock()).getDateTimeAsString());
		bnd.setDateLastAccessed(bnd.getDateRegistered());
	} catch (Exception e) {
		throw new Exception("LoadBundle Failed: " + e.getMessage());
	}
	return bnd;
}
private BundleImpl loadBundleFromFile(String fileName) throws Exception {
	// File contains Bundle in ZIP format
	byte[] bndData = loadFile(fileName);
	// The file name is set after the read succeeds, so the defaults used by the load come from
	// this file.
	setRegisteredFileName(fileName);
	return loadBundleFromByteArray(bndData);
}
/**
 * Load Bundle Meta Data from the bundle's ZIP data.
 * Expects Manifest, Bundle Name, & Version to exist.
 */
// Attributes from the manifest may be overridden by IVEATTRS.XML
private void loadBundleMetaData(byte[] bndData, BundleImpl bnd)
	throws Exception {
	InputStream zipFile = null;
	InputStream manifest = null;
	InputStream attrsFile = null;
	InputStream resFile = null;
	InputStream jxeFile = null;
	BufferedReader is = null;
	BufferedReader mf = null;
	BufferedReader res = null;
	BufferedReader jemf = null;
	byte[] attrRawDocument = null;
	byte[] resRawDocument = null;
	byte[] jxemfRawDocument = null;
	byte[] manRawDocument = null;
	// Set before parsing so any of the later sources can overwrite them.
	bnd.setName(defaultBundleName);
	bnd.setVersion(defaultBundleVersion);
	bnd.setBundleType(bundleType);
	try {
		// Take Advantage of different entries within the zip file
		// to determine type of bundle we are registering
		//
		// Get META-INF/MANIFEST.MF entry
		//
		zipFile = new ByteArrayInputStream(bndData);
		manRawDocument =
			ZIPCompression.decompressEntryIgnoreCase("META-INF/MANIFEST.MF", zipFile);
		// A missing MANIFEST.MF falls back to SYSTEMBUNDLE.MF. Finding that one marks the bundle
		// as a system bundle, and storeBundle then skips its imports.
		if (manRawDocument == null) {
			// If no manifest - try for  System Bundle manifest
			zipFile.reset();
			manRawDocument =
				ZIPCompression.decompressEntryIgnoreCase(
					"META-INF/SYSTEMBUNDLE.MF",
					zipFile);
			if (manRawDocument == null)
				throw new Exception("Invalid Bundle - Manifest Not Found");
			bnd.setBundleType(bundleType | BUNDLE_TYPE_SYSTEM);
		}
		// Generate Manifest ID based on manifest contents
		bnd.setManifestID(
			KeyGenerator.generateBundleKey(new String(manRawDocument)));
		//
		// Get META-INF/IVEATTRS.XML entry
		//
		zipFile.reset(); // Assume using JVM that allows re-reads & not a direct stream
		attrRawDocument =
			ZIPCompression.decompressEntryIgnoreCase("META-INF/IVEATTRS.XML", zipFile);
		// ok if null
		//
		// Get META-INF/IVERES.XML entry
		//
		zipFile.reset(); // Assume using JVM that allows re-reads & not a direct stream
		resRawDocument =
			ZIPCompression.decompressEntryIgnoreCase("META-INF/IVERES.XML", zipFile);
		zipFile.close();
		//
		// Get META-INF/JXE.MF entry
		//
		zipFile.reset(); // Assume using JVM that allows re-reads & not a direct stream
		jxemfRawDocument =
			ZIPCompression.decompressEntryIgnoreCase("META-INF/JXE.MF", zipFile);
		// setBundleType replaces the whole value, so a JXE.MF entry drops the system flag and any
		// type set from the file extension.
		if (jxemfRawDocument != null) {
			// This determines if we ended up with a JXE or not!
			bnd.setBundleType(BUNDLE_TYPE_JXE);
			bnd.setVM("J9");
		}
		zipFile.close();
		//
		//
		// Input Streams should be set - load'em
		//
		manifest = new ByteArrayInputStream(manRawDocument);
		mf = new BufferedReader(new InputStreamReader(manifest));
		parseManifest(mf, bnd);
		if (attrRawDocument != null) {
			attrsFile = new ByteArrayInputStream(attrRawDocument);
			is = new BufferedReader(new InputStreamReader(attrsFile));
			loadBundleAttrsFromXML(bnd, is);
		}
		// The checks run only after both sources are applied, so either one, or the file-name
		// default, can supply the name and version.
		if (bnd.getName() == null || bnd.getName().length() == 0)
			throw new Exception("Bundle Name Not Specified");
		if (bnd.getVersion() == null || bnd.getVersion().length() == 0)
			throw new Exception("Bundle Version Not Specified");
		// Resources and JXE data are read only once the name and version are known to be present.
		if (resRawDocument != null) {
			resFile = new ByteArrayInputStream(resRawDocument);
			res = new BufferedReader(new InputStreamReader(resFile));
			loadBundleResourcesFromXML(bnd, res);
		}
		if (jxemfRawDocument != null) {
			jxeFile = new ByteArrayInputStream(jxemfRawDocument);
			jemf = new BufferedReader(new InputStreamReader(jxeFile));
			parseJxeMF(jemf, bnd);
		}
	} catch (Exception e) {
		// Closes the stream and rethrows the original exception unchanged, so callers see the
		// inner message.
		if (zipFile != null)
			try {
				zipFile.close();
			} catch (Exception e0) {
			}
		e.printStackTrace();
		throw e;
	}
}
private void loadBundleResourcesFromXML(BundleImpl bnd, BufferedReader res)
	throws Exception {
	try {
		InterchangeDocument doc = new InterchangeDocument();
		doc.parseInputStream(res);
		setBundleResources(bnd, doc);
	} catch (Exception e) {
		throw new Exception(
			"LoadBundleResourcesFromXML Failed: " + e.getMessage());
	}
}
/**
 * Read binary data from file and return bytes in array
 */
private byte[] loadFile(String fileName) throws Exception {
	FileInputStream fin = null;
	byte[] document = null;
	int actualRead = 0;
	int expectedSize = 0;
	try {
		fin = new FileInputStream(fileName);
		expectedSize = fin.available();
		if (expectedSize > 0) {
			document = new byte[expectedSize];
			actualRead = fin.read(document);
		}
		fin.close();
		// Cleared so the catch block does not close the stream a second time.
		fin = null;
		if (document == null || actualRead != expectedSize)
			throw new Exception("Read Failure");
	} catch (IOException x) {
		try {
			if (fin != null)
				fin.close();
		} catch (IOException xx) {
		}
		throw new Exception("Unable to Load File: " + fileName);
	}
	return document;
}
/**
 * Reads key lines from JXE.MF. For "romImageVersion=1.0", substring(16) skips the 15-character key
 * and one separator and yields "1.0". For "bigEndian=0", the character at index 10 is "0", giving
 * "le"; any other character gives "be". A bigEndian line shorter than 11 characters throws, and
 * the error is wrapped as ServerException 999.
 */
private void parseJxeMF(BufferedReader jemf, BundleImpl bnd)
	throws Exception {
	String tmpLine = null;
	String value = null;
	try {
		while ((tmpLine = jemf.readLine()) != null) {
			if (tmpLine.startsWith("romImageVersion")) {
				value = tmpLine.substring(16).trim();
				bnd.setRomVersion(value);
			} else if (tmpLine.startsWith("bigEndian")) {
				if (tmpLine.substring(10, 11).equals("0"))
					bnd.setEndian("le");
				else
					bnd.setEndian("be");
			}
		}
	} catch (Exception io) {
		io.printStackTrace();
		throw new ServerException(999, "parseJxeMF: " + io.getMessage());
	}
}
/**
 * Shared by the byte-array and file registration paths; it leaves the transaction to its callers.
 * A bundle whose URL is already registered returns status 1 with the existing key and stores
 * nothing. Otherwise it generates the key from the URL, stores the bundle and a registration
 * record naming uname, and returns status 0. Failures are rethrown with HTML text and the file
 * name.
 */
private BundleRegStatus processRegisterBundle(byte[] bndData,String uname) throws Exception {
	BundleImpl bnd = null;
	String existingKey = null;
	BundleRegStatus result = new BundleRegStatus();
	BundleRegInfo bndReg = null;
	try {
		bnd = loadBundleFromByteArray(bndData);
		bnd.setStatus(42);
		existingKey = getBundleKeyIfExists(bnd);
		if (existingKey != null) {
			result.setStatus(1);
			result.setMessage(
				"<font color=\"#DD0000\"><b>Bundle Already Exists</b></font>: " 
					+ getRegisteredFileName());
			result.setBundleKey(existingKey);
			return result;
		}
		// Generate Bundle Key based on URL
		bnd.setBundleKey(
			KeyGenerator.generateBundleKey(bnd.getURL()));
		// The bundle is stored before its registration record; a failure in either is undone by
		// the caller's rollback.
		storeBundle(bnd);
		// Put Bundle Registration Info in DB
		bndReg = new BundleRegInfo();
		bndReg.setDateRegistered(bnd.getDateRegistered());
		bndReg.setBndKey(bnd.getBundleKey());
		bndReg.setName(bnd.getName());
		bndReg.setVersion(bnd.getVersion());
		bndReg.setUserSubmitted(uname);
		storeBundleRegInfo(bndReg);
		result.setStatus(0);
		result.setMessage(
			"<b>Bundle Successfully Registered</b>: " 
				+ getRegisteredFileName());
		result.setBundleKey(bnd.getBundleKey());
		return result;
	} catch (Exception x) {
		throw new Exception(
			"Unable to register bundle: <br>\r\n" + x.getMessage() + " : " + getRegisteredFileName());
	}
}
//////////////////////////////////////////////////////////////////
// (1) Register Bundles passed in byte array
public BundleRegStatus registerAndReleaseBundle(byte[] bndData,String uname,boolean replaceBundle)
	throws Exception {
	try {
		con.setAutoCommit(false);
		BundleImpl bnd = loadBundleFromByteArray(bndData);
		bnd.setStatus(45);
        bnd.setDateReleased((new Clock()).getDateTimeAsString());
		BundleRegStatus result = new BundleRegStatus();
		DataAccess access = DatabaseFactory.getAccess(con);
		BundleInfoImpl bi = access.selectBundleInfoByURL(bnd.getURL());
		if(bi != null){
			if(!replaceBundle){
				result.setStatus(1);
				result.setMessage("Bundle Already Exists");
				result.setBundleKey(bi.getBundleKey());
				// Only a select has run at this point, so nothing is left uncommitted; the finally
				// block still restores autocommit.
				return result;
			}else{
				access.deleteBundle(bi.getBundleKey());
			}
		}
		// Generate Bundle Key based on URL
		bnd.setBundleKey(
			KeyGenerator.generateBundleKey(bnd.getURL()));
		storeBundle(bnd);
		result.setStatus(0);
		result.setMessage("Bundle Successfully Registered");
		result.setBundleKey(bnd.getBundleKey());
		con.commit();
		return result;
	} catch (Exception x) {
		// If the rollback itself fails, that exception carries the original error text instead of
		// the rollback error.
		try {
			con.rollback();
		} catch (Exception xx) {
			throw new Exception(
				"Rollback for Bundle registration failed! <br>\r\n" + x.getMessage());
		}
		throw new Exception(x.getMessage());
	}finally{
		con.setAutoCommit(true);
	}
}
//////////////////////////////////////////////////////////////////
// (1) Register Bundles passed in

public BundleRegStatus registerBundle(byte[] bndData,String uname)
	throws Exception {
	try {
		con.setAutoCommit(false);
		BundleRegStatus result = processRegisterBundle(bndData,uname);
		con.commit();
		return result;
	} catch (Exception x) {
		try {
			con.rollback();
		} catch (Exception xx) {
			throw new Exception(
				"Rollback for Bundle registration failed! <br>\r\n" + x.getMessage());
		}
		throw new Exception(x.getMessage());
	}finally{
		con.setAutoCommit(true);
	}
}
//////////////////////////////////////////////////////////////////
// (2) Register Bundle

public BundleRegStatus registerBundle(String uname)
	throws Exception {
	try {
		con.setAutoCommit(false);
		BundleRegStatus result = 
			processRegisterBundle(loadFile(getRegisteredFileName()),uname);
		con.commit();
		return result;
	} catch (Exception x) {
		try {
			con.rollback();
		} catch (Exception xx) {
			throw new Exception(
				"Rollback for Bundle registration failed! BundleFileName = " 	+ registeredFileName + "<br>\r\n" + x.getMessage());
		}
		throw new Exception(x.getMessage());
	}finally{
		con.setAutoCommit(true);
	}
}
//////////////////////////////////////////////////////////////////
// (3) Register All Bundles listed in input file

public Vector registerBundlesFromCatalog(String uname, String catalog)
	throws Exception {
	String fileName = "";
	BundleRegStatus msg = null;
	// Catalog where list of bundles to load 
	Vector catVec =	new BundleCatalog(catalog).getCatalog();
	Enumeration en = catVec.elements();
	Vector statusList = new Vector();
	try {
		con.setAutoCommit(false);
		while (en.hasMoreElements()) {
			fileName = (String) en.nextElement();
			// Catalog can contain chained catalogs - skip for now
			if (fileName.toUpperCase().endsWith(".CATALOG"))
				continue;
			// Resets the defaults and bundle type for each file, so one file's JXE extension does
			// not leak into the next.
			setRegisteredFileName(fileName);
			msg = processRegisterBundle(loadFile(fileName),uname);
			statusList.addElement(msg);
		}
		con.commit();
		return statusList;
	} catch (Exception x) {
		try {
			con.rollback();
		} catch (Exception xx) {
			throw new Exception(
				"Rollback for Bundle Catalog Registration failed! <br>\r\n" + fileName	+ "<br>\r\n" + x.getMessage());
		}
		throw new Exception(
			"Registration from Catalog failure. <br>\r\n" 
			+  fileName	+ "<br>\r\n" + x.getMessage());
	}finally{
		con.setAutoCommit(true);
	}
}
/**
 * Applies the children of the first IVEAttrs element by exact tag name and ignores unknown tags.
 * An empty BundleName or BundleVersion, matched ignoring case, throws. ServerExceptions pass
 * through unchanged, and any other error becomes ServerException 999.
 */
private void setBundleAttributes(BundleInfoImpl bnd, InterchangeDocument iDoc) throws Exception {
	try {
		InterchangeElement iep =
			iDoc.firstOccurrenceOf("IVEAttrs");
		InterchangeElement[] iea = iDoc.childrenOf(iep);
		for (int i = 0; i < iea.length; i++) {
			String tag = iea[i].getName().trim();
			String value = iea[i].getText().trim();
			// Ignore Empty Spaces
			if(value.length() > 0){
				if (tag.equals("BundleName"))
					bnd.setName(value);
				else if (tag.equals("BundleVersion"))
					bnd.setVersion(value);
				else if (tag.equals("Processor"))
					bnd.setProcessor(value);
				else if (tag.equals("AddressLength"))
					bnd.setAddressLength(value);
				else if (tag.equals("Endian")) {
					// Endian is taken from the XML only if nothing has set it yet; a later JXE.MF
					// entry still overwrites it.
					if (bnd.getEndian().length() == 0)
						bnd.setEndian(value);
				}
				else if (tag.equals("OS"))
					bnd.setOS(value);
				else if (tag.equals("OSVersion"))
					bnd.setOSVersion(value);
				else if (tag.equals("ImplType"))
					bnd.setImplType(value);
				else if (tag.equals("VM")) {
					if (value.length() > 0)
						bnd.setVM(value);
				}
				else if (tag.equals("Language"))
					bnd.setLanguage(value);
				else if (tag.equals("Country"))
					bnd.setCountry(value);
				else if (tag.equals("Replaces"))
					bnd.setReplacesID(value);
			}else{
				//Must have these
				if(tag.equalsIgnoreCase("BundleName"))
					throw new ServerException(999, "Bundle Name Not Specified");				
				else if(tag.equalsIgnoreCase("BundleVersion"))
					throw new ServerException(999,"Bundle Version Not Specified");
			}
		}
	} catch(ServerException se){
		throw se;
	} catch (Exception x) {
		throw new ServerException(999,x.getMessage());
	}
}
/**
 * Each Resource child may hold a Name and a Requirement. The requirement is stripped, uppercased
 * and scaled by a K or M suffix: "64K" gives 65536 and "2M" gives 2097152. An empty requirement
 * gives -1. reqScaled stays -2 when no Requirement appears, and such resources are skipped, as are
 * unknown names. Any child not named Resource throws.
 */
private void setBundleResources(BundleInfoImpl bnd, InterchangeDocument doc) throws Exception {
	String rName;
	String rReq = "";
	int factor = 1;
	int reqScaled = -2;
	try {
		InterchangeElement iep1;
		InterchangeElement[] iea1, iea2;
		iep1 = doc.firstOccurrenceOf("IVERes"); // Must have this 
		iea1 = doc.childrenOf(iep1);
		int i = 0;
		for (i = 0; i < iea1.length; i++) {
			if (iea1[i].getName().equalsIgnoreCase("Resource")) {
				iea2 = doc.childrenOf(iea1[i]);
				rName = "";
				reqScaled = -2;
				for (int j = 0; j < iea2.length; j++) {
					if (iea2[j].getName().equalsIgnoreCase("Name"))
						rName = iea2[j].getText();
					else if (
						iea2[j].getName().equalsIgnoreCase("Requirement")) {
						factor = 1;
						rReq = Tools.stripAll(iea2[j].getText()).toUpperCase();
						if (rReq.endsWith("K")) {
							factor = 1024;
							rReq = Tools.stripRight(rReq, 'K');
						} else if (rReq.endsWith("M")) {
							factor = 1048576;
							rReq = Tools.stripRight(rReq, 'M');
						}
						if (rReq.length() == 0)
							reqScaled = -1;
						else if (rReq.length() > 0) {
							if (!Tools.isNumeric(rReq)) {
								throw new ServerException(
									999, 
									"IVERes: Resource Requirement is Non-Numeric: " + rName);
							}
							// int multiplication wraps on large values; for example "4096M"
							// becomes 4096 * 1048576 = 2^32, which wraps to 0.
							reqScaled = Integer.parseInt(rReq) * factor;
						}
					}
				}
				// Add it - only known resources with a requirement given
				if (	(rName.equalsIgnoreCase("BundleStorage")	||
						 rName.equalsIgnoreCase("Threads")		||
						 rName.equalsIgnoreCase("OldSpaceSize")	||
						 rName.equalsIgnoreCase("NewSpaceSize")	||
						 rName.equalsIgnoreCase("Files")		||
						 rName.equalsIgnoreCase("Sockets")	||
						 rName.equalsIgnoreCase("Quota") ||
						 rName.equalsIgnoreCase("TotalRAM")) 
						 && reqScaled > -2
				   ) {
					bnd.addResource(rName, reqScaled);
				}
			} else {
				throw new ServerException(
					999,
					"IVERes: Entry Not Understood: " + iea1[i].getName());
			}
		} // for
	} catch(ServerException e){
		throw e;
	} catch (Exception x) {
		throw new ServerException(999,"IVERes: setBundleResources Failed: " + x.getMessage());
	}
}
/**
 * lastRpos becomes the index after the last ':', '/' or '\', whichever comes latest. For
 * "C:\bundles\log.jxe" the base name is "log.jxe", the default name is "log", and the JXE flag is
 * set. A dot at or before lastRpos is not an extension: for "/tmp/.hidden" the name stays
 * ".hidden".
 */
private void setDefaults() {
	int rpos = 0;
	int lastRpos = 0;
	String idStr = null;
	rpos = registeredFileName.lastIndexOf(":");
	if (rpos + 1 > lastRpos)
		lastRpos = rpos + 1;
	rpos = registeredFileName.lastIndexOf("/");
	if (rpos + 1 > lastRpos)
		lastRpos = rpos + 1;
	rpos = registeredFileName.lastIndexOf("\\");
	if (rpos + 1 > lastRpos)
		lastRpos = rpos + 1;
	// Check name of file - if its a JXE
	// set flag to indicate such
	bundleType = BUNDLE_TYPE_NORMAL; // reset 
	if(registeredFileName.toLowerCase().endsWith(".jxe"))
		bundleType |= BUNDLE_TYPE_JXE;
	fileSubmitted = registeredFileName.substring(lastRpos);
	// Default bundle name is the file name without extension
	rpos = registeredFileName.lastIndexOf(".");
	if (rpos > lastRpos)
		defaultBundleName = registeredFileName.substring(lastRpos, rpos);
	else
		defaultBundleName = registeredFileName.substring(lastRpos);
	// Default version built from current time plus last digit of seqno
	long now = (new Date()).getTime();
	seqno++;
	// Joins the current time in milliseconds with seqno modulo 10 as two digits, pads the result,
	// then cuts it into four dot-separated groups: characters 0-3, 4-7, 8-11 and the rest.
	idStr = Tools.padLeft("" + now + Tools.padLeft("" + (seqno % 10), '0', 2), '0', 16);
	idStr = idStr.substring(0, 4) + "." + idStr.substring(4, 8) + "."
		+ idStr.substring(8, 12) + "." + idStr.substring(12);
	defaultBundleVersion = new Version(idStr).asCondensedString();
}
/**
 * Every call recomputes the defaults and advances seqno; a null name would throw in setDefaults
 * from lastIndexOf.
 */
private void setRegisteredFileName(String fn) {
	registeredFileName = fn;
	setDefaults();
}
/**
 * Inserts the bundle row, then its resources, exported packages, imported packages, exported
 * services and imported services; imports are skipped for system bundles. Duplicates are detected
 * within each list by joining the associated bundle key, name and, for packages and services, type
 * with "||". A duplicate aborts the whole store, and the caller's rollback undoes the rows already
 * inserted.
 */
private void storeBundle(BundleImpl bnd) throws Exception {
	try {
		DataAccess access = DatabaseFactory.getAccess(con);
		access.insertBundle(bnd);
		// Resources
		Hashtable hashedResources = new Hashtable();
		Vector vResources = bnd.getResources();
		BundleResourceImpl bri = null;
		for (int i = 0; i < vResources.size(); i++) {
			bri = (BundleResourceImpl) vResources.elementAt(i);
			String key = 
				bri.getAssociatedBundleKey()+"||"+bri.getName();
			if (hashedResources.containsKey(key))
				throw new Exception(
					"Duplicate Resource - Bundle="
						+ bnd.getName()
						+ " - Resource="
						+ bri.getName());
			else {
				access.insertBundleResource(bri);
				hashedResources.put(key, "");
			}
		}
		// Packages Exported 
		Hashtable hashedPackages = new Hashtable();
		PackageSpecification ps = null;
		Vector vPackages = bnd.getPackageExports();
		for (int i = 0; i < vPackages.size(); i++) {
			ps = (PackageSpecification) vPackages.elementAt(i);
			String key = 
				ps.getAssociatedBundleKey()+"||"
				+ps.getName() + "||"+ps.getType();
			if (hashedPackages.containsKey(key))
				throw new Exception(
					"Duplicate EXPORT Package Spec - Bundle="
						+ bnd.getName()
						+ " - Spec=" + ps.getName()
					);
			else {
				access.insertBundlePackage(ps);
				hashedPackages.put(key, "");
			}
		}
		// Packages Imported (if not System Bundle)
		if(!bnd.isSystemBundle()){
			// If not a system bundle, register packages imported....
			hashedPackages = new Hashtable();
			vPackages = bnd.getPackageImports();
			for (int i = 0; i < vPackages.size(); i++) {
				ps = (PackageSpecification) vPackages.elementAt(i);
				String key = 
					ps.getAssociatedBundleKey()+"||"
					+ps.getName()+"||"+ps.getType();
				if (hashedPackages.containsKey(key))
					throw new Exception(
						"Duplicate IMPORT Package Spec - Bundle="
							+ bnd.getName()+" - Spec=" + ps.getName()
						);
				else {
					access.insertBundlePackage(ps);
					hashedPackages.put(key, "");
				}
			}
		}
		// Services Exported 
		Hashtable hashedServices = new Hashtable();
		ServiceSpecification ss = null;
		Vector vServices = bnd.getServiceExports();
		for (int i = 0; i < vServices.size(); i++) {
			ss = (ServiceSpecification) vServices.elementAt(i);
			String key = 
				ss.getAssociatedBundleKey()+"||"
				+ss.getName()+"||"+ss.getType();
			if (hashedServices.containsKey(key))
				throw new Exception(
					"Duplicate EXPORT Service Spec - Bundle="
						+ bnd.getName()+" - Spec=" + ss.getName()
					);
			else {
				access.insertBundleService(ss);
				hashedServices.put(key, "");
			}
		}
		// Services Imported ( if not System Bundle)
		if(!bnd.isSystemBundle()){
			hashedServices = new Hashtable();
			vServices = bnd.getServiceImports();
			for (int i = 0; i < vServices.size(); i++) {
				ss = (ServiceSpecification) vServices.elementAt(i);
				String key = 
					ss.getAssociatedBundleKey()+"||"
					+ss.getName()+"||"+ss.getType();
				if (hashedServices.containsKey(key))
					throw new Exception(
						"Duplicate IMPORT Service Spec - Bundle=" 
							+ bnd.getName()+" - Spec=" + ss.getName()
						);
				else {
					access.insertBundleService(ss);
					hashedServices.put(key, "");
				}
			}
		}
	} catch (Exception x) {
		throw new Exception("StoreBundle failure: " + x.getMessage());
	}
}
/**
 * Inserts the registration record naming the submitting user; errors are rethrown with a prefix.
 */
private void storeBundleRegInfo(BundleRegInfo bndReg) throws Exception {
	try {
		DatabaseFactory.getAccess(con).insertBundleRegInfo(bndReg);
	} catch (Exception x) {
		throw new Exception("StoreBundleRegInfo failure: " + x.getMessage());
	}
}
/**
 * Joins continuation lines that start with one space, dropping that space, then splits at the
 * first ": ". For "Import-Package: a,\n b" the value is "a,b". A line with no ": " after its first
 * character, such as a blank line, gets an empty value and is ignored. "Bundle-Name: " with
 * nothing after it throws. Repeated name or version headers keep the last value, while package and
 * service lists accumulate.
 */
private void parseManifest(BufferedReader is, BundleImpl bnd) throws Exception {
	String tmpLine = null;
	int delimiter = 0;
	String property = "";
	String value = null;
	String tmpLine2 = null;
	try {
		tmpLine = is.readLine();
		while(tmpLine != null){
			tmpLine2 = tmpLine;
			// Reading one line ahead is needed to tell whether the next line continues the current
			// header.
			tmpLine = is.readLine();
			// Join continuation lines (leading space)
			while(tmpLine != null && tmpLine.length() > 0 && tmpLine.charAt(0) == ' '){
				tmpLine2 += tmpLine.substring(1);
				tmpLine 	= is.readLine();
			}
				
			property = tmpLine2;
			value = "";
			if ((delimiter = tmpLine2.indexOf(": ")) > 0) {
				property = tmpLine2.substring(0, delimiter);
				if (property.length() < tmpLine2.length())
					value = tmpLine2.substring(delimiter + 2).trim();
			}
			if (property != null && value.length() > 0) {
				if (property.equalsIgnoreCase("Bundle-Name"))
					bnd.setName(value);
				else if (property.equalsIgnoreCase("Bundle-Version"))
					bnd.setVersion(value);
				else if (property.equalsIgnoreCase("Bundle-Description"))
					bnd.setDescription(value);
				else if (property.equalsIgnoreCase("Import-Package")) {
					Vector v = getSpecList(value);
					for (int i = 0; i < v.size(); i++)
						bnd.addPackageImport(
							new PackageSpecification((String) v.elementAt(i)));
				} else if (property.equalsIgnoreCase("Export-Package")) {
					Vector v = getSpecList(value);
					for (int i = 0; i < v.size(); i++)
						bnd.addPackageExport(
							new PackageSpecification((String) v.elementAt(i)));
				} else if (property.equalsIgnoreCase("Import-Service")) {
					Vector v = getSpecList(value);
					for (int i = 0; i < v.size(); i++)
						bnd.addServiceImport(
							new ServiceSpecification((String) v.elementAt(i)));
				} else if (property.equalsIgnoreCase("Export-Service")) {
					Vector v = getSpecList(value);
					for (int i = 0; i < v.size(); i++)
						bnd.addServiceExport(
							new ServiceSpecification((String) v.elementAt(i)));
				}
			} else if (property != null) {
				if (property.equalsIgnoreCase("Bundle-Name"))
					throw new ServerException(999, "Manifest: Bundle Name Not Specified");
				else if (property.equalsIgnoreCase("Bundle-Version"))
					throw new ServerException(999, "Manifest: Bundle Version Not Specified");
			}
		}
	} catch (ServerException se){
		se.printStackTrace();
		throw se;
	} catch (Exception io) {
		io.printStackTrace();
		throw new ServerException(999, "parseManifest: " + io.getMessage());
	}
}
}
