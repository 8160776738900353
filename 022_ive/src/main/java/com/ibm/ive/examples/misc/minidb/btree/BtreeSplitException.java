/*
 * Signals that a block must split, carrying the block, the space change involved and the key.
 */
package com.ibm.ive.examples.misc.minidb.btree;

class BtreeSplitException extends Exception {
    public BtreeBlock splitBlock;
    public int spaceChange;
    public BtreeKey key;
public BtreeSplitException(BtreeBlock splitBlock, int spaceChange, BtreeKey key) {
    this.splitBlock = splitBlock;
    this.spaceChange = spaceChange;
    this.key = key;
}
public String toString() {
    return "Split of block " + splitBlock + " key=" + key +
                ", spaceNeeded=" + spaceChange;
}
}
