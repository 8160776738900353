package com.ibm.ive.osMemory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a restricted implementation of the java.util.zip.ZipFile
 * class.
 *
 * Only reading is supported.  All of the entries are read in
 * when the ZipFile is created.
 */

public class OSMemoryZipFile {

/**
 * The bytes of the ZipFile as stored in OSMemory.
 */

private OSMemory osMemory;


/**
 * Table that maps names of Zip entries to the corresponding
 * OSMemoryZipEntries.
 */

private Hashtable entryTable;


/**
 * Table that maps names of Zip entries to corresponding OSMemory
 * representing the data of the entries (somewhere in osMemory).
 */

private Hashtable pointerTable;


/**
 * Create a ZipFile using the memory represented by the given
 * OSMemory as the ZipFile.
 *
 * @param   osMemoryIn  Memory used to represent the ZipFile that
 *                      we want to create.
 *
 * @exception IOException
 */

public OSMemoryZipFile (OSMemory osMemoryIn) throws IOException {
    super();

	// The given memory is used as it is, not copied. Every entry's data is a view into it.
	osMemory = osMemoryIn;

	readEntries();

}


/**
 * Create a OSMemoryZipFile using the file given by name as the
 * file represented.
 *
 * @param   name    The name of the zip file to be represented by this.
 *
 * @exception IOException
 */

public OSMemoryZipFile(String name) throws IOException {
    super();
    File file;
    int length;
    byte[] bytes;
    FileInputStream is;
    ByteArrayOutputStream os;
    int rc;

    osMemory = null;
    file = new File(name);
    length = (int)file.length();
    // For an empty or missing file, and on a read error below, the constructor returns with
    // osMemory and both tables left null.
    if (length <= 0) return;
    bytes = new byte[length];
    try {
    	is = new FileInputStream(file);
		bytes = new byte[4096];
    	os = new ByteArrayOutputStream();
    	// Reads 4096 bytes at a time until read returns -1, so the result does not depend on the
    	// length read earlier.
    	rc = is.read(bytes);
    	while (rc > 0) {
    		os.write(bytes, 0, rc);
    		rc = is.read(bytes);
    	}
    	bytes = os.toByteArray();
		is.close();
	} catch (IOException e) {
		return;
	}

    // The file content is copied into native memory owned by this object.
    osMemory = new OSMemory(bytes);

	readEntries();

}

/**
 * Does nothing.
 *
 * @exception IOException
 */

public void close() throws IOException {
    return;
}


/**
 * Return an Enumeration for the entries in this.
 *
 * @return    An Enumeration for the entries in this.
 */

public Enumeration entries() {
    // Entries come in Hashtable order, not in archive order.
    return entryTable.elements();
}


/**
 * Free the memory associated with the instance.
 */

public void free() {
    // Entry views keep their addresses into this block, so they must not be read after this call.
    osMemory.free();
}


/**
 * Return the ZipEntry in this associated with the given name.
 *
 * @param   name    Name of the entry for which the ZipEntry is desired.
 *
 * @return  ZipEntry associated with the given name, or null
 *          if no such entry exists.
 */

public OSMemoryZipEntry getEntry(String name) {
    // Returns null for an unknown name.
    return (OSMemoryZipEntry)entryTable.get(name);
}


/**
 * Return an InputStream for the given entry.
 *
 * @param   zipEntry    Entry for which an InputStream is desired.
 *
 * @return  InputStream for the given entry.
 */

public InputStream getInputStream(OSMemoryZipEntry zipEntry) {
    OSMemory osm;

    osm = getOSMemory(zipEntry);
    // Null when the entry's name is not in this file.
    if (osm == null) return null;
    return osm.getInputStream();
}


/**
 * Return the OSMemory object associated with the given
 * zip entry.
 *
 * @param   zipEntry    OSMemoryZipEntry for which the OSMemory object
 *                      is desired.
 *
 * @return  OSMemory object associated with the given zip entry.
 */

public OSMemory getOSMemory(OSMemoryZipEntry zipEntry) {
    String name;

    name = zipEntry.getName();
    return (OSMemory)pointerTable.get(name);
}

/**
 * Read the entry information from the file represented
 * in this.  The information about the entries is stored
 * into 'entryTable' and 'pointerTable'.
 *
 * @exception IOException
 */

private void readEntries() throws IOException {
	OSMemoryZipFileReader reader;
	Vector entries;
	Vector pointers;
	OSMemoryZipEntry zipEntry;
	OSMemory osm;

	reader = new OSMemoryZipFileReader(osMemory);
	entries = new Vector();
	pointers = new Vector();
	while (reader.getNext()) {
		entries.addElement(reader.getNextEntry());
		pointers.addElement(reader.getNextOSMemory());
    }
 	// The two vectors are filled in step, so index i pairs an entry with its data. A repeated name
 	// keeps only its last entry in both tables.
 	entryTable = new Hashtable(OSMemory.max(1, entries.size()));
 	pointerTable = new Hashtable(OSMemory.max(1, entries.size()));
 	int i;
    for (i = 0; i < entries.size(); ++i) {
		zipEntry = (OSMemoryZipEntry)entries.elementAt(i);
		osm = (OSMemory)pointers.elementAt(i);
		entryTable.put(zipEntry.getName(), zipEntry);
		pointerTable.put(zipEntry.getName(), osm);
	}
}

}
