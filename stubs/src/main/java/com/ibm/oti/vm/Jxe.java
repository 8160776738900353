// Stand-in for the device VM's class of the same name (the device VM is not available): an
// executable image read from a file. In this stand-in the image is a jar: its entries are kept in
// memory and its manifest gives the JxeMetaData.
package com.ibm.oti.vm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

public class Jxe {

	private Hashtable entries = new Hashtable(); // entry name -> byte[]
	private JxeMetaData metaData;

	private Jxe() {
	}

	public static Jxe fromFile(File file) throws JxeException, IOException {
		InputStream in = new FileInputStream(file);
		try {
			JarInputStream jar = new JarInputStream(in);
			Manifest manifest = jar.getManifest();
			if (manifest == null)
				throw new JxeException("no manifest in " + file);
			Jxe jxe = new Jxe();
			jxe.metaData = new JxeMetaData(manifest.getMainAttributes());
			byte[] buffer = new byte[4096];
			for (ZipEntry entry = jar.getNextEntry(); entry != null; entry = jar.getNextEntry()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				for (int n = jar.read(buffer); n != -1; n = jar.read(buffer))
					bytes.write(buffer, 0, n);
				jxe.entries.put(entry.getName(), bytes.toByteArray());
			}
			return jxe;
		} finally {
			in.close();
		}
	}

	/**
	 * Returns the bytes of the named entry (e.g. "a/b/C.class"), or null.
	 */
	byte[] getEntry(String name) {
		return (byte[]) entries.get(name);
	}

	public JxeMetaData getJxeMetaData() {
		return metaData;
	}
}
