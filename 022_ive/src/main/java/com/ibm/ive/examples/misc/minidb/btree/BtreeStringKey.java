package com.ibm.ive.examples.misc.minidb.btree;

/**
 * Keys of different types never compare: every comparedTo overload but the string one throws, so
 * one tree must hold only string keys.
 */
class BtreeStringKey implements BtreeKey {
	String keyValue;

	public BtreeStringKey(byte[] bytes) {
		keyValue = new String(bytes);
	}

	public BtreeStringKey(String k) {
		keyValue = k;
	}

	public int comparedTo(BtreeByteArrayKey key) throws BtreeException {
		throw new BtreeException("Mixed Key types", BtreeException.internalError);
	}

	public int comparedTo(BtreeIntKey key) throws BtreeException {
		throw new BtreeException("Mixed Key types", BtreeException.internalError);
	}

	public int comparedTo(BtreeLongKey key) throws BtreeException {
		throw new BtreeException("Mixed Key types", BtreeException.internalError);
	}

	public int comparedTo(BtreeStringKey otherKey) {
		// The argument is compared against this key, so the sign is reversed from compareTo;
		// compareTo calls back through the other key to undo that reversal.
		return otherKey.keyValue.compareTo(keyValue);
	}

	/**
	 * Double dispatch: the other key's overload for BtreeStringKey is chosen by this key's static
	 * type.
	 */
	public int compareTo(BtreeKey key) throws BtreeException {
		return key.comparedTo(this);
	}

	public boolean equalsStringKey(BtreeStringKey key) {
		return keyValue.equals(key.keyValue);
	}

	/**
	 * The empty string is used to represent the high keys.
	 */
	public boolean isHighKey() {
		if (keyValue.length() == 0)
			return true;
		else
			return false;
	}

	public Object keyObject() {
		return keyValue;
	}

	/**
	 * Returns the length of the key value
	 */
	public int length() {
		// Counts encoded bytes in the platform default charset, not characters, so multi-byte text
		// gives a length larger than keyValue.length().
		return keyValue.getBytes().length;
	}

	/**
	 * Returns the length of the key value plus the length of the key length field
	 * in the IndexHeader structure.
	 */
	public int lengthInIndexHeader() {
		// The 4 extra bytes are the key length field; a 3-byte key takes 7 bytes.
		return 4 + length();
	}

	/**
	 * Returns the length of the key value plus the length of the key length field
	 * in the SequenceHeader structure.
	 */
	public int lengthInSequenceHeader() {
		return 4 + length();
	}

	public byte[] toBytes() {
		return keyValue.getBytes();
	}

	public String toString() {
		return keyValue;
	}
}
