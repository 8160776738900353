/*
 * Manages one fixed-size B-tree block held in a byte array: a header at the low end (next and
 * previous links, type, key count, then an offset and a key per record) and record data packed
 * downward from the top end, with record i occupying bytes offset[i+1] up to offset[i]. Record
 * insertion, replacement and deletion rebuild the key and offset arrays, shift the data bytes to
 * match, and mark the block dirty. When a change would leave less free space than a third of the
 * block, checkFreespace throws BtreeSplitException. put catches it and hands the overflowing block
 * to its parent index block, and balanceUp and balanceDown move records to the next or previous
 * sibling. toByteArray rewrites the header into the same array before the block is written.
 */
package com.ibm.ive.examples.misc.minidb.btree;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Subclasses supply key reading and writing, neighbour and parent lookup, cursors and storage
 * allocation; this class owns the byte layout and the space accounting its subclasses share.
 */
abstract class BtreeBlock {

	/**
	 * Owning tree, used to read the parent index block and to retry a put after a split.
	 */
	Btree	btree;

	/**
	 * Location of this block in the tree's storage; neighbours and the parent refer to blocks by
	 * this value.
	 */
	long	position;

	/**
	 * Position of the parent index block, or -1 when not yet known; parent() then looks it up and
	 * caches it.
	 */
	long	parent;

	/**
	 * Position of the next sibling, or -1 when there is none, as in a newly built block.
	 */
	long	next;

	/**
	 * Position of the previous sibling, or -1 when there is none.
	 */
	long	previous;

	/**
	 * Set by every mutator shown here; flushFromCache writes the block only while this is true.
	 */
	boolean	dirty	= false;

	// next, previous and type are header values shared by all node types
	int	type;

	// type is one of nonleafIndex, leafIndex or sequence

	static int	nonleafIndex	= 0;

	static int	leafIndex		= 1;

	static int	sequence		= 2;

	// key and offset are instance variables that are also part of the header.
	// offset[0] is the high end offset into the dataRecord
	BtreeKey[]	key;

	/**
	 * offset[i+1] is where record i's data starts and offset[i] is where it ends, so offsets fall
	 * as i rises and the last entry is the lowest data byte (datastart); the array is kept one
	 * longer than key.
	 */
	int[]		offset;

	// bytes is the block, the lower part is the header and offset [0] is
	// the upper addess in 'bytes'
	byte[]	bytes;

	/**
	 * Parses the header in the order toByteArray writes it: two longs, the type, the key count,
	 * then for each key its data offset followed by the key, read by readKey, which also gets that
	 * offset and the whole block. offset[0] is not stored but set to the block length, because the
	 * first record's data ends at the top of the block. A short or malformed header surfaces as
	 * IOException and is rethrown as an internal BtreeException.
	 */
	public BtreeBlock (Btree btree, byte[] bytes, long position, long parent)
			throws BtreeException {
		this.btree = btree;
		this.bytes = bytes;
		this.position = position;
		this.parent = parent;
		DataInputStream byteReader = new DataInputStream(new ByteArrayInputStream(
				bytes));
		try {
			next = byteReader.readLong();
			previous = byteReader.readLong();
			type = byteReader.readInt();
			int numKeys = byteReader.readInt();
			key = new BtreeKey[numKeys];
			offset = new int[numKeys + 1];
			offset[0] = bytes.length;
			for (int i = 0; i < numKeys; i++) {
				offset[i + 1] = byteReader.readInt();
				// readKey is implemented by the concrete key type
				readKey(i, byteReader, offset[i + 1], bytes);
			}
		}

		catch (IOException e) {
			throw new BtreeException("Block data format error",
					BtreeException.internalError, e);
		}
	}

	/**
	 * Builds an empty block: no keys, a single offset at blockSize so datastart is the block end,
	 * and -1 for both neighbours; the header only reaches bytes through toByteArray.
	 */
	public BtreeBlock (Btree btree, int blockSize, long position, long parent) {
		this.btree = btree;
		bytes = new byte[blockSize];
		this.position = position;
		this.parent = parent;
		next = -1;
		previous = -1;
		key = new BtreeKey[0];
		offset = new int[1];
		offset[0] = blockSize;
	}

