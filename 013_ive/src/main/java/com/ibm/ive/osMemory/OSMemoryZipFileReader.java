package com.ibm.ive.osMemory;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class reads in information about the entries in
 * a zip file, and the location of the data of the entries
 * in the uncompressed zip file.
 */

class OSMemoryZipFileReader {

/**
 * OSMemory representing entire OSMemoryZipFile.
 */

private OSMemory osMemory;

/**
 * InputStream constructed from osMemory.
 */

private InputStream iStream;


/**
 * Next zip entry that we have found.
 */

private OSMemoryZipEntry zipEntry;


/**
 * OSMemory in uncompressed file that is represented by
 * next zip entry.
 */

private OSMemory osmEntry;


/**
 * Offset at which next data is to be obtained from
 * iStream.
 */

private int offset;


/**
 * Expected signatures on the zip entry.
 */

private static final int SIG_LOCAL     = 0x04034b50;
/**
 * These are the local file header, central directory header and end of central directory
 * signatures of the ZIP format. Entries are read from the start up to the first central directory
 * or end record.
 */
private static final int SIG_CEN       = 0x02014b50;
private static final int SIG_ENDCEN    = 0x06054b50;



/**
 * Create a reader for the OSMemoryZipFile represented by
 * osMemoryIn.  Construct the iStream which reads from
 * osMemoryIn
 *
 * @param   osMemoryIn  OSMemory representing the OSMemoryZipFile
 *                      to be read.
 */

OSMemoryZipFileReader(OSMemory osMemoryIn) {
    osMemory = osMemoryIn;
    offset = 0;
    iStream = new OSMemoryInputStream(osMemoryIn);
}




/**
 * Read the next entry from the stream.
 * Size is set to value of the LOC UncompressedLen field.
 * 
 * @return True if an entry was read.
 *        
 */

boolean getNext() throws IOException {
    long sig;
    int versionNeeded;
    int gpBits;
    int method;
    long crc;
    long compressedSize;
    long size;
    int fileNameLength;
    int extraLength;
    long time;
    byte[] bytes;
    String name;
    int rc;
    long lrc;


    // Both fields are cleared first, so getNextEntry and getNextOSMemory return null after a false
    // result or an exception.
    zipEntry = null;
    osmEntry = null;

    // offset counts every byte taken from iStream, so it always equals the stream position and can
    // mark the start of the entry data.
    sig = getNextInt();
    if (SIG_CEN == sig) return false;
    if (SIG_ENDCEN == sig) return false;
    if (SIG_LOCAL != sig) throw new
        IOException("Invalid Zip signature");
    versionNeeded = getNextShort();
    gpBits = getNextShort();
    method = getNextShort();
    // last modification time and date are skipped
    getNextShort();
    getNextShort();
    crc = getNextInt();
    compressedSize = getNextInt();
    size = getNextInt();
    fileNameLength = getNextShort();
    extraLength = getNextShort();
    // Only stored entries are accepted, so the data view is the file content itself.
    if (method != 0) throw new
        IOException("Compressed Zip entry");
    if ((0x1 & gpBits) != 0) throw new
        IOException("Encrypted Zip entry");
    if ((0x80 & gpBits) != 0) throw new
        IOException("No inline entry size");
    
    bytes = new byte[fileNameLength];
    rc = iStream.read(bytes);
    if (rc != fileNameLength) throw new
        IOException("End of stream condition");
    offset += fileNameLength;
    // Decoded with the platform default charset.
    name = new String(bytes, 0, bytes.length);
    bytes = new byte[extraLength];
    rc = iStream.read(bytes);
    if (rc != extraLength) throw new
        IOException("End of stream condition");
    offset += extraLength;

    // Always 0, because the date and time fields are skipped.
    time = 0L;

    // Checked before the view is created, so the view always lies inside the file.
    if (compressedSize > osMemory.getSize() - offset) throw new
        IOException("End of stream condition");
    osmEntry = new OSMemory(osMemory, offset, (int)compressedSize);
    zipEntry = new OSMemoryZipEntry(versionNeeded,
                                    gpBits,
                                    method,
                                    time,
                                    crc,
                                    compressedSize,
                                    size,
                                    name,
                                    bytes);
    // Skipping the data leaves the stream at the next header.
    lrc = iStream.skip(compressedSize);
    offset += compressedSize;
    if (lrc != size) throw new
        IOException("End of stream condition");
    return true;
}


/**
 * Return the OSMemoryZipEntry most recently read.
 *
 * @return  most recently read OSMemoryZipEntry.
 */

OSMemoryZipEntry getNextEntry() {
	return zipEntry;
}


/**
 * Read a four-byte little-endian int from the iStream.
 *
 * @return    a four-byte int from the iStream.
 */

private long getNextInt() throws IOException {
    byte[] bytes;
    int rc;
    long value;
    int i;

    bytes = new byte[4];
    rc = iStream.read(bytes);
    if (4 != rc) throw new IOException("End of stream condition");
    offset += 4;
    value = 0;
    // Little-endian: bytes 50 4B 03 04 give 0x04034B50. The result is a long, so values above
    // 0x7FFFFFFF stay positive.
    for (i=3; i>=0; --i) {
		value <<= 8;
		value |= bytes[i] & 0xFF;
	}
	return value;
}


/**
 * Return the OSMemory representing the zip entry most recently
 * read.
 *
 * @return  OSMemory representing the zip entry most recently read.
 */

OSMemory getNextOSMemory() {
	return osmEntry;
}


/**
 * Read a two-byte little-endian short from the iStream.
 *
 * @return   two-byte short from the iStream.
 */

private int getNextShort() throws IOException {
    byte[] bytes;
    int rc;
    int value;
    int i;

    bytes = new byte[2];
    rc = iStream.read(bytes);
    if (2 != rc) throw new IOException("End of stream condition");
    offset += 2;
    value = 0;
    // Little-endian, giving 0 to 65535: bytes 34 12 give 0x1234.
    for (i=1; i>=0; --i) {
		value <<= 8;
		value |= bytes[i] & 0xFF;
	}
	return value;
}

}
