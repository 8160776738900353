package com.ibm.ive.examples.misc.minidb.btree;

/**
 * Implement the BtreeKey interface to use a byte array as the key value.
 * 
 * Used to make the use of simply byte array data objects trivially easy.
 */
 class BtreeByteArrayKey implements BtreeKey {
	Bytes keyValue;
BtreeByteArrayKey(byte[] aByteArray) {
	this.keyValue = new Bytes(aByteArray);
}
/**
 * Double dispatch: a.compareTo(b) arrives here as b.comparedTo(a), so otherKey is the caller's key
 * and comparing it against this keeps the sign from the caller's side.
 */
public int comparedTo(BtreeByteArrayKey otherKey) {
	return otherKey.keyValue.compareTo(keyValue);
}
/**
 * A byte array key compared with a key of any other kind is an internal error, not an ordering.
 */
public int comparedTo(BtreeIntKey otherKey) throws BtreeException {
	throw new BtreeException("Mixed Key types", BtreeException.internalError);
}
public int comparedTo(BtreeLongKey otherKey) throws BtreeException {
	throw new BtreeException("Mixed Key types", BtreeException.internalError);
}
public int comparedTo(BtreeStringKey otherKey) throws BtreeException {
	throw new BtreeException("Mixed Key types", BtreeException.internalError);
}
public int compareTo(BtreeKey otherKey) throws BtreeException {
	return otherKey.comparedTo(this);
}
public boolean equalsStringKey(BtreeStringKey other) {
	return keyValue.equals(other.keyValue);
}
public boolean isHighKey() {
	return false;
}
public Object keyObject() {
	return keyValue;
}
public int length() {
	return keyValue.getBytes().length;
}
/**
 * Answer the length in bytes used to store a key.  This length is the length of the actual key
 * value plus any overhead required for a representation of the key
 * on disk.
 * 
 * This value is used in the Btree index blocks.
 */
 public int lengthInIndexHeader() {
	// Four bytes of overhead are added to the key bytes, so a 10 byte key takes 14.
	return 4 + length();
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
	return keyValue.getBytes();
}
public String toString() {
	return keyValue.toString();
}
}