	/**
	 * Takes the last recordsToAbsorb records of another block (its highest keys) and places them
	 * before this block's records, so their data goes to the top of the block and the existing
	 * data slides down by dataSize. Example with 100-byte blocks: incoming offsets [100,90,70,60],
	 * absorbing 2 gives dataSize 90-60=30 and dataOffset 70, so the moved records land at [80,100)
	 * and [70,80) with offsets 80 and 70, and the old offsets drop by 30.
	 */
	void absorbAtBottom (BtreeKey[] inKey, int[] inOffset,
			int recordsToAbsorb, byte[] inBytes) {
		int firstRecordIndex = inKey.length - recordsToAbsorb;
		int inDataOffset = inOffset[inOffset.length - 1];
		int dataSize = inOffset[firstRecordIndex] - inDataOffset;
		int dataOffset = recordLength() - dataSize;

		insertDataBytes(dataOffset, dataSize, inDataOffset, inBytes);

		BtreeKey[] newKey = new BtreeKey[key.length + recordsToAbsorb];
		System.arraycopy(inKey, firstRecordIndex, newKey, 0, recordsToAbsorb);
		System.arraycopy(key, 0, newKey, recordsToAbsorb, key.length);

		int[] newOffset = new int[offset.length + recordsToAbsorb];
		newOffset[0] = recordLength();
		for (int i = 1; i <= recordsToAbsorb; i++) {
			newOffset[i] = inOffset[firstRecordIndex + i] + dataOffset
					- inDataOffset;
		}
		for (int i = 1; i < offset.length; i++) {
			newOffset[recordsToAbsorb + i] = offset[i] - dataSize;
		}

		updateKeyAndOffset(newKey, newOffset);
	}

	/**
	 * Appends the first recordsToAbsorb records of another block (its lowest keys) after this
	 * block's keys, so their data sits directly below datastart and insertBytes has nothing to
	 * shift. Example: this block [100,80], incoming [100,90,70,60], absorbing 2 gives dataSize 30,
	 * dataOffset 50, dataShift -20 and new offsets [100,80,70,50].
	 */
	void absorbAtTop (BtreeKey[] inKey, int[] inOffset, int recordsToAbsorb,
			byte[] inBytes) {
		int inDataOffset = inOffset[recordsToAbsorb];
		int dataSize = inOffset[0] - inOffset[recordsToAbsorb];
		int dataOffset = datastart() - dataSize;

		int dataShift = dataOffset - inDataOffset;
		insertBytes(dataOffset, dataSize, inDataOffset, inBytes);

		BtreeKey[] newKey = new BtreeKey[key.length + recordsToAbsorb];
		System.arraycopy(key, 0, newKey, 0, key.length);
		System.arraycopy(inKey, 0, newKey, key.length, recordsToAbsorb);

		int[] newOffset = new int[offset.length + recordsToAbsorb];
		System.arraycopy(offset, 0, newOffset, 0, offset.length);
		for (int i = offset.length; i < newOffset.length; i++) {
			newOffset[i] =
					inOffset[i + 1 - offset.length] + dataShift;
		}
		updateKeyAndOffset(newKey, newOffset);
	}

	/**
	 * Takes its keys as a String array but follows the same data and offset steps as the BtreeKey
	 * overload.
	 */
	void absorbAtTop (String[] inKey, int[] inOffset, int recordsToAbsorb,
			byte[] inBytes) {
		int inDataOffset = inOffset[recordsToAbsorb];
		int dataSize = inOffset[0] - inOffset[recordsToAbsorb];
		int dataOffset = datastart() - dataSize;

		int dataShift = dataOffset - inDataOffset;
		insertBytes(dataOffset, dataSize, inDataOffset, inBytes);

		BtreeKey[] newKey = new BtreeKey[key.length + recordsToAbsorb];
		System.arraycopy(key, 0, newKey, 0, key.length);
		System.arraycopy(inKey, 0, newKey, key.length, recordsToAbsorb);

		int[] newOffset = new int[offset.length + recordsToAbsorb];
		System.arraycopy(offset, 0, newOffset, 0, offset.length);
		for (int i = offset.length; i < newOffset.length; i++) {
			newOffset[i] = inOffset[i + 1 - offset.length] + dataShift;
		}
		updateKeyAndOffset(newKey, newOffset);
	}

	/**
	 * Frees space in this overflowing block by moving its lowest-keyed records to the previous
	 * sibling. A split key below the first key would land at the bottom, so the top is freed
	 * instead through balanceUp. Otherwise recordsToFreeFromBottom picks how many leading records
	 * cover split.spaceChange; a result of 0 or -1 does nothing. The previous sibling takes them
	 * if canAbsorb allows, and the parent key naming its old high key is then replaced; otherwise
	 * a new previous node keyed by the highest moved key receives them.
	 */
	void balanceDown (BtreeIndexBlock parentBlock, BtreeSplitException split)
			throws BtreeException {
		// the split.splitBlock equals this

		// if split goes Down has a key lower than this block for the index.
		if (keyCompare(split.key, key[0]) < 0) {
			balanceUp(parentBlock, split);
		}
		else {
			int requiredSpace = 0;
			int recordsToFree = recordsToFreeFromBottom(split.spaceChange);
			if (recordsToFree > 0) {
				for (int i = 0; i < recordsToFree; i++) {
					requiredSpace += spaceNeededForItem(i);
				}

				BtreeKey newKey = key(recordsToFree - 1);
				// Makes sure a previous sibling is listed in the parent before it is read; this
				// can create an empty one.
				ensureLeftNodeInParent(parentBlock, newKey);

				BtreeBlock partner = readPreviousBlock();
				if (partner.canAbsorb(requiredSpace)) {
					// Read before moveDown changes the partner's high key, so the parent entry can
					// still be found.
					BtreeKey oldHighKey = partner.highKey();
					moveDown(partner, recordsToFree);
					// the partner may have had no keys, so its old highKey can be null
					if (oldHighKey != null) {
						parentBlock.replaceOrInitializeKey(oldHighKey, partner
								.highKey(), position, partner.position);
					}
					return;
				}
				// A further new block between this one and the full previous sibling, listed in
				// the parent under the highest moved key.
				partner = insertPreviousNode(key(recordsToFree - 1),
						parentBlock);
				moveDown(partner, recordsToFree);
			}
		}
	}

