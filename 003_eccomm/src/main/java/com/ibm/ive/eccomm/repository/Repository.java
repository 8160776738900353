package com.ibm.ive.eccomm.repository;

import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.database.DatabaseManager;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.web.BundleRegStatus;
import com.ibm.ive.eccomm.server.impl.web.BundleRegistration;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 This class is a class that wraps the registration of bundle record to the
 database. This class can be used by management application in order to
 register bundles to the repository. Using this class is simple. Call Install
 method to install bundle archive file. Bundles will be registered to the 
 database.
 */

public class Repository {

	/**
	 * Root of the data store. The resource path and the properties directory are both derived from
	 * it.
	 */
	String datapath = null;
	DatabaseManager databaseManager = null;
	DataConnection connection = null;

	@SuppressWarnings("unused")
	private Repository() {
	}

	/**
	 * Our constructor takes the path to the persisted data store and opens it
	 * 
	 * @param thePath
	 *            path to the persisted data store
	 * @throws Exception
	 *             throws exception if problems encountered.
	 */
	public Repository(String thePath) throws Exception {
		datapath = thePath;
		initialize();
	}

	/**
	 * Open and initialize the database.
	 * 
	 * @throws Exception
	 */
	private void initialize() throws Exception {

		// Only the file database is used, and its name picks the properties file; for example,
		// datapath "/data" reads "/data/properties/file.properties".
		String db = "file"; // use default file-based database

		Config.setResourcePath(datapath);

		String propPath = datapath + "/properties";
		String fileName = propPath + "/" + db + ".properties";

		Properties props = new Properties();

		// get database properties
		FileInputStream fileInput;
		// A missing or unreadable properties file is only printed. initialize then returns without
		// a database manager, and the constructor still succeeds.
		try {
			fileInput = new FileInputStream(fileName);
			props.load(fileInput);
			fileInput.close();
		} catch (Exception e) {
			System.out.println("File Not Found: " + fileName);
			return;
		}

		// initialize the database manager
		try {
			DatabaseFactory.initialize(db, props);
			databaseManager = DatabaseFactory.getDatabaseManager();
		} catch (Exception e) {
			System.out.println("BundleExport Failed: " + e.getMessage());
			return;
		}
	}

	/**
	 * Attempt to import a bundle into the repository
	 * 
	 * @param bundleFilePath
	 *            location on the machine of the bundle
	 * @return the registration status of the bundle
	 */
	public BundleRegStatus install(String bundleFilePath) throws Exception {
		try {
			// get connection to database
			if (connection == null) {
				connection = databaseManager.getConnection();
			}

			String installer = "System";
			boolean releaseBundle = true;

			// register the bundle

			BundleRegistration bReg = new BundleRegistration(connection, bundleFilePath);
			// load the bundle file
			byte[] fileData;
			try {
				fileData = loadFile(bundleFilePath);
			} catch (Exception e) {
				throw e;
			}
			// Every bundle is registered with installer "System" and released at once.
			return bReg.registerAndReleaseBundle(fileData, installer, releaseBundle);
		} catch (Exception e) {
			// Any failure, load errors included, is rethrown with the bundle path added to the
			// message.
			throw new Exception("Unable to Replace Bundle " + bundleFilePath + " - " + e.getMessage());
		}

	}

	/**
	 * Load file from machine into byte[]
	 * 
	 * @param filename
	 * @return byte []
	 * @throws Exception
	 */
	private byte[] loadFile(String filename) throws Exception {
		FileInputStream in = null;
		try {
			in = new FileInputStream(filename);
			int nAvailable = in.available();
			byte[] buffer = null;
			int nRead = 0;
			// The size comes from available(). An empty file leaves buffer null and, like a short
			// read, is reported as "Read Failure".
			if (nAvailable > 0) {
				buffer = new byte[nAvailable];
				nRead = in.read(buffer);
			}
			in.close();
			in = null;
			if (buffer == null || nRead != nAvailable) {
				throw new Exception("Read Failure");
			}
			return buffer;
		} catch (IOException e) {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e2) {
			}
			throw new Exception("Unable to Load File: " + filename);
		}
	}
}
