package com.ibm.ive.osMemory;

/**
 * The class is similar to java.util.zip.ZipEntry.
 */

public class OSMemoryZipEntry {

/**
 * Values are stored as given. OSMemoryZipFileReader passes the header fields unchanged, except
 * time, which it sets to 0.
 */
private long compressedSize;

private long crc;

/**
 * Stored by reference, and getExtra returns this same array, so a change made by any caller is
 * seen by every holder of the entry.
 */
private byte[] extra;

private String fileName;

private int method;

private long size;

private long time;

private int version;

private int gpBits;


/**
 * @param versionIn  version of zip entry 
 * @param gpBitsIn   bits for zip entry
 * @param methodIn   method of compression used
 * @param timeIn     time of the entry
 * @param crcIn      CRC code for entry
 * @param compressedSizeIn  compressed size of the entry
 * @param sizeIn     size of the entry
 * @param fileNameIn name of entry
 * @param extraIn    extra information
 */

public OSMemoryZipEntry (int versionIn,
                              int gpBitsIn,
                              int methodIn,
		                      long timeIn,
		                      long crcIn,
		                      long compressedSizeIn,
		                      long sizeIn,
		                      String fileNameIn,
		                      byte[] extraIn) {
    version                   = versionIn;
	gpBits                    = gpBitsIn;
	method                    = methodIn;
	time                      = timeIn;
	crc                       = crcIn;
	compressedSize            = compressedSizeIn;
	size                      = sizeIn;
	fileName                  = fileNameIn;
	extra                     = extraIn;
}


/**
 * @return compressed size of this entry
 */

 public long getCompressedSize () {
 	return compressedSize;
 }
	
/**
 * @return checksum for this entry
 */

 public long getCrc () {
	return crc;
}

/**
 * @return extra information for this entry
 */

 public byte[] getExtra () {
	return extra;
}

/**
 * @return method of compression for this entry
 */

 public int getMethod () {
 	return method;
}

/**
 * @return name of this entry
 */

 public String getName () {
 	return fileName;
}

/**
 * @return size of this entry
 */

 public long getSize () {
 	return size;
}

/**
 *  @return time of this entry
 */

 public long getTime () {
 	return time;
}

/**
 * Return a string representation.
 * 
 * @return  a string with the filename of the entry in it.
 */

 public String toString () {
 	// Returns only the name, so printing an entry shows its path within the archive.
 	return fileName;
}

 
}