	/**
	 * Mirror of balanceDown that moves the highest-keyed records to the next sibling. newKey is
	 * the key that becomes this block's high key, or the split key itself when every record must
	 * go. If the split key sorts at or above newKey it would land among the moved records, so the
	 * bottom is freed instead. The parent entry is replaced only when an existing sibling absorbs
	 * the records; a new next node is registered by insertNextNode.
	 */
	void balanceUp (BtreeIndexBlock parentBlock, BtreeSplitException split)
			throws BtreeException {
		// the split.splitBlock equals this
		int recordsToFree = recordsToFreeFromTop(split.spaceChange);
		if (recordsToFree > 0) {
			int requiredSpace = 0;

			// Sums the space of the last recordsToFree records, the same ones recordsToFreeFromTop
			// counted.
			for (int i = key.length - recordsToFree; i < key.length; i++) {
				requiredSpace += spaceNeededForItem(i);
			}
			BtreeKey newKey;
			if (recordsToFree >= key.length) {
				newKey = split.key;
			}
			else {
				newKey = key(key.length - recordsToFree - 1);
			}

			// if splitkey goes up it has a key higher than this block for the
			// index.
			if (keyCompare(split.key, newKey) >= 0) {
				balanceDown(parentBlock, split);
			}
			else {
				ensureRightNodeInParent(parentBlock, newKey);
				BtreeBlock partner = readNextBlock();
				// Captured before moveUp lowers this block's high key, so the parent's entry for
				// it can be located.
				BtreeKey oldHighKey = highKey();
				if (partner.canAbsorb(requiredSpace)) {
					moveUp(partner, recordsToFree);
					parentBlock.replaceOrInitializeKey(oldHighKey, highKey(),
							position, partner.position);
				}
				else {
					partner = insertNextNode(newKey, parentBlock);
					moveUp(partner, recordsToFree);
				}
			}
		}
	}

	/**
	 * With a 4096-byte block the floor is 1365 bytes, so a block with 2000 free bytes can absorb
	 * at most 635.
	 */
	boolean canAbsorb (int requiredSpace) {
		if ((freespace() - requiredSpace) >= permissibleFreespace()) return true;
		return false;
	}

	/**
	 * Runs before anything is modified, so an overflow leaves the block unchanged; the exception
	 * carries this block, the change and the key so put can split and retry.
	 */
	void checkFreespace (int spaceChange, BtreeKey key)
			throws BtreeSplitException {
		if ((freespace() - spaceChange) < permissibleFreespace())
			throw new BtreeSplitException(this, spaceChange, key);
	}

	void clearDirty () {
		dirty = false;
	}

	byte[] dataBytes () {
		return bytes;
	}

	/**
	 * Copies record keyIndex's first-segment bytes out of the block; a bad index caught as
	 * ArrayIndexOutOfBoundsException becomes an internal BtreeException.
	 */
	byte[] dataForKey (int keyIndex) throws BtreeException {
		try {
			return getBytes(offset[keyIndex + 1], dataLength(keyIndex));
		}
		catch (ArrayIndexOutOfBoundsException e) {
			throw new BtreeException("Key Index error in dataForKey",
					BtreeException.internalError, e);
		}
	}

	/**
	 * Offsets [100,90,70] give record 0 a length of 10 and record 1 a length of 20.
	 */
	int dataLength (int index) {
		return offset[index] - offset[index + 1];
	}

	/**
	 * Space between headerLength() and this value is free.
	 */
	int datastart () {
		return offset[offset.length - 1];
	}

	/**
	 * Closes a gap of length bytes at position by moving everything from datastart up to position
	 * upward by length; the caller's new offsets then move datastart. Example: datastart 60 and
	 * deleteBytes(70,20) copy [60,70) to [80,90).
	 */
	void deleteBytes (int position, int length) {
		System.arraycopy(bytes, datastart(), bytes, (datastart() + length),
				(position - datastart()));
	}

