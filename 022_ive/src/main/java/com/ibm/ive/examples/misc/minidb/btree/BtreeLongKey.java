/*
 * Wraps a long as a fixed 8-byte B-tree key, read from and written to big-endian bytes through
 * Data streams. Comparison uses double dispatch: compareTo calls the other key's comparedTo with
 * this key, so only two long keys can be compared and any other pairing throws an internal-error
 * BtreeException.
 */
package com.ibm.ive.examples.misc.minidb.btree;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class BtreeLongKey implements BtreeKey {
    long keyValue;
BtreeLongKey(byte[] bytes) throws BtreeException {
    DataInputStream byteReader = new DataInputStream(new ByteArrayInputStream(bytes));
    try {
        keyValue = byteReader.readLong();
    } catch (IOException e) {
        throw new BtreeException("Integer key format error",  BtreeException.internalError, e);
    }
}
BtreeLongKey(long i) {keyValue = i;}
public int comparedTo(BtreeByteArrayKey k) throws BtreeException {
    throw new BtreeException("Mixed Key types",  BtreeException.internalError);
}
public int comparedTo(BtreeIntKey k) throws BtreeException {
    throw new BtreeException("Mixed Key types",  BtreeException.internalError);
}
/**
 * Returns -1 when the argument is smaller than this key, so compareTo(k) = k.comparedTo(this) is
 * negative when the caller is smaller: comparing 3 to 5, key 5 sees argument 3 below it and
 * returns -1, so 3 sorts first.
 */
public int comparedTo(BtreeLongKey k) {
    if (k.keyValue < keyValue) return -1;
    if (k.keyValue == keyValue) return 0;
    return 1;
}
public int comparedTo(BtreeStringKey k) throws BtreeException {
    throw new BtreeException("Mixed Key types",  BtreeException.internalError);
}
/**
 *   Return an integer that is 0 if keyValue equals the received   
 * key, <0 if keyValue is less than the received key, >0 if it is greater
 */public int compareTo(BtreeKey k) throws BtreeException {
    return k.comparedTo(this);
}
public boolean isHighKey() {
    return false;
}
public Object keyObject() {
    return new Long(keyValue);
}
public int length() {
    return 8;
}
public int lengthInIndexHeader() { return length();
}
public int lengthInSequenceHeader() { return length();
}

void newMethod() {
}
/**
 * Always yields exactly 8 bytes, the size length() reports and the byte-array constructor reads
 * back with readLong.
 */
public byte[] toBytes() throws BtreeException {
    
    ByteArrayOutputStream resultBytes = new ByteArrayOutputStream(8);
    DataOutputStream byteWriter = new DataOutputStream(resultBytes);
    try {
        byteWriter.writeLong(keyValue);
    } catch (IOException e) {
        throw new BtreeException("Data Format error", BtreeException.internalError, e);
    }
    return resultBytes.toByteArray();
}
    public String toString() {
        return keyObject().toString();
    }
}
