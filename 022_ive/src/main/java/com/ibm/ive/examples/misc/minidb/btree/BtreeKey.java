package com.ibm.ive.examples.misc.minidb.btree;

/**
 * Key comparison uses double dispatch: compareTo(k) calls k.comparedTo(this), and each
 * implementation throws on any key type other than its own.
 */
interface BtreeKey {
int comparedTo(BtreeByteArrayKey k) throws BtreeException;
int comparedTo(BtreeIntKey k) throws BtreeException;
int comparedTo(BtreeLongKey k) throws BtreeException;
int comparedTo(BtreeStringKey k) throws BtreeException;

/**
 *   Return an integer that is 0 if this equals the received   
 * key, <0 if this is less than the received key, >0 if this is
 * greater than the received key
 */public int compareTo(BtreeKey k) throws BtreeException;
public boolean isHighKey();
public Object keyObject();
/**
 * For int and long keys all three lengths are equal, 4 and 8 bytes.
 */
public int length(); // total length of the key
public int lengthInIndexHeader(); // total length in an index block
public int lengthInSequenceHeader(); // total length in a sequence block
public byte[] toBytes() throws BtreeException;
}
