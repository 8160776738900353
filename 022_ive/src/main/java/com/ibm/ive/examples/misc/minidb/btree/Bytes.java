package com.ibm.ive.examples.misc.minidb.btree;

/**
 * Wraps the array without copying, so later changes to the caller's array show through.
 */
class Bytes {
	byte[] byteArray;

	public Bytes(byte[] b) {
		byteArray = b;
	}

	/**
	 * Compares two Byte arrays lexicographically byte by byte. Return the byte by byte
	 * compare difference. If the byte arrays are the same length and have equal
	 * contents, this method returns 0.
	 */

	public int compareTo(Bytes anotherBytes) {
		int len1 = length();
		int len2 = anotherBytes.length();
		int n = Math.min(len1, len2);
		byte v1[] = byteArray;
		byte v2[] = anotherBytes.byteArray;
		int i = 0;
		int b1, b2;
		while (n-- != 0) {
			// Bytes are signed here, so 0x80 sorts before 0x7F; the difference also fits in an
			// int.
			if ((b1 = v1[i]) != (b2 = v2[i++]))
				return b1 - b2;
		}

		// With a common prefix the shorter array sorts first, e.g. {1} before {1,2}.
		return len1 - len2;
	}

	byte[] getBytes() {
		return byteArray;
	}

	int length() {
		return byteArray.length;
	}
}