	/**
	 * keyIndex gives the record's own index only if its key is present; the offsets step also
	 * removes the bytes and extra segments before the new arrays are installed.
	 */
	void deleteRecord (BtreeRecord record) throws BtreeException {
		int deletePoint = keyIndex(record.btreeKey());
		BtreeKey[] newKey = keysAfterDeleting(record.btreeKey(), deletePoint);
		int[] newOffset = offsetsAfterDeleting(record, deletePoint);
		updateKeyAndOffset(newKey, newOffset);
	}

	void deleteRecordBytes (int index) {
		deleteBytes(offset[index + 1], dataLength(index));
	}

	abstract void deleteRecordForKey (BtreeKey record) throws BtreeException;

	/**
	 * Creates a previous node when there is no previous sibling or the parent holds no key before
	 * this block's high key, so balanceDown has a partner listed in the parent.
	 */
	void ensureLeftNodeInParent (BtreeIndexBlock parentBlock, BtreeKey newKey)
			throws BtreeException {
		if (previous == -1 || parentBlock.lacksKeyBefore(highKey())) insertPreviousNode(
				newKey, parentBlock);
	}

	/**
	 * Same rule toward the next sibling, used by balanceUp.
	 */
	public void ensureRightNodeInParent (BtreeIndexBlock parentBlock,
			BtreeKey newKey) throws BtreeException {
		if (next == -1 || parentBlock.lacksKeyAfter(highKey()))
			insertNextNode(newKey, parentBlock);
	}

	abstract long findParent () throws BtreeException;

	/**
	 * write places the block in the cache; blocks without pending changes are skipped.
	 */
	void flushFromCache () throws BtreeException {
		if (dirty) {
			write();
		}
	}

	/**
	 * Header space grows with each key, so inserting a record costs both header and data space
	 * from this figure.
	 */
	public int freespace () {
		return datastart() - headerLength();
	}

	/**
	 * Releases this block's storage and links its neighbours to each other; a null neighbour at
	 * either end of the chain is skipped.
	 */
	public void freeStorage () throws BtreeException {
		unallocateStorage();
		BtreeBlock previousNode = readPreviousBlock();
		if (previousNode != null) previousNode.setNext(next);
		BtreeBlock nextNode = readNextBlock();
		if (nextNode != null) nextNode.setPrevious(previous);
	}

	public byte[] get (BtreeKey searchKey, boolean lock)
			throws BtreeException {
		return getDataForKey(searchKey, lock);
	}

	/**
	 * Returns a new array, so changes to it do not reach the block.
	 */
	byte[] getBytes (int position, int length) {
		byte[] answer = new byte [length];
		System.arraycopy (bytes, position, answer,0,length);
		return answer;
	}

	public abstract BtreeCursor getCursorForFirst () throws BtreeException;

	public abstract BtreeCursor getCursorForKey (BtreeKey searchKey)
			throws BtreeException;

	public abstract BtreeCursor getCursorForLast () throws BtreeException;

	public abstract byte[] getDataForKey (BtreeKey searchKey, boolean lock)
			throws BtreeException;

	public abstract BtreeRecord getRecordForIndex (int keyIndex, boolean modify)
			throws BtreeException;
	// keyLengthInHeader returns length portion of the space used for the key in
	// the header, the actual length of the key may be different

	int headerLength () {
		int answer = 8 + 8 + 4 + 4; // next, previous, type, number of keys

		// Each key adds a 4-byte offset plus its header key length; two keys taking 10 and 6 bytes
		// give 24 + 14 + 10 = 48.
		for (int i = 0; i < key.length; i++) {
			answer += 4 + keyLengthInHeader(key[i]);
		}
		return answer;
	}

	/**
	 * Null for a block with no keys, which balanceDown checks for on a fresh partner.
	 */
	BtreeKey highKey () {
		if (key.length == 0) return null;
		return key[key.length - 1];
	}

	/**
	 * Example: datastart 70 and insertBytes(75,15,...) move [70,90) to [55,75) and fill [75,90);
	 * callers check free space first so datastart - insertLength stays above the header.
	 */
	void insertBytes (int destination, int insertLength, int source,
			byte[] inBytes) {
		// insert 'insertLength' bytes starting at 'source' from 'inBytes' into
		// bytes starting at destination.
		// insert bytes at destination, move up datastart by the insertLength

		System.arraycopy(bytes, datastart(), bytes, datastart()
				- insertLength, destination + insertLength - datastart());

		System.arraycopy(inBytes, source, bytes, destination, insertLength);
	}

	void insertDataBytes (int destination, int insertLength, int source,
			byte[] inBytes) {
		insertBytes(destination, insertLength, source, inBytes);
	}

