/*
 * Stand-in for the Nokia Developer's Suite OBEX deployer (a device host that can't be had).
 * Each phone is a folder under the system property "obex.devices.dir" (default
 * <java.io.tmpdir>/obex-devices); the phones it sees are the names in the system property
 * "obex.terminals" (separated by ';'), else the folders there (the deployer VM gets no system
 * properties). Deploying copies the JAD and JAR into the phone's folder, reporting the steps to
 * the listeners as connection layer events. Its classes are the jars of the suite's folder
 * stubs/nds (bin/NDS_MIDPToolSet.jar, bin/modules/NDS_CompDeviceDeployment.jar: links to the
 * build's classes).
 */
package com.nokia.phone.tools.midp.component.deployment.device;

import com.nokia.phone.tools.midp.component.deployment.device.event.ConnectionLayerEvent;
import com.nokia.phone.tools.midp.component.deployment.device.event.TerminalListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class OBEXDeployer {

	private static OBEXDeployer instance;

	private List fListeners = new ArrayList();

	public static synchronized OBEXDeployer getOBEXDeployer() {
		if (instance == null) {
			instance = new OBEXDeployer();
		}
		return instance;
	}

	public String[] getTerminals() {
		List names = new ArrayList();
		String[] folders = devices().list();
		StringBuffer all = new StringBuffer();
		if (folders != null) {
			Arrays.sort(folders);
		}
		for (int i = 0; folders != null && i < folders.length; i++) {
			if (new File(devices(), folders[i]).isDirectory()) {
				all.append(folders[i]).append(';');
			}
		}
		StringTokenizer tokenizer = new StringTokenizer(System.getProperty("obex.terminals", all.toString()), ";"); //$NON-NLS-1$ //$NON-NLS-2$
		while (tokenizer.hasMoreTokens()) {
			String name = tokenizer.nextToken().trim();
			if (name.length() > 0) {
				names.add(name);
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	public synchronized void addTerminalListener(TerminalListener listener) {
		fListeners.add(listener);
	}

	public synchronized void removeTerminalListener(TerminalListener listener) {
		fListeners.remove(listener);
	}

	public void shutdown() {
		synchronized (OBEXDeployer.class) {
			instance = null;
		}
	}

	private void fire(int id) {
		Object[] listeners;
		synchronized (this) {
			listeners = fListeners.toArray();
		}
		ConnectionLayerEvent event = new ConnectionLayerEvent(this, id);
		for (int i = 0; i < listeners.length; i++) {
			((TerminalListener) listeners[i]).connectionLayerEventOccurred(event);
		}
	}

	public void deploy(File jadFile, File jarFile, String terminal) throws IOException {
		if (!Arrays.asList(getTerminals()).contains(terminal)) {
			fire(7);
			fire(12);
			return;
		}
		fire(8);
		File phone = new File(devices(), terminal);
		if (!phone.isDirectory() && !phone.mkdirs()) {
			fire(16);
			fire(12);
			return;
		}
		fire(9);
		fire(10);
		boolean ok;
		try {
			copy(jadFile, new File(phone, jadFile.getName()));
			copy(jarFile, new File(phone, jarFile.getName()));
			ok = true;
		} catch (IOException e) {
			fire(13);
			ok = false;
		}
		fire(17);
		fire(ok ? 11 : 12);
	}

	private static File devices() {
		return new File(System.getProperty("obex.devices.dir", new File(System.getProperty("java.io.tmpdir"), "obex-devices").getPath())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
