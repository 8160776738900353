package com.ibm.ive.examples.misc.minidb.util;

/**
 * A collection of static functions to help with formatting.
 */
public class Format {

	/**
	 * Utility function to convert a byte array to hex.
	 */
	public static String byteToHex(byte[] b) {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Maps the signed byte to 0..255, e.g. -1 becomes 255, giving "FF".
			int x = b[i];
			if (x < 0)
				x += 256;
			int hi = x / 16;
			int lo = x % 16;
			// Always two digits per byte, so 10 gives "0A"; an empty array gives "".
			result += "0123456789ABCDEF".substring(hi, hi + 1);
			result += "0123456789ABCDEF".substring(lo, lo + 1);
		}
		return result;
	}
}
