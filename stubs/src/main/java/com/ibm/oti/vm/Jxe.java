// Stand-in for the device VM's class of the same name (the device VM is not available): an
// executable image read from a file. In this stand-in the image is a zip as the jxelink stand-in
// writes it: its entries are kept in memory and its META-INF/JXE.MF (key=value lines) gives the
// JxeMetaData.
package com.ibm.oti.vm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Jxe {

	private Hashtable entries = new Hashtable(); // entry name -> byte[]
	private JxeMetaData metaData;

	private Jxe() {
	}

	public static Jxe fromFile(File file) throws JxeException, IOException {
		InputStream in = new FileInputStream(file);
		try {
			ZipInputStream zip = new ZipInputStream(in);
			Jxe jxe = new Jxe();
			byte[] buffer = new byte[4096];
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				for (int n = zip.read(buffer); n != -1; n = zip.read(buffer))
					bytes.write(buffer, 0, n);
				jxe.entries.put(entry.getName(), bytes.toByteArray());
			}
			byte[] info = jxe.getEntry("META-INF/JXE.MF");
			if (info == null)
				throw new JxeException("no META-INF/JXE.MF in " + file);
			Properties properties = new Properties();
			properties.load(new ByteArrayInputStream(info));
			jxe.metaData = new JxeMetaData(properties);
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
