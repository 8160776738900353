package com.ibm.ive.eccomm.server.impl.web;

import com.ibm.ive.eccomm.server.framework.common.Tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

/**
 * A bundle catalog: a text file naming one bundle file a line. Blank lines and
 * lines starting with '#' are skipped.
 */
public class BundleCatalog {
	private Vector catalog = new Vector();

	public BundleCatalog(String catalogFileName) throws Exception {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(catalogFileName));
			String line;
			while ((line = reader.readLine()) != null) {
				line = Tools.strip(line);
				// All other lines are kept in file order, duplicates included.
				if (line.length() > 0 && line.charAt(0) != '#')
					catalog.addElement(line);
			}
		} catch (Exception e) {
			// Any failure, a missing file too, gives this message; the cause is not kept.
			throw new Exception("Unable to Load Catalog: " + catalogFileName);
		} finally {
			if (reader != null)
				reader.close();
		}
	}

	/** The bundle file names, in catalog order. */
	public Vector getCatalog() {
		// The internal Vector itself: a caller's changes change the catalog.
		return catalog;
	}
}