	/**
	 * Links a new block between this one and the old next sibling, and has the parent split this
	 * block's key range at newHighKey so the new block is listed under it.
	 */
	public BtreeBlock insertNextNode (BtreeKey newHighKey,
			BtreeIndexBlock parentBlock) throws BtreeException {
		BtreeBlock newBlock = newNextBlock();
		newBlock.setNext(next);
		newBlock.setPrevious(position);
		setNext(newBlock.position);
		parentBlock.splitKeyForInsertNext(highKey(), newHighKey,
				newBlock.position);
		return newBlock;
	}

	/**
	 * An equal key at insertIndex means replace; otherwise the cost, 8 plus key length plus
	 * first-segment length, matches spaceNeededForItem and is checked before any change.
	 */
	public void insertOrReplaceRecord (BtreeRecord record, int insertIndex)
			throws BtreeSplitException, BtreeException {
		if ((insertIndex < numberOfKeys())
				&& key(insertIndex).keyObject().equals(record.key()))
			replaceRecord(record, insertIndex);
		else {
			int lengthChange = 8 + record.btreeKey().length()
					+ record.firstSegmentLength();
			checkFreespace(lengthChange, record.btreeKey());
			insertRecordBefore(record, insertIndex);
		}
	}

	/**
	 * Mirror of insertNextNode, except the parent receives a plain pointer keyed by
	 * newNodeHighKey.
	 */
	public BtreeBlock insertPreviousNode (BtreeKey newNodeHighKey,
			BtreeIndexBlock parentBlock) throws BtreeException {
		BtreeBlock newBlock = newPreviousBlock();
		newBlock.setPrevious(previous);
		newBlock.setNext(position);
		setPrevious(newBlock.position);
		parentBlock.putPointer(newNodeHighKey, newBlock.position);
		return newBlock;

	}

	/**
	 * offsetsAfterInserting also moves the bytes and writes extra segments, so the data is in
	 * place before updateKeyAndOffset installs the arrays.
	 */
	void insertRecordBefore (BtreeRecord record, int insertPoint)
			throws BtreeSplitException, BtreeException {

		BtreeKey[] newKey = keysAfterInserting(record.btreeKey(), insertPoint);
		int[] newOffset = offsetsAfterInserting(record, insertPoint);
		updateKeyAndOffset(newKey, newOffset);
	}

	BtreeKey key (int keyIndex) {
		return key[keyIndex];
	}

	public int keyCompare (BtreeKey searchKey, BtreeKey probeKey)
			throws BtreeException {

		// a high key sorts after every search key
		if (probeKey.isHighKey()) return -1;

		return searchKey.compareTo(probeKey);
	}

	/**
	 * String form of the same rule: an empty probe string acts as the high key.
	 */
	public int keyCompare (String searchKey, String probeKey) {

		if (probeKey.length() == 0) return -1;

		return searchKey.compareTo(probeKey);
	}

	/**
	 * Binary search returning the index of an equal key or the insertion point. Example with keys
	 * [b,d,f]: searching e probes d, moves start to 2, and the final check against f returns 2;
	 * searching a returns 0 and g returns 3. An empty block returns 0.
	 */
	int keyIndex (BtreeKey searchKey) throws BtreeException {
		// find where a key should be inserted
		int start = 0;
		int end = numberOfKeys() - 1;

		if (end == -1) return 0;

		int test = 0;
		int probe = (start + end) / 2;
		while (start < end) {
			test = keyCompare(searchKey, key(probe));
			if (test == 0) return probe;
			else
				if (test < 0) {
					end = probe - 1;
				}
				else {
					start = probe + 1;
				}
			probe = (start + end) / 2;
		}

		if (probe == -1) {
			return 0;
		}
		else {
			if (keyCompare(searchKey, key(probe)) > 0) {
				return probe + 1;
			}
			else {
				return probe;
			}
		}
	}

	abstract int keyLengthInHeader (BtreeKey key);

	/**
	 * Copies the keys before and after index, dropping the one at index; index must be in range.
	 */
	BtreeKey[] keysAfterDeleting (BtreeKey insertKey, int index) {
		BtreeKey[] newKey = new BtreeKey[numberOfKeys() - 1];
		if (index > 0) System.arraycopy(key, 0, newKey, 0, index);
		if (index < newKey.length)
			System
					.arraycopy(key, index + 1, newKey, index, newKey.length
							- index);
		return newKey;
	}

	/**
	 * Shifts keys from index onward up one place and puts insertKey at index; index may equal the
	 * key count to append.
	 */
	BtreeKey[] keysAfterInserting (BtreeKey insertKey, int index) {
		BtreeKey[] newKey = new BtreeKey[numberOfKeys() + 1];
		if (index > 0) System.arraycopy(key, 0, newKey, 0, index);
		newKey[index] = insertKey;
		if (index < newKey.length - 1)
			System.arraycopy(key, index, newKey, index + 1, newKey.length
					- index - 1);
		return newKey;
	}

