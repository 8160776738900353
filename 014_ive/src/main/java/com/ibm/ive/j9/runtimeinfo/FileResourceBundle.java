package com.ibm.ive.j9.runtimeinfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * The texts of a runtime description file: the properties file of the same name beside it
 * (runtimes/x/platform.xml has runtimes/x/platform.properties).
 */
class FileResourceBundle {

	static ResourceBundle getBundle(File xmlFile) throws MissingResourceException {
		String name= xmlFile.getName();
		int dot= name.lastIndexOf('.');
		// Only the last extension is replaced: "a.b.xml" looks for "a.b.properties", and a name
		// without a dot gets ".properties" appended.
		File propertiesFile= new File(xmlFile.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + ".properties"); //$NON-NLS-1$
		if (!propertiesFile.isFile()) {
			// The expected file's path is the message, so the caller sees which file is missing.
			throw new MissingResourceException(propertiesFile.getPath(), FileResourceBundle.class.getName(), ""); //$NON-NLS-1$
		}
		try {
			InputStream in= new FileInputStream(propertiesFile);
			try {
				return new PropertyResourceBundle(in);
			} finally {
				// The stream is closed even when loading fails; an IOException from reading or
				// closing becomes a MissingResourceException.
				in.close();
			}
		} catch (IOException e) {
			throw new MissingResourceException(e.getMessage(), FileResourceBundle.class.getName(), ""); //$NON-NLS-1$
		}
	}
}
