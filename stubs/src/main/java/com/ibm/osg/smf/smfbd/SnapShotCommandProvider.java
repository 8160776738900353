/*
 * Stand-in for the device framework's snapshot commands (framework internal). A snapshot is the
 * set of installed bundles (location and whether active), kept as a properties file named after
 * the snapshot in the framework's data area (system property com.ibm.osg.smf.snapshots names
 * another folder); loading one installs the bundles it lists that are missing and starts those
 * that were active.
 */
package com.ibm.osg.smf.smfbd;

import com.ibm.osg.smf.SMF;
import com.ibm.osg.smf.platform.Platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class SnapShotCommandProvider {
	protected SMF smf;

	public SnapShotCommandProvider(SMF smf, Platform platform, boolean quiet) {
		this.smf = smf;
	}

	protected File file(String name) {
		String dir = System.getProperty("com.ibm.osg.smf.snapshots");
		File base = dir != null ? new File(dir) : smf.getBundleContext().getDataFile("snapshots");
		base.mkdirs();
		return new File(base, name + ".snapshot");
	}

	public void storesnapshot(String name, String description, boolean overwrite) throws IOException, BundleException {
		File f = file(name);
		if (f.exists() && !overwrite)
			throw new IOException("Snapshot " + name + " exists");
		Properties p = new Properties();
		Bundle[] bundles = smf.getBundleContext().getBundles();
		int n = 0;
		for (int i = 0; i < bundles.length; i++) {
			if (bundles[i].getBundleId() == 0)
				continue;
			p.setProperty("bundle." + n + ".location", bundles[i].getLocation());
			p.setProperty("bundle." + n + ".active", String.valueOf(bundles[i].getState() == Bundle.ACTIVE));
			n++;
		}
		OutputStream out = new FileOutputStream(f);
		try {
			p.store(out, description);
		} finally {
			out.close();
		}
	}

	public void loadsnapshot(String name) throws IOException, BundleException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(file(name));
		try {
			p.load(in);
		} finally {
			in.close();
		}
		BundleContext bc = smf.getBundleContext();
		for (int n = 0; p.getProperty("bundle." + n + ".location") != null; n++) {
			String location = p.getProperty("bundle." + n + ".location");
			Bundle b = null;
			Bundle[] bundles = bc.getBundles();
			for (int i = 0; i < bundles.length && b == null; i++)
				if (bundles[i].getLocation().equals(location))
					b = bundles[i];
			if (b == null)
				b = bc.installBundle(location);
			if (Boolean.valueOf(p.getProperty("bundle." + n + ".active")).booleanValue())
				b.start();
		}
	}
}
