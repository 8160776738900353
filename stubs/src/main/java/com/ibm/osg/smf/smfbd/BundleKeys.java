/*
 * Part of the stand-in for the device framework's "smfbd:" URL scheme (framework internal): the
 * server's URI of each bundle installed from an smfbd location, kept in the data area of the
 * stand-in bundle so that it survives a restart (the framework's bundle metadata "bundleKey"), and
 * which of them came as prerequisites of another (metadata "prereq").
 */
package com.ibm.osg.smf.smfbd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.osgi.framework.BundleContext;

public class BundleKeys {
	static Properties keys = new Properties();
	static File file;

	/** Reads the kept keys from the data area of the stand-in bundle. */
	public static synchronized void load(BundleContext context) {
		file = context.getDataFile("bundlekeys.properties");
		keys.clear();
		if (file != null && file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					keys.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	static synchronized void put(String location, String key, boolean prereq) throws IOException {
		keys.put(location, key);
		if (prereq)
			keys.put("prereq." + location, "true");
		else
			keys.remove("prereq." + location);
		if (file != null) {
			OutputStream out = new FileOutputStream(file);
			try {
				keys.store(out, "smfbd location = server URI");
			} finally {
				out.close();
			}
		}
	}

	/**
	 * @return the server's URI of the bundle installed from the location, or null
	 */
	public static synchronized String get(String location) {
		return keys.getProperty(location);
	}

	/**
	 * @return whether the bundle of the location was installed as a prerequisite of another
	 */
	public static synchronized boolean isPrereq(String location) {
		return keys.getProperty("prereq." + location) != null;
	}
}