	/**
	 * The partner copies the records before removeRecordsAtBottom overwrites their bytes here, so
	 * this order matters.
	 */
	void moveDown (BtreeBlock partner, int records) {
		partner.absorbAtTop(key, offset, records, dataBytes());
		removeRecordsAtBottom(records);
	}

	/**
	 * Sends this block's highest records to the bottom of the next sibling, then drops them here.
	 */
	void moveUp (BtreeBlock partner, int records) {
		partner.absorbAtBottom(key, offset, records, dataBytes());
		removeRecordsAtTop(records);
	}

	public abstract BtreeBlock newNextBlock () throws BtreeException;

	public abstract BtreeBlock newPreviousBlock () throws BtreeException;

	int numberOfKeys () {
		return key.length;
	}

	/**
	 * Drops entry index+1 and raises each later offset by the deleted length, since
	 * deleteRecordBytes moves that lower data up over the gap. Example: offsets [100,90,70,60],
	 * deleting index 1 (20 bytes at [70,90)) gives [100,90,80] and moves [60,70) to [80,90). Extra
	 * segments are removed before the bytes go.
	 */
	public int[] offsetsAfterDeleting (BtreeRecord record, int index)
			throws BtreeException {
		int lengthChange = dataLength(index);
		int[] newOffset = new int[offset.length - 1];
		System.arraycopy(offset, 0, newOffset, 0, index + 1);
		System
				.arraycopy(offset, index + 2, newOffset, index + 1, newOffset.length
						- (index + 1));
		for (int i = index + 1; i < newOffset.length; i++) {
			newOffset[i] += lengthChange;
		}
		record.removeExtraSegments();
		deleteRecordBytes(index);
		verifyOffsetArray(newOffset);
		return newOffset;
	}

	/**
	 * The new record takes the bytes just below offset[index], and each later record moves down by
	 * its length. Example: offsets [100,90,70] and 15 bytes at index 1 give insertOffset 75 and
	 * [100,90,75,55]; insertBytes moves [70,90) to [55,75) and writes [75,90). Free space is
	 * checked by insertOrReplaceRecord beforehand.
	 */
	int[] offsetsAfterInserting (BtreeRecord insert, int index)
			throws BtreeException {
		byte[] insertData = insert.firstSegment();
		int changeIndex = index + 1;
		int[] newOffset = new int[offset.length + 1];
		int insertOffset = offset[index] - insertData.length;
		int dataStart = datastart();
		int i = offset[index] - dataStart;
		System.arraycopy(offset, 0, newOffset, 0, (index + 1));
		// the record offsets after the index are decreased by length of
		// insertData
		newOffset[changeIndex] = insertOffset;
		for (int i1 = changeIndex + 1; i1 < newOffset.length; i1++) {
			newOffset[i1] = (offset[i1 - 1] - insertData.length);
		}

		// push the other data that is after the insert point down to make room
		// for the item to be inserted and insert the bytes
		insertBytes(insertOffset, insertData.length, 0, insertData);

		verifyOffsetArray(newOffset);
		insert.writeExtraSegments();
		return newOffset;
	}

	/**
	 * Checks free space for the size difference before changing anything, and reads the old record
	 * first so its extra segments can be removed once the new data is in place.
	 */
	public int[] offsetsAfterReplacing (BtreeRecord record, int index)
			throws BtreeSplitException, BtreeException {
		byte[] replacementData = record.firstSegment();
		int lengthChange = replacementData.length - dataLength(index);
		checkFreespace(lengthChange, record.btreeKey()); // throws BtreeSplitException
		BtreeRecord oldRecord = getRecordForIndex(index, true);

		// update the offsets if lengthChanged
		int[] newOffset;
		// Example: offsets [100,90,70,60], replacing index 1 (20 bytes) with 25 gives lengthChange
		// 5, offsets [100,90,65,55], moves [60,70) to [55,65) and writes the new data at [65,90);
		// when index is the last record there is no lower data to move, and equal lengths reuse
		// the same array.
		if (lengthChange != 0) {
			newOffset = new int[offset.length];
			System.arraycopy(offset, 0, newOffset, 0, offset.length);

			for (int i = index + 1; i < newOffset.length; i++) {
				newOffset[i] -= lengthChange;
			}
			// shift the data below offset [index+1] to make space
			int lastOffset = offset.length - 1;
			if (index + 1 < lastOffset)
				System.arraycopy(bytes, offset[lastOffset], bytes, newOffset[lastOffset],
						offset[index + 1] - offset[lastOffset]);
		}
		else {
			newOffset = offset;
		}
		oldRecord.removeExtraSegments();
		// Insert the replace data
		replaceBytes(newOffset[index + 1], replacementData);
		verifyOffsetArray(newOffset);
		record.writeExtraSegments();
		return newOffset;
	}

