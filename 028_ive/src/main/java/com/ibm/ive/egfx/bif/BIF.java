/*
 * Constants shared by BIFReader and BIFWriter: the header identifier and version checked on read,
 * the flag-byte bit masks for byte order and alpha presence, and the palette type codes.
 */
package com.ibm.ive.egfx.bif;

public interface BIF {
	public static final int HEADER_ID = 0x4249461A;
	public static final int VERSION = 1;
	public static final byte FLAG_ENDIAN_MASK = 1;
	public static final byte FLAG_ENDIAN_BIG = 1;
	public static final byte FLAG_ENDIAN_LITTLE = 0;
	public static final byte FLAG_HAS_ALPHA_DATA_MASK = 2;
	public static final byte FLAG_HAS_ALPHA_DATA = 2;
	public static final byte PALETTE_TYPE_DIRECT = 1;
	public static final byte PALETTE_TYPE_INDIRECT = 2;
	public static final byte PALETTE_TYPE_GRAYSCALE = 3;
}
