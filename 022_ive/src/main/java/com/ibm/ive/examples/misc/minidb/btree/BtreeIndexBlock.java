package com.ibm.ive.examples.misc.minidb.btree;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class implements the Btree index block, subclassed from BtreeBlock.
 * 
 * There are three kinds of index block: index, leaf index, and root index.
 * This class implements all of them.
 *
 * For each index block you can record a set (key,pointer) pairs.  The
 * pointers point to other block, an index block if this is not a
 * leaf index block, or a sequence block if this is a leaf index block.
 * The pointers are stored as 8 byte long values.
 */
class BtreeIndexBlock extends BtreeBlock {
/**
 * Keys and pointers represent the semantics of an index block.  This class
 * allows you to construct empty blocks that are used to hold the
 * split keys and pointers in a split or balancing operation.
 */
public BtreeIndexBlock(
	Btree btree,
	int size,
	long position,
	long aParent) {
	// New blocks start as leaf index blocks; callers that need another kind change type.
	super(btree, size, position, aParent);
	type = leafIndex;
}
/**
 * Build an index block from its stored bytes.
 */
public BtreeIndexBlock(
	Btree btree,
	byte[] bytes,
	long position,
	long aParent)
	throws BtreeException {
	super(btree, bytes, position, aParent);
}
/**
 * If provided, use the left block if its freespace is less than the center.
 * Default to the right (parameter block).
 * 
 * Assume all blocks involved are indexes.
 */
public void balanceLeftOrRight(BtreeBlock left, BtreeBlock center, BtreeSplitException split) throws BtreeException {
	// Keys move down into a present left neighbour when it has more free space than the center;
	// otherwise they move up.
	if (left != null && center.freespace() < left.freespace())
		center.balanceDown(this, split);
	else
		center.balanceUp(this, split);
}
/**
 * Delete a child from this index block.  This happens when a sequence
 * block at the leaf level empties.
 */
public void deleteChild(BtreeBlock child, int index) throws BtreeException {
	// The pointer entry is removed before the child's storage is freed.
	deleteRecord(getRecordForIndex(index, true));
	child.freeStorage();
}
/**
 * The key identifies the data to be deleted.  Find the child
 * holding the data and delete from it.  If the child empties, delete it.
 * If the high key of the child changes, then update the
 * corresponding key in this index block.
 */
public void deleteRecordForKey(BtreeKey searchKey) throws BtreeException {
	int index = keyIndex(searchKey);
	BtreeBlock child = getChildNode(searchKey, index);
	// Captured before the delete so a change can be detected. The comparison below is by
	// reference, so only a different key object triggers replaceKey.
	BtreeKey oldChildHighKey = child.highKey();
	child.deleteRecordForKey(searchKey);
	if (child.numberOfKeys() == 0)
		deleteChild(child, index);
	else if (oldChildHighKey != child.highKey())
		replaceKey(oldChildHighKey, child.highKey());
	
}
/**
 * Answer the position of the parent of this block.
 */
public long findParent() throws BtreeException {
	return btree.findParentOfIndexBlock(highKey(), position);
}
public long findParentOfIndexBlock(BtreeKey searchKey, long target) throws BtreeException {
	if (type == leafIndex)
		return target;
	int index = keyIndex(searchKey);
	long childPointer; 
	// The search key follows pointer index when it is not above key[index], otherwise the next
	// pointer.
	if (index >= key.length)
		childPointer = pointerValue(key.length);
	else if (searchKey.compareTo(key[index]) <= 0)
		childPointer = pointerValue(index);
	else
		childPointer = pointerValue(index + 1);
	if (childPointer == target)
		return position;
	BtreeIndexBlock child = btree.readIndexBlock(childPointer, target);
	return child.findParentOfIndexBlock(searchKey, target);
}
public long findParentOfSequenceBlock(BtreeKey searchKey) throws BtreeException {
	if (type == leafIndex)
		return position;
	int index = keyIndex(searchKey);
	long childPointer; 
	if (index >= key.length)
		childPointer = pointerValue(key.length);
	else if (searchKey.compareTo(key[index]) <= 0)
		childPointer = pointerValue(index);
	else
		childPointer = pointerValue(index + 1);
	// Descends until a leaf index block, whose position is the parent of the sequence block.
	BtreeIndexBlock child = btree.readIndexBlock(childPointer, position);
	return child.findParentOfSequenceBlock(searchKey);
}
/**
 * This operation is only invoked for an index block with no keys.
 * 
 * Insert lowChildKey first and a pointer to highChild after it.
 */
 void firstKeySplitUp(BtreeKey lowChildKey, long highChild) throws BtreeException {
	// The key takes slot 0 and its pointer record goes in offset slot 1.
	BtreeKey[] newKeys = keysAfterInserting(lowChildKey, 0);
	int[] newOffsets = offsetsAfterInserting(pointerToRecord(lowChildKey, highChild), 1);
	updateKeyAndOffset(newKeys, newOffsets); 
}
/**
 * Given a search key, select the appropriate child block, otherwise return the highKey
 * block.
 * 
 * Do not lock these as this process will be followed by a saving of all the
 * structures from the nearest leaf index back to the root.  Access of the child
 * is read only.
 */
public BtreeBlock getChildNode(BtreeKey k) throws BtreeException {
	int index = keyIndex(k);
	return getChildNode(k, index);
}
/**
 * This operation will return the child of this block for the key at index.
 */
 public BtreeBlock getChildNode(BtreeKey k, int index) throws BtreeException {
	long ptr;
	// The same rule as the parent search: not above key[index] goes to pointer index. Children of
	// a leaf index are sequence blocks.
	if (keyCompare(k, key[index]) <= 0)
		ptr = pointerValue(index);
	else
		ptr = pointerValue(index + 1);
	if (type == leafIndex)
		return btree.readSequenceBlock(ptr, position);
	else
		return btree.readIndexBlock(ptr, position);
}
public BtreeCursor getCursorForFirst() throws BtreeException {
	return getFirstChildBlock().getCursorForFirst();
}
public BtreeCursor getCursorForKey(BtreeKey k) throws BtreeException {
	int index = keyIndex(k);
	BtreeBlock child = getChildNode(k, index);
	return child.getCursorForKey(k);
}
public BtreeCursor getCursorForLast() throws BtreeException {
	return getLastChildBlock().getCursorForLast();
}
public byte[] getDataForKey(BtreeKey searchKey, boolean lock) throws BtreeException {
	//data is in a sequence node
	int index = keyIndex(searchKey);
	BtreeBlock child = getChildNode(searchKey, index);
	return child.get(searchKey, lock);
}
public BtreeBlock getFirstChildBlock() throws BtreeException {
	long ptr = pointerValue(0);
	if (type == leafIndex)
		return btree.readSequenceBlock(ptr, position);
	else
		return btree.readIndexBlock(ptr, position);
}
public BtreeBlock getLastChildBlock() throws BtreeException {
	long ptr = pointerValue(numberOfKeys() - 1);
	if (type == leafIndex)
		return btree.readSequenceBlock(ptr, position);
	else
		return btree.readIndexBlock(ptr, position);
}
/**
 * Answer a record holding the key and data at the given index.
 */
 public BtreeRecord getRecordForIndex(int index, boolean forUpdate) throws BtreeException {
	return new BtreeSimpleRecord(btree, key(index), dataForKey(index), position, index);  
}
/**
 * This operation is only invoked for an empty index block.
 * 
 * Create two keys, the passed first key and a high key, pointing to
 * lowChild and highChild respectively.
 */
 void initializeKey(BtreeKey firstKey, long lowChild, long highChild){
	BtreeKey[] newKeys = new BtreeKey[2];
	newKeys[0] = firstKey;
	// The second key is the high key, so every key above firstKey goes to highChild.
	newKeys[1] = new BtreeHighKey();
	int[] newOffsets = new int[3];
	// Pointers are laid out downward from the end of the record, 8 bytes each. With recordLength
	// 512 the offsets are 512, 504 and 496, so pointer 0 is read at 504 and pointer 1 at 496.
	newOffsets[0] = recordLength();
	newOffsets[1] = newOffsets[0] - 8;
	newOffsets[2] = newOffsets[1] - 8;
	updateKeyAndOffset(newKeys, newOffsets);
	setPointerValue(0, lowChild);
	setPointerValue(1, highChild);
}
 int keyLengthInHeader(BtreeKey k) {
	// High keys take no header bytes, which matches writeKey skipping them.
	if (k.isHighKey())
		return 0;
	else
		return btree.keyLengthInIndex(k.length());
}
/**
 * The test key must not be less than or equal to the high key of
 * the node for it to be inserted
 */
 boolean lacksKeyAfter(BtreeKey testKey) throws BtreeException {
	if (numberOfKeys() == 0)
		return true;
	// True only when the block is empty or testKey is above the block's high key.
	if (keyCompare(testKey, highKey()) > 0)
		return true;
	else
		return false;
}
/**
 * The test key must be greater than the first key of the
 * node for it to be inserted.
 * 
 * Note: This method assumes the testKey is not the
 * highKey.  For this node to be selected based on key,
 * there must be at least two keys in the node and therefore
 * the first key won't be the high key.
 */
 boolean lacksKeyBefore(BtreeKey testKey) throws BtreeException {
	if (numberOfKeys() == 0)
		return true;
	if (testKey.compareTo(key(0)) <= 0)
		return true;
	else
		return false;
}
/**
 * Search the keys in the block and determine the index of the key
 * such that the total length of the key table before that index does
 * not exceed half the available keylength (the length of the total in
 * the key array), and including that index would.
 * 
 * i.e., Find the insertion point that evenly divides the available 
 * length of keys into to bands of roughly the same length (first-mid)
 * and (mid-end).
 */
int middleKeyIndex() {
	int totalKeyLength = 0;
	// Example: key lengths 4, 4, 4, 4 give a total of 16 and a half of 8. The remaining total
	// falls to 12, 8, then 4, and 4 < 8 first at index 2. The high key counts as length 0.
	for (int index = 0; index < key.length; index++) 
		totalKeyLength += key[index].length();
	int halfLength = totalKeyLength / 2;
	for (int index = 0; index < key.length; index++) {
		totalKeyLength = totalKeyLength - key[index].length();
		if (totalKeyLength < halfLength)
			return index;
	}
	// Reached when the total is 0, because the remainder can never drop below a half of 0.
	return key.length / 2; //this return should be moot
}
/**
 * Override to reset the parent link of children being added to
 * a new partner
 */
 void moveDown(BtreeBlock partner, int count) {
	//Update the parent link of each block to the partner.
	int index;
	// Child pointers are read and re-parented before super.moveDown moves the entries out of this
	// block.
	if (type == leafIndex) {
		for (index = 0; index < count; index++) {
			long ptr = pointerValue(index);
			btree.updateSequenceBlockParent(ptr, partner.position);
		}
	} else {
		for (index = 0; index < count; index++) {
			long ptr = pointerValue(index);
			btree.updateIndexBlockParent(ptr, partner.position);
		}
	}
	super.moveDown(partner, count);
}
/**
 * Override this method to reset the parent link for any children that will
 * be moved to 'partner'.
 */
 void moveUp(BtreeBlock partner, int count) {
	//Update the parent link of each block to the partner.
	int index;
	if (type == leafIndex) {
		// offset[i] holds pointer i - 1, so the last count offsets map to pointers offset.length -
		// count - 1 onward.
		for (index = offset.length - count; index < offset.length; index++) {
			long ptr = pointerValue(index - 1);
			btree.updateSequenceBlockParent(ptr, partner.position);
		}
	} else {
		for (index = offset.length - count; index < offset.length; index++) {
			long ptr = pointerValue(index - 1);
			btree.updateIndexBlockParent(ptr, partner.position);
		}
	}
	super.moveUp(partner, count);
}
public BtreeBlock newNextBlock() throws BtreeException {
	long ptr = btree.nextFreeIndexPointer(parent());
	BtreeBlock newBlock = btree.readIndexBlock(ptr, parent());
	newBlock.type = type;
	// Only the old right neighbour's previous link is updated here.
	if (next != -1L) { //If there was a block to the right, adjust its previous value
		BtreeIndexBlock rightNeighbor = btree.readIndexBlock(next);
		rightNeighbor.setPrevious(ptr);
	}
	return newBlock;
}
public BtreeBlock newPreviousBlock() throws BtreeException {
	long ptr = btree.nextFreeIndexPointer(parent());
	BtreeBlock newBlock = btree.readIndexBlock(ptr, parent());
	newBlock.type = type;
	if (previous != -1L) { //If there was a block to the left, adjust its next value
		BtreeIndexBlock leftNeighbor = btree.readIndexBlock(previous);
		leftNeighbor.setNext(ptr);
	}
	return newBlock;
}
/**
 * Index blocks allow no slack space.
 */
public int permissibleFreespace() {
	return 0;
}
public byte[] pointerToBytes(long aPointer) {
	ByteArrayOutputStream bytesOut = new ByteArrayOutputStream (8);
	DataOutputStream byteData = new DataOutputStream (bytesOut);
	try {
		// DataOutputStream writes the long as 8 big-endian bytes.
		byteData.writeLong(aPointer);
	} catch (IOException e) {
		System.err.println("Error writing long pointer " + e);
	}
	return bytesOut.toByteArray();
}
public BtreeRecord pointerToData(long aPointer) {
	return new BtreeSimpleRecord(btree, pointerToBytes(aPointer));
}
public BtreeRecord pointerToRecord(BtreeKey aKey, long aPointer) {
	return new BtreeSimpleRecord(btree, aKey, pointerToBytes(aPointer));
}
long pointerValue(int index) {
	// Pointer i occupies the 8 bytes at offset[i + 1]. A read failure yields -1, the same value
	// used for "no block".
	byte [] longBytes = getBytes(offset[index + 1], 8);
	DataInputStream byteData = new DataInputStream(new ByteArrayInputStream(longBytes));
	try {
		return byteData.readLong();
	} catch (IOException e) {
		return -1;
	}
}
/**
 * To place a pointer for the given key in the proper index block, invoke putPointerOrSplit,
 * and if it generates a split exception, retry the put after splitting this
 * node.
 */
 public void putPointer(BtreeKey k, long ptr) throws BtreeException {
	try{
		putPointerOrSplit(k, ptr);
	} catch (BtreeSplitException e) {
		// This block is split through its parent (the root through itself), and the put is retried
		// from the parent so the index block is chosen again by key, since entries may have moved.
		BtreeIndexBlock partner = (BtreeIndexBlock) e.splitBlock.split(parentBlock(), e);
		parentBlock().retryPutPointer(k, ptr);
	}
}
/**
 * Create a BtreeSimpleObject for the key and pointer and place it
 * in the proper place in the current block.
 */
 public void putPointerOrSplit(BtreeKey k, long ptr) throws BtreeSplitException, BtreeException {
	// keyIndex gives the slot where the record is inserted or replaced.
	insertOrReplaceRecord(pointerToRecord(k, ptr), keyIndex(k));
}
/**
 * Put the record in this block.
 */
 public void putRecord(BtreeRecord record) throws BtreeSplitException, BtreeException {
	put(record);
}
/**
 * Put the record in the child selected by its key.  If the high key of the
 * child changes, replace the old with the new high key in this block.
 */
 public void putRecordOrSplit(BtreeRecord record) throws BtreeSplitException, BtreeException {
	BtreeBlock child = getChildNode(record.btreeKey());

	BtreeKey oldChildHighKey = child.highKey();
	child.putRecord(record);
	// An empty child has no high key. Here the keys are compared by value through keyObject, not
	// by reference. A child split during the put has had its entries set already, and the entry
	// for its old high key then leads to another block (or is gone), whose key stays.
	if (oldChildHighKey != null) { //could be an empty block
		int index = keyIndex(oldChildHighKey);
		if (!oldChildHighKey.keyObject().equals(child.highKey().keyObject())
				&& index < key.length && pointerValue(index) == child.position)
			replaceKey(oldChildHighKey, child.highKey());
	}	
}
public void readKey(
	int index,
	DataInputStream in,
	int keyLength,
	byte[] partition)
	throws BtreeException {
		//The last key of the last block is a high key marker.  Otherwise, read
		//the key from the partition.
		if (index < (key.length - 1) || next != -1L)
			key[index] = btree.readIndexKey(in, keyLength, partition);
		else
			key[index] = new BtreeHighKey();
}
public BtreeBlock readNextBlock() throws BtreeException {
	return btree.readIndexBlock(next);
}
public BtreeBlock readPreviousBlock() throws BtreeException {
	return btree.readIndexBlock(previous, parent);
}
/**
 * Replace the old key with the new key in place.
 * This operation will split the block if necessary.  This call would be made
 * by a child when a change to its highKey is necessary.
 */
 void replaceKey(BtreeKey oldKey, BtreeKey newKey) throws BtreeException{
	int index = keyIndex(oldKey);
	// A zero-length key is the high key, which is never replaced.
	if (key[index].length() == 0) //No change required for high key
		return;
	//Find the length difference between the old and new keys
	int keyLengthDifference = newKey.length() - oldKey.length();
	try { 
		//Check for freespace to support the change in length required
		checkFreespace(keyLengthDifference, null);
	} catch (BtreeSplitException e) {
		//No room for the increase in key size.  Split and finish
		splitReplacing(oldKey, newKey, index);
		return;
	}
	key[index] = newKey;
	dirty = true;
}
/**
 * Replace the old key with the new key in place.
 * 
 * If there are no keys in this block, initialize it with the new key and a
 * high key pointing to the given children.
 */
 void replaceOrInitializeKey(BtreeKey oldKey, BtreeKey newKey, long leftOfOld, long rightOfNew) throws BtreeException{
	if (numberOfKeys() > 0)
		replaceKey(oldKey, newKey);
	else
		initializeKey(newKey, leftOfOld, rightOfNew);
}
/**
 * Try putting the pointer again in the child selected by the key, and
 * set the parent link of the block it leads to.
 */
 public void retryPutPointer(BtreeKey k, long ptr) throws BtreeException {
	BtreeIndexBlock child = (BtreeIndexBlock) getChildNode(k);
	// After the put, the block reached by k is re-parented to the child that now holds its
	// pointer.
	child.putPointer(k, ptr);
	BtreeBlock child2 = child.getChildNode(k);	
	child2.parent = child.position;
}
 void setPointerValue(int index, long value) {
	ByteArrayOutputStream bos = new ByteArrayOutputStream(8);
	try {
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeLong(value);
		// Overwrites the 8 bytes at offset[index + 1] in place, so the record length does not
		// change.
		replaceDataBytes(offset[index + 1], bos.toByteArray());
	} catch (IOException e) {
		System.err.println("Error setting pointer value: " + e);
	}
}
/**
 * Split the given child by balancing it with its left neighbor or
 * moving keys up, and answer this block.
 */
 public BtreeBlock splitChild(BtreeBlock child, BtreeSplitException e) throws BtreeException {
	// An index above 0 means the child has a left sibling under this parent that can take keys.
	if (keyIndex(child.highKey()) > 0) //the child is not the first one
		balanceLeftOrRight(child.readPreviousBlock(), child, e);
	else
		child.balanceUp(this, e);
	return this; //return the block to be used
}
/**
 * Point the entry for lowChildKey at highChild and insert highChildKey
 * pointing to the child lowChildKey pointed to before.  When this block is
 * empty, create its first key instead.
 */
 void splitKeyForInsertNext(BtreeKey lowChildKey, BtreeKey highChildKey, long highChild) throws BtreeException {
	if (numberOfKeys() > 0) {
		//Get index for low child
		int index = keyIndex(lowChildKey);
		//Save off the pointer for the low child
		long lowChild = pointerValue(index);
		//Point that entry at the high child
		setPointerValue(index, highChild);
		//Insert the saved low child pointer under highChildKey
		putPointer(highChildKey, lowChild);
	}  else {
		//Create a single key for the low child and the low key
		firstKeySplitUp(lowChildKey, highChild);
	}
}
/**
 * Replace the old key with the newkey.  The old key is in index keyIndex, and there is insufficient
 * room for the new key, so this block is split and the key replaced in the half holding it.
 */
 void splitReplacing(BtreeKey oldKey,BtreeKey newKey, int index) throws BtreeException {
	//Unlike the insertion, split just this block, and not the right and left neighbor.
	int middleIndex = middleKeyIndex();
	BtreeIndexBlock partner = (BtreeIndexBlock) insertNextNode(key(middleIndex - 1), parentBlock());
	// With 6 keys and a middle index of 2, 4 entries move to the partner. Keys below the middle
	// index stay here.
	moveUp(partner, numberOfKeys() - middleIndex);
	if (index < middleIndex)
		replaceKey(oldKey, newKey);
	else
		partner.replaceKey(oldKey, newKey);
}
/**
 * Answer a byte array representation of this block.
 */
public byte[] toByteArray() throws BtreeException {
	return super.toByteArray();
}
public String toString() {
	String answer = "BtreeIndexNode#" + position + " high key=" + highKey();
	for (int index = 0; index < key.length; index++)
		answer = answer + "\r\n\"" + key[index] + "\"=" + pointerValue(index); 
	answer = answer + "\r\nFreeSpace=" + freespace() + " available=" + (freespace() - permissibleFreespace());
	answer = answer + "\r\nDirty=" + dirty; 
	return answer;
}
/**
 * The current block has been emptied.  Deallocate all space associated with it.
 */
public void unallocateStorage() throws BtreeException {
	btree.unallocateIndexPointer(position);
}
public void write() throws BtreeException {
	btree.writeIndexBlock(position, this);
}
void writeKey(
	DataOutputStream dataWriter,
	int index)
	throws IOException, BtreeException {
		//The high key marker of the last block is not written.
		if (next != -1L || index < (key.length - 1))
			btree.writeIndexKey(dataWriter, key[index]);
}
}