	/**
	 * Looks the parent up only while it is -1, then caches the answer.
	 */
	long parent () throws BtreeException {
		if (parent == -1) parent = findParent();
		return parent;
	}

	BtreeIndexBlock parentBlock () throws BtreeException {
		return (btree.readIndexBlock(parent()));
	}

	/**
	 * The free space every block keeps after a change: a third of the block size, e.g. 1365 bytes
	 * for 4096.
	 */
	public int permissibleFreespace () {
		return recordLength() / 3;
	}

	/**
	 * On overflow the block named in the exception is split with this block passed as its parent,
	 * then the record is put again from the tree, since the split can change which block holds its
	 * key.
	 */
	public void put (BtreeRecord record) throws BtreeException {
		try {
			// puts into the leaf node if there is room.
			putRecordOrSplit(record);
		}
		catch (BtreeSplitException split) {
			split.splitBlock.split(this, split);
			btree.putRecord(record);
		}
	}

	public abstract void putRecord (BtreeRecord record)
			throws BtreeSplitException, BtreeException;

	public abstract void putRecordOrSplit (BtreeRecord btreeRecord)
			throws BtreeSplitException, BtreeException;

	// get the key from the input stream
	abstract void readKey (int i, DataInputStream s, int offset, byte[] bytes)
			throws BtreeException;

	public abstract BtreeBlock readNextBlock () throws BtreeException;

	public abstract BtreeBlock readPreviousBlock () throws BtreeException;

	/**
	 * Total block size; the data region ends here.
	 */
	int recordLength () {
		return dataBytes().length;
	}

