package org.eclipse.jdt.launching.j9;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The meta information of a jxe archive: the key/value pairs (jxeName, startupClass,
 * buildDate, ramClassSize, ...) the linker wrote into its META-INF/JXE.MF entry. The stream
 * is read to its end and closed.
 */
public class JxeInfo {

	/** The entry of the archive that holds the meta information (a properties file). */
	public static final String META_ENTRY= "META-INF/JXE.MF"; //$NON-NLS-1$
	public static final String STARTUP_CLASS= "startupClass"; //$NON-NLS-1$

	private Properties fInfo= new Properties();
	private List fKeys= new ArrayList();

	public JxeInfo(InputStream in) throws IOException {
		ZipInputStream zip= new ZipInputStream(in);
		try {
			ZipEntry entry;
			// Stops at the first META_ENTRY; an archive without one gives no keys.
			while ((entry= zip.getNextEntry()) != null) {
				if (META_ENTRY.equals(entry.getName())) {
					fInfo.load(zip);
					break;
				}
			}
		} finally {
			zip.close();
		}
		// Key order is that of the Properties table, not of the file.
		for (Iterator iter= fInfo.keySet().iterator(); iter.hasNext();) {
			fKeys.add(iter.next());
		}
	}

	/**
	 * The class the jxe starts with, or null.
	 */
	public String getStartupClass() {
		return fInfo.getProperty(STARTUP_CLASS);
	}

	public String getProperty(String key) {
		return fInfo.getProperty(key);
	}

	/**
	 * Every key with its value: {{key, value}, ...}.
	 */
	public String[][] getJxeMetaInfo() {
		String[][] result= new String[fKeys.size()][];
		for (int i= 0; i < result.length; i++) {
			String key= (String) fKeys.get(i);
			result[i]= new String[] {key, fInfo.getProperty(key)};
		}
		return result;
	}
}
