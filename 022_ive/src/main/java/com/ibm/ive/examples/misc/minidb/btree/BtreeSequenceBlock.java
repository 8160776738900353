/*
 * Holds the keyed records of one leaf-level sequence block and links to neighbouring sequence
 * blocks through next and previous addresses. Lookups find a key's position with keyIndex, confirm
 * an exact match by comparing key objects, and decode stored bytes into records through
 * BtreeSegmentableRecord.fromData. Inserts place or replace a record at its key position, and a
 * full block is reported by BtreeSplitException. Storage, key encoding and writing are delegated
 * to the owning Btree.
 */
package com.ibm.ive.examples.misc.minidb.btree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class BtreeSequenceBlock extends BtreeBlock {
public BtreeSequenceBlock(Btree btree, byte[] bytes, long position, long parent)
    throws BtreeException {
    super(btree, bytes, position, parent);
}
public BtreeSequenceBlock(Btree btree, int size, long position, long parent) {
    super(btree, size, position, parent);
    // Only this constructor sets the type; the byte-array constructor leaves it to the superclass.
    type = BtreeBlock.sequence;
}
public void deleteRecordForKey(BtreeKey key) throws BtreeException {
    // Locks the record to be deleted; unlike getRecordForKey, an absent key is an error here.
    BtreeRecord answerRecord = getRecordForKey(key, true);
    if (answerRecord == null) {
        throw new BtreeException("Key (" + key + ") not found",  BtreeException.keyNotFoundError);
    } else deleteRecord(answerRecord);
}
/**
 *   Find the parent pointer of this block by looking up its high key.
 */public long findParent() throws BtreeException {

    return btree.findParentOfSequenceBlock(highKey());
}
public BtreeCursor getCursorForFirst() {
    return new BtreeCursor(btree, position, 0);
}
public BtreeCursor getCursorForKey(BtreeKey key) throws BtreeException {
    int keyIndex = keyIndex(key);
    // keyIndex gives where the key would sit, so a past-the-end index or a different key object at
    // that position means the key is absent.
    if (keyIndex >= this.key.length || !this.key[keyIndex].keyObject().equals(key.keyObject()))
        throw new BtreeException("Key (" + key + ") not found", BtreeException.keyNotFoundError);
    return new BtreeCursor(btree, position, keyIndex);
}
public BtreeCursor getCursorForLast() {
    // Positions one past the last key, at numberOfKeys().
    return new BtreeCursor(btree, position, numberOfKeys());
}
public byte[] getDataForKey(BtreeKey key, boolean lock) throws BtreeException {
    BtreeRecord answerRecord = getRecordForKey(key, lock);
    if (answerRecord == null) {
        throw new BtreeException("Key (" + key + ") not found",  BtreeException.keyNotFoundError);
    } else return answerRecord.allBytes();
}
/**
 * The lock flag is not used; the record remembers this block's position and the key index it came
 * from.
 */
public BtreeRecord getRecordForIndex(int keyIndex, boolean lock)  throws BtreeException {
    	return BtreeSegmentableRecord.fromData(btree, key(keyIndex), 
				dataForKey(keyIndex), position, keyIndex);
}
public BtreeRecord getRecordForKey(BtreeKey key, boolean lock) throws BtreeException {
    int keyIndex = keyIndex(key);
    // Returns null rather than throwing when the key is absent, leaving the error to callers.
    if (keyIndex >= this.key.length) return null;
    else if (this.key[keyIndex].keyObject().equals(key.keyObject())) {
	return getRecordForIndex(keyIndex, lock);
    } else return null;
}
int keyLengthInHeader(BtreeKey k) {
    return btree.keyLengthInSequence(k.length());
}
public BtreeBlock newNextBlock() throws BtreeException {
    // The new block shares this block's parent; only the old next neighbour's back link is updated
    // here, and this block's next and the new block's links are not set.
    long newLink = btree.nextFreeSequencePointer(parent);
    BtreeBlock newBlock = btree.readSequenceBlock(newLink, parent);
    if (next != -1L) {
        btree.readSequenceBlock(next).setPrevious(newLink); 
    }
    return newBlock;
} 
public BtreeBlock newPreviousBlock()throws BtreeException {
    long newLink = btree.nextFreeSequencePointer(parent);
    BtreeBlock newBlock = btree.readSequenceBlock(newLink, parent);
    if (previous != -1L) {
        btree.readSequenceBlock(previous).setNext(newLink); 
    }
    return newBlock;
} 
public void putRecord(BtreeRecord record)
    throws BtreeSplitException, BtreeException
{
    putRecordOrSplit(record);
}
public void putRecordOrSplit(BtreeRecord record)
    throws BtreeSplitException, BtreeException
{
    // find where the record belongs and insert it there, or replace
    // the record already stored under its key
    int keyIndex = keyIndex(record.btreeKey());
    
    insertOrReplaceRecord(record, keyIndex);
}
public void readKey(int keyNum, DataInputStream byteReader,
	int keyOffset, byte[] nullFlags) throws BtreeException {
    key[keyNum] = btree.readSequenceKey(byteReader, keyOffset, nullFlags);
}

public BtreeBlock readNextBlock() throws BtreeException {
    	return btree.readSequenceBlock(next);
}

public BtreeBlock readPreviousBlock() throws BtreeException {
	return btree.readSequenceBlock(previous);
}
public String toString() {
	String answer = "BtreeSequenceNode#" + position + 
	"high key=" + highKey();
	for(int i= 0; i<key.length; i++) {

	    String d;
	    try {
		// A record that fails to decode is shown as an error text instead of ending the dump.
		d = new String(dataForKey(i));
	    } catch (BtreeException e) {
		d = "ERROR****" + e.getMessage();
	    }
	    answer +=  "\r\n\"" + key[i] + "\"=" + d;
	}
	answer += "\r\nFreeSpace=" + freespace() + " available=" + (freespace() - permissibleFreespace());
	answer += "\r\nDirty=" + dirty;
	return answer;
    }
public void unallocateStorage() throws BtreeException {
    btree.unallocateSequencePointer(position);
}
public void write() throws BtreeException {
	btree.writeSequenceBlock(position, this);
    }
void writeKey(DataOutputStream byteWriter, int keyNum) 
    throws IOException, BtreeException {
    btree.writeSequenceKey(byteWriter,key[keyNum]);
}
}