	/**
	 * The shortfall is requiredAmount minus the slack above the floor, and records are counted
	 * from index 0 until their freed space covers it. Example: freespace 500, floor 341, required
	 * 300 gives 141; items of 100 and 60 bytes cover it, so 2 is returned. 0 means nothing must
	 * move, -1 that all records together are not enough.
	 */
	public int recordsToFreeFromBottom (int requiredAmount) {
		int neededSpace = requiredAmount
				- (freespace() - permissibleFreespace());
		if (neededSpace <= 0) {
			return 0;
		}
		for (int i = 0; i < key.length; i++) {
			neededSpace -= spaceNeededForItem(i);
			if (neededSpace <= 0) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Mirror of recordsToFreeFromBottom counting from the last record; returns how many trailing
	 * records cover the shortfall, 0 or -1 as there.
	 */
	public int recordsToFreeFromTop (int requiredAmount) {
		int neededSpace = requiredAmount
				- (freespace() - permissibleFreespace());
		if (neededSpace <= 0) {
			return 0;
		}
		for (int i = key.length - 1; i >= 0; i--) {
			neededSpace -= spaceNeededForItem(i);
			if (neededSpace <= 0) {
				return key.length - i;
			}
		}
		return -1;
	}

	// recordsToRemove is the # of records to remove from this node starting
	// from the lowest indexes
	public void removeRecordsAtBottom (int recordsToRemove) {
		// the data for the recordsToRemove lowest indexes will be removed.

		int shiftAmount = recordLength() - offset[recordsToRemove];

		// move up the data that is not being removed by the shiftAmount
		deleteBytes(offset[recordsToRemove], shiftAmount);

		// update the key and offset
		BtreeKey[] newKey = new BtreeKey[key.length - recordsToRemove];
		System.arraycopy(key, recordsToRemove, newKey, 0, newKey.length);

		// Remaining offsets rise by shiftAmount. Example: offsets [100,90,70,60], removing 1 gives
		// shiftAmount 10, deleteBytes moves [60,90) to [70,100), and offsets become [100,80,70].
		int[] newOffset = new int[offset.length - recordsToRemove];
		newOffset[0] = recordLength();
		for (int i = 1; i < newOffset.length; i++) {
			newOffset[i] = offset[i + recordsToRemove] + shiftAmount;
		}
		updateKeyAndOffset(newKey, newOffset);
	}

	// recordsToRemove is the # of records to remove from this node starting
	// from the top
	public void removeRecordsAtTop (int recordsToRemove) {
		// the data itself is left in place; only the key and offset are
		// updated
		BtreeKey[] newKey = new BtreeKey[key.length - recordsToRemove];
		System.arraycopy(key, 0, newKey, 0, newKey.length);

		// The highest-index records lie at the lowest addresses next to free space, so cutting the
		// offset array moves datastart up over them without moving data.
		int[] newOffset = new int[offset.length - recordsToRemove];
		System.arraycopy(offset, 0, newOffset, 0, newOffset.length);
		updateKeyAndOffset(newKey, newOffset);
	}

	void replaceBytes (int destination, byte[] inBytes) {
		replaceBytes(destination, inBytes.length, 0, inBytes);
	}

	/**
	 * Overwrites in place with no shifting; the caller has already sized the target range.
	 */
	void replaceBytes (int destination, int replaceLength, int source,
			byte[] inBytes) {
		System.arraycopy(inBytes, source, bytes, destination, replaceLength);
	}

	void replaceDataBytes (int destination, byte[] inBytes) {
		replaceBytes(destination, inBytes);
	}

	void replaceDataBytes (int destination, int replaceLength, int source,
			byte[] inBytes) {
		replaceBytes(destination, replaceLength, source, inBytes);
	}

	/**
	 * offsetsAfterReplacing has already moved and written the bytes; the key is unchanged, so only
	 * the offsets are installed.
	 */
	void replaceRecord (BtreeRecord record, int replacePoint)
			throws BtreeSplitException, BtreeException {
		int[] newOffset = offsetsAfterReplacing(record, replacePoint);

		// update the offsets
		updateOffset(newOffset);
	}

	/**
	 * Link changes mark the block dirty so flushFromCache writes it.
	 */
	public void setNext (long nextPointer) {
		next = nextPointer;
		dirty = true;
	}

	public void setParent (long parentPointer) {
		parent = parentPointer;
		dirty = true;
	}

	public void setPrevious (long previousPointer) {
		previous = previousPointer;
		dirty = true;
	}

	/**
	 * 8 plus key length plus data length, the same cost insertOrReplaceRecord checks for a new
	 * record.
	 */
	int spaceNeededForItem (int i) {
		return 8 + key[i].length() + (offset[i] - offset[i + 1]);
	}

	/**
	 * Delegates to the parent's splitChild; a parent that is not a BtreeIndexBlock fails the cast
	 * with ClassCastException.
	 */
	public BtreeBlock split (BtreeBlock parentBlock, BtreeSplitException split)
			throws BtreeException {
		return (((BtreeIndexBlock) parentBlock).splitChild(this, split));

	}

	/**
	 * Writes the header in the order the parsing constructor reads it, copies it over the start of
	 * bytes and returns the block's own array. An IOException or a header length other than
	 * headerLength() is only printed. Data bytes are kept current by each mutator and are not
	 * touched here.
	 */
	public byte[] toByteArray () throws BtreeException {
		ByteArrayOutputStream headerBytes = new ByteArrayOutputStream(headerLength());
		DataOutputStream byteWriter = new DataOutputStream(headerBytes);
		try {
			byteWriter.writeLong(next);
			byteWriter.writeLong(previous);
			byteWriter.writeInt(type);
			byteWriter.writeInt(key.length);
			for (int i = 0; i < key.length; i++) {
				byteWriter.writeInt(offset[i + 1]);
				// writeKey is implemented by the concrete key type
				writeKey(byteWriter, i);
			}

		}
		catch (IOException e) {
			System.err.println("Btree Node " + e);
		}

		byte[] data = headerBytes.toByteArray();

		if (data.length != headerLength()) {
			System.out.println("Length discrepency!!! delta="
					+ (headerLength() - data.length));
			System.out.println(this);
			System.out.println(" headerLength="
					+ headerLength() + " data.length=" + data.length);
		}

		replaceBytes(0, data);
		return dataBytes();
	}

	public abstract void unallocateStorage () throws BtreeException;

	/**
	 * Offsets are checked against the block size first; the new arrays replace the old ones whole
	 * and the block becomes dirty.
	 */
	void updateKeyAndOffset (BtreeKey[] newKey, int[] newOffset) {
		verifyOffsetArray(newOffset);
		key = newKey;
		offset = newOffset;

		dirty = true;
	}

	/**
	 * For changes that move data but keep the same keys.
	 */
	void updateOffset (int[] newOffset) {
		verifyOffsetArray(newOffset);
		offset = newOffset;
		dirty = true;
	}

	/**
	 * Prints OFFSET ERROR for any entry below 0 or above the block size and returns normally, so
	 * the caller carries on either way.
	 */
	void verifyOffsetArray (int[] offset) {
		for (int i = 0; i < offset.length; i++) {
			int value = offset[i];
			if ((value < 0) || value > recordLength()) {
				System.out.println("OFFSET ERROR");
			}
		}

	}

	// write puts this block in the cache not on disk.

	abstract void write () throws BtreeException;

	/**
	 * Must write exactly keyLengthInHeader bytes for key i, or toByteArray's length check reports
	 * a discrepancy.
	 */
	abstract void writeKey (DataOutputStream s, int i) throws IOException,
			BtreeException;

}
