package org.eclipse.jdt.launching.j9;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reads the VM options a class library needs. They stand in a text file beside the library,
 * named like it with the extension ".options" (classes.zip -> classes.options); '#' starts a
 * comment line, the options are separated by white space.
 */
public class J9VMOptionsParser {

	public static List extractVMOptions(String libraryLocation) {
		List result= new ArrayList();
		if (libraryLocation == null) {
			return result;
		}
		String name= libraryLocation;
		// The extension is cut only if the dot stands after the last separator: "lib/classes.zip"
		// gives "lib/classes.options", while "lib.d/classes" gives "lib.d/classes.options".
		int dot= name.lastIndexOf('.');
		if (dot > name.lastIndexOf(File.separatorChar) && dot > name.lastIndexOf('/')) {
			name= name.substring(0, dot);
		}
		File optionsFile= new File(name + ".options"); //$NON-NLS-1$
		if (!optionsFile.isFile()) {
			return result;
		}
		try {
			BufferedReader reader= new BufferedReader(new FileReader(optionsFile));
			try {
				String line;
				while ((line= reader.readLine()) != null) {
					// Trimmed first, so an indented '#' line is a comment too, and a blank line
					// yields no options.
					line= line.trim();
					if (line.startsWith("#")) { //$NON-NLS-1$
						continue;
					}
					StringTokenizer tokens= new StringTokenizer(line);
					while (tokens.hasMoreTokens()) {
						result.add(tokens.nextToken());
					}
				}
			} finally {
				// Closed even when reading fails midway; options read up to then are kept.
				reader.close();
			}
		} catch (IOException e) {
			// an unreadable file gives no options
		}
		return result;
	}
}
