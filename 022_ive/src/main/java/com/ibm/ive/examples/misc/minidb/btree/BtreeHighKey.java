package com.ibm.ive.examples.misc.minidb.btree;

/**
 * Marker key that sorts after every other key.
 */
 class BtreeHighKey implements BtreeKey {

	/**
	 * Reached through x.compareTo(highKey); -1 means every other key sorts before the high key.
	 */
	public int comparedTo(BtreeByteArrayKey otherKey) {
		return -1;
	}
	public int comparedTo(BtreeIntKey otherKey) {
		return -1;
	}
	public int comparedTo(BtreeLongKey otherKey) {
		return -1;
	}
	public int comparedTo(BtreeStringKey otherKey) {
		return -1;
	}
	public int compareTo(BtreeKey otherBtreeKey) {
		// A high key equals another high key and is above every other key.
		if (otherBtreeKey.isHighKey())
			return 0;
		else
			return 1;
	}
	/**
	 * All high keys are equal to each other.
	 */
	public boolean equals(Object otherObject) {
		if (super.equals(otherObject))
			return true;
		try {
			// Succeeds for any BtreeHighKey, so all instances compare equal regardless of
			// identity.
			BtreeHighKey other = (BtreeHighKey) otherObject;
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}
	public boolean isHighKey() {
		return true;
	}
	public Object keyObject() {
		return this;
	}
	public int length() {
		return 0;
	}
	/**
	 * Answer the length in bytes used to store a key.  This length is the length of the actual key
	 * value plus any overhead required for a representation of the key
	 * on disk.
	 *
	 * This value is used in the Btree index blocks.
	 */
	 public int lengthInIndexHeader() {
		// The high key takes no space in index blocks and is not written there; sequence blocks
		// still charge 4 bytes.
		return 0;
	}
	/**
	 * Answer the length in bytes used to store a key.  This length is the length of the actual key
	 * value plus any overhead required for a representation of the key
	 * on disk.
	 *
	 * This value is used in the Btree sequence blocks.
	 */
	 public int lengthInSequenceHeader() {
		return 4 + length();
	}
		public byte[] toBytes() {
		return new byte[0];
	}
}
