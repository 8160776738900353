package com.ibm.ive.examples.misc.minidb.btree;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A 4-byte big-endian int key, as written by DataOutputStream.writeInt.
 */
class BtreeIntKey implements BtreeKey {
    int keyValue;
/**
 * Reads only the first 4 bytes; a shorter array fails with an internal error.
 */
BtreeIntKey(byte[] bytes) throws BtreeException {
    DataInputStream byteReader = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            keyValue = byteReader.readInt();
        } catch (IOException e) {
            throw new BtreeException("Integer key format error",  BtreeException.internalError, e);
        }
}
BtreeIntKey(int i) {keyValue = i;}
/**
 * Keys of different types never compare with each other; every cross-type comparison throws.
 */
public int comparedTo(BtreeByteArrayKey k) throws BtreeException {
    throw new BtreeException("Mixed Key types",  BtreeException.internalError);
}
public int comparedTo(BtreeIntKey k) {
    // The sign is taken from the argument's point of view: it returns -1 when the argument is
    // smaller, so compareTo, which calls k.comparedTo(this), gets the usual sign for this against
    // k.
    if (k.keyValue < keyValue) return -1;
    if (k.keyValue == keyValue) return 0;
    return 1;
}
public int comparedTo(BtreeLongKey k) throws BtreeException {
    throw new BtreeException("Mixed Key types",  BtreeException.internalError);
}
public int comparedTo(BtreeStringKey k) throws BtreeException {
    throw new BtreeException("Mixed Key types",  BtreeException.internalError);
}
/**
 *   Return an integer that is 0 if keyValue equals the received   
 * key, <0 if keyValue is less than the received key, >0 if it is greater
 */
public int compareTo(BtreeKey k) throws BtreeException {
    return k.comparedTo(this);
}
public boolean isHighKey() {
    return false;
}
public Object keyObject() {
    return new Integer(keyValue);
}
public int length() {
    return 4;
}
public int lengthInIndexHeader() { return length();
}
public int lengthInSequenceHeader() { return length();
}
public byte[] toBytes() throws BtreeException {
    // Turn this key into a byte array suitable
    // for writing to disk as part of a data block.
    // The byte array must be exactly keyLength bytes
    // long
    
    ByteArrayOutputStream resultBytes = new ByteArrayOutputStream(4);
    DataOutputStream byteWriter = new DataOutputStream(resultBytes);
    try {
        byteWriter.writeInt(keyValue);
    } catch (IOException e) {
        throw new BtreeException("Data Format error", BtreeException.internalError, e);
    }
    return resultBytes.toByteArray();
}
    public String toString() {
        return keyObject().toString();
    }
}
