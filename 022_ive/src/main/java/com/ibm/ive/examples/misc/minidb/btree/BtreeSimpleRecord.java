/*
 * Holds a key and its data as one self-contained segment: firstSegment and allBytes return the
 * same array, and the extra-segment operations do nothing. rootPosition and rootIndex keep the
 * block position and key index the record came from.
 */
package com.ibm.ive.examples.misc.minidb.btree;

class BtreeSimpleRecord implements BtreeRecord {
    Btree parent;
    BtreeKey key;
    byte[] data;
    long rootPosition;
    int rootIndex;
public BtreeSimpleRecord(Btree parent, byte[] data) {
    this.parent = parent;
    this.data = data;
}
public BtreeSimpleRecord(Btree parent, BtreeKey key, byte[] data) {
    this.parent = parent;
    this.key = key;
    this.data = data;
}
public BtreeSimpleRecord(Btree parent, 
	BtreeKey key, 
	byte[] data, 
	long rootPosition,
	int rootIndex) {
    this.parent = parent;
    this.key = key;
    this.data = data;
    this.rootPosition = rootPosition;
    this.rootIndex = rootIndex;
}
public byte[] allBytes() {
    return data;
}
public BtreeKey btreeKey() {
    return key;
}
public void delete() {};
public void deleteExtraSegments() {};
public byte[] firstSegment() throws BtreeException {
    return data; // the first and only segment
}
/**
 * Equals the data length, since no marker or header is added.
 */
public int firstSegmentLength() { return data.length; }
public Object key() {
	return key.keyObject(); 
}
public void removeExtraSegments() throws BtreeException {} // self defining record
public void writeExtraSegments() throws BtreeException {} // self defining record
}
