/*
 * Stores byte-array records under keys in a disk B-tree split across two random-access files. The
 * index set (base name + ".bti") holds a descriptor in block 0 and the root index block in block
 * 1, and the sequence set (base name + ".bts") holds sequence blocks. Public put, get, delete and
 * cursor calls turn string, int, long or byte-array keys into BtreeKey objects and hand them to
 * the root block, which reads, allocates and writes other blocks back through this class. Loaded
 * blocks sit in two LRU caches keyed by block number; evicted blocks are flushed through the
 * purging callback, and a failure there is parked and rethrown by the next checkPurgeException.
 * Key settings must be made before open, which either creates both files or loads the descriptor
 * and checks it against those settings; close flushes the caches and rewrites the descriptor with
 * the current extents and free-list heads.
 */
package com.ibm.ive.examples.misc.minidb.btree;

import com.ibm.ive.examples.misc.minidb.util.LruCache;
import com.ibm.ive.examples.misc.minidb.util.LruCachePurgeHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;

public class Btree implements LruCachePurgeHandler {
	/**
	 * Written first into the descriptor and compared on reopen; a mismatch makes
	 * readDescriptorFromIndex reject the index file.
	 */
	String verifyString = "RixBTree1.1";
	/**
	 * Cleared by openFromDescriptor; from then on every key setter throws apiSequenceError.
	 */
	boolean canChangeKeySettings = true; // after open, we cannot change key
										 // settings
	boolean keySettingsChanged = false;
	/**
	 * When true, writeBlock reads each block back and compares every data byte it wrote.
	 */
	boolean verifyWrites = false; // used for lengthy write verification
	/**
	 * Key type codes stored in the descriptor and switched on by convertKey.
	 */
	public static final int stringKey = 1;
	public static final int intKey = 2;
	public static final int longKey = 3;
	public static final int byteArrayKey = 4;

	int keyType = stringKey;

	/**
	 * Byte position of the key inside record data; -1 means the key is kept in block headers,
	 * apart from the data.
	 */
	int keyOffset = -1; // defaults to external key
	int minKeyLength = 0; // defaults to variable length keys
	/**
	 * A value of -1 also disables the upper bound in validateKeyLength; readDescriptorFromIndex
	 * replaces it when reopening a tree.
	 */
	int maxKeyLength = -1; // defaults to maxKeyLength of half of sequence or
	                       // index record length

	int sequenceBlockSize = 128;
	/**
	 * These defaults are replaced in the constructor by twoToThe results and, on reopen, by the
	 * descriptor values.
	 */
	int indexBlockSize = 256;

	long indexFree = -1; // signals no free index records
	/**
	 * Head of the sequence-set free chain as a block number, -1 when the chain is empty.
	 */
	long sequenceFree = -1;

	/**
	 * Bytes allocated so far in each file; dividing by the block size gives the number of the next
	 * new block.
	 */
	long indexExtent = 0;
	long sequenceExtent = 0;
	
	/**
	 * Stored in the descriptor and reread on reopen, so an existing tree keeps the sequence file
	 * it was created with.
	 */
	String sequenceSetFileName;

	boolean verbose = false;

	/**
	 * Exception raised while flushing an evicted block in purging; held until checkPurgeException
	 * throws it.
	 */
	BtreeException purgeException;
	/**
	 * Each cache maps a Long block number to the loaded block object.
	 */
	LruCache indexCache;
	LruCache sequenceCache;

	String indexSetFileName;
	RandomAccessFile indexSetFile;
	RandomAccessFile sequenceSetFile;

	/**
	 * Uses exponent 7 for both block sizes and 10 blocks per cache; see twoToThe for the resulting
	 * byte size.
	 */
	public Btree(String btreeName) {
		// default block size exponents (7 and 7), and caches (10 and 10).
		this(btreeName, 7, 7, 10, 10);
	}

	// block size provided as exponent of 2
	public Btree(String btreeName, int seqBlkSizeExponent, int idxBlkSizeExponent) {
		// just use default for caches
		this(btreeName, seqBlkSizeExponent, idxBlkSizeExponent, 10, 10);
	};

	// block size provided as exponent of 2, cache sizes in blocks
	public Btree(String btreeName, int seqBlkSizeExponent, int idxBlkSizeExponent, int seqCacheSize,
			int idxCacheSize) {
		sequenceSetFileName = btreeName + ".bts";
		indexSetFileName = btreeName + ".bti";
		// The caches get this object as purge handler, so blocks they evict are written out
		// through purging.
		indexCache = new LruCache(idxCacheSize, this);
		sequenceCache = new LruCache(seqCacheSize, this);
		sequenceBlockSize = twoToThe(seqBlkSizeExponent);
		indexBlockSize = twoToThe(idxBlkSizeExponent);
	}

	/**
	 * Appends zero bytes one at a time from the current end until the file is at least extent
	 * bytes long; a file already that long is left unchanged.
	 */
	void assureExtent(RandomAccessFile file, long extent) throws BtreeException {
		try {
			file.seek(file.length());
			while (file.length() < extent)
				file.write(0);
		} catch (IOException e) {
			throw new BtreeException("Error extending file.", BtreeException.IOError, e);
		}
	}

	/**
	 * Encodes an int as four big-endian bytes, e.g. 258 becomes 0,0,1,2.
	 */
	byte[] baseBytesForKey(int keyValue) throws BtreeException {
		try {
			ByteArrayOutputStream keyBytes = new ByteArrayOutputStream(4);
			DataOutputStream keyWriter = new DataOutputStream(keyBytes);
			keyWriter.writeInt(keyValue);
			return keyBytes.toByteArray();
		} catch (Exception e) {
			throw new BtreeException("Key format error", BtreeException.internalError);
		}
	}

	/**
	 * Encodes a long as eight big-endian bytes.
	 */
	byte[] baseBytesForKey(long keyValue) throws BtreeException {
		try {
			ByteArrayOutputStream keyBytes = new ByteArrayOutputStream(8);
			DataOutputStream keyWriter = new DataOutputStream(keyBytes);
			keyWriter.writeLong(keyValue);
			return keyBytes.toByteArray();
		} catch (Exception e) {
			throw new BtreeException("Key format error", BtreeException.internalError);
		}
	}

	/**
	 * Reads the first eight bytes big-endian; an array shorter than eight makes readLong fail, and
	 * 0 is returned after the trace is printed.
	 */
	long byteArray2Long(byte[] bytes) {
		DataInputStream byteReader = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			return byteReader.readLong();
		} catch (IOException e) {
			e.printStackTrace(System.err); // shouldn't happen
			return 0;
		}
	}

	/**
	 * Fixed-length keys (min equal to max) are stored as raw bytes; otherwise bytesForVariableKey
	 * adds a length prefix. With the default string settings of 0 and -1 the prefix is added.
	 */
	public byte[] bytesForKey(byte[] key) throws BtreeException {
		if (minKeyLength == maxKeyLength)
			return key;
		else
			return bytesForVariableKey(key);
	}

	public byte[] bytesForKey(int key) throws BtreeException {
		return bytesForKey(baseBytesForKey(key));
	}

	public byte[] bytesForKey(long key) throws BtreeException {
		return bytesForKey(baseBytesForKey(key));
	}

	public byte[] bytesForKey(String key) throws BtreeException {
		// Encodes the string with the platform default charset.
		return bytesForKey(key.getBytes());
	}

	/**
	 * Builds a four-byte big-endian length prefix followed by the key, so key "ab" gives
	 * 0,0,0,2,'a','b'. Throws keyLengthError first if the length lies outside the configured
	 * range.
	 */
	byte[] bytesForVariableKey(byte[] keyValue) throws BtreeException {
		validateKeyLength(keyValue.length);
		byte[] answer = new byte[keyValue.length + 4];
		try {
			ByteArrayOutputStream keyBytes = new ByteArrayOutputStream(4);
			DataOutputStream keyWriter = new DataOutputStream(keyBytes);
			keyWriter.writeInt(keyValue.length);
			System.arraycopy(keyBytes.toByteArray(), 0, answer, 0, 4);
			System.arraycopy(keyValue, 0, answer, 4, keyValue.length);
			return answer;
		} catch (Exception e) {
			throw new BtreeException("Key format error", BtreeException.internalError);
		}
	}

	/**
	 * Takes and clears the stored exception before throwing it, so each parked purge failure is
	 * thrown once.
	 */
	void checkPurgeException() throws BtreeException {
		BtreeException e = purgeException;
		purgeException = null; // not synchronized, but only repercussion is
							   // user's exceptionHandler may get
							   // exceptions twice or
							   // lose an exception
		if (e != null)
			throw e;
	}

	/**
	 * Flushing must precede reinitializeCaches, because the old caches are then dropped with their
	 * purge handlers detached and a block still unwritten in them would not be saved.
	 */
	public void close() throws BtreeException {
		try {
			flushCaches();
			reinitializeCaches();
			if (indexSetFile != null) {
				// the extents and free lists have moved since the descriptor was last written
				writeBlock(0, indexBlockSize, descriptorBytes(), indexSetFile);
				indexSetFile.close();
			}
			if (sequenceSetFile != null)
				sequenceSetFile.close();
		} catch (IOException e) {
			// IOExceptions while closing are only printed; BtreeExceptions from flushing or from
			// writing the descriptor propagate to the caller.
			System.err.println("Error closing " + e.getMessage());
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Checks the byte length against min and max, then wraps the bytes in the key class for the
	 * configured type; string keys are decoded with the default charset.
	 */
	BtreeKey convertKey(byte[] byteString) throws BtreeException {
		validateKeyLength(byteString.length);
		switch (keyType) {
		case stringKey:
			return new BtreeStringKey(new String(byteString));
		case intKey:
			return new BtreeIntKey(byteString);
		case longKey:
			return new BtreeLongKey(byteString);
		case byteArrayKey:
			return new BtreeByteArrayKey(byteString);
		default:
			throw new BtreeException("Invalid key type", BtreeException.internalError);
		}
	}

	/**
	 * Int and long keys only check the type; their fixed width needs no length check.
	 */
	BtreeKey convertKey(int key) throws BtreeException {
		validateKeyType(intKey);
		return new BtreeIntKey(key);
	}

	BtreeKey convertKey(long key) throws BtreeException {
		validateKeyType(longKey);
		return new BtreeLongKey(key);
	}

	/**
	 * Checks the type and the character count of the string, which may differ from its encoded
	 * byte length.
	 */
	BtreeKey convertKey(String key) throws BtreeException {
		validateKey(stringKey, key.length());
		return new BtreeStringKey(key);
	}

	public synchronized void delete(byte[] key) throws BtreeException {
		delete(convertKey(key));
	}

	public synchronized void delete(int key) throws BtreeException {
		delete(convertKey(key));
	}

	public synchronized void delete(long key) throws BtreeException {
		delete(convertKey(key));
	}

	/**
	 * Every delete overload ends here; the root block locates and removes the record. Unlike
	 * putRecord, this does not call flushCaches afterwards.
	 */
	public synchronized void delete(BtreeKey key) throws BtreeException {
		rootBlock().deleteRecordForKey(key);
	}

	public synchronized void delete(String key) throws BtreeException {
		delete(convertKey(key));
	}

	/**
	 * Serializes the tree settings in exactly the order readDescriptorFromIndex reads them, so the
	 * two methods must change together. The result must fit one index block or writeBlock rejects
	 * it.
	 */
	byte[] descriptorBytes() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(indexBlockSize);
		DataOutputStream outStream = new DataOutputStream(byteStream);
		try {
			writeStringTo(verifyString, outStream);
			outStream.writeInt(sequenceBlockSize);
			outStream.writeInt(indexBlockSize);
			outStream.writeLong(indexFree);
			outStream.writeLong(sequenceFree);
			outStream.writeLong(indexExtent);
			outStream.writeLong(sequenceExtent);
			outStream.writeInt(keyType);
			outStream.writeInt(keyOffset);
			outStream.writeInt(minKeyLength); // min key length
			outStream.writeInt(maxKeyLength); // max key length
			writeStringTo(sequenceSetFileName, outStream);
		} catch (IOException e) {
			System.err.println("Error writing descriptorBytes: " + e.getMessage());
			e.printStackTrace(System.err);
		}
		return byteStream.toByteArray();
	}

	long findParentOfIndexBlock(BtreeKey key, long position) throws BtreeException {
		return rootBlock().findParentOfIndexBlock(key, position);
	}

	long findParentOfSequenceBlock(BtreeKey key) throws BtreeException {
		return rootBlock().findParentOfSequenceBlock(key);
	}

	/**
	 * Copies exactly maxKeyLength bytes starting at keyStart; reading past the end of bytes
	 * becomes a key format error.
	 */
	byte[] fixedInDataKeyData(int keyStart, byte[] bytes) throws BtreeException {
		try {
			byte[] result = new byte[maxKeyLength];
			System.arraycopy(bytes, keyStart, result, 0, maxKeyLength);
			return result;
		} catch (Exception e) {
			throw new BtreeException("Key format error", BtreeException.internalError);
		}
	}

	/**
	 * Calls flushFromCache on every block the cache enumerates.
	 */
	void flushCache(LruCache cache) throws BtreeException {
		for (Enumeration e = cache.elements(); e.hasMoreElements();)
			((BtreeBlock) (e.nextElement())).flushFromCache();
	}

	/**
	 * Index blocks are flushed before sequence blocks, and the parked purge exception is checked
	 * after each pass.
	 */
	void flushCaches() throws BtreeException {
		flushCache(indexCache);
		checkPurgeException();
		flushCache(sequenceCache);
		checkPurgeException();
	}

	/**
	 * Overloads without a lock argument pass false.
	 */
	public synchronized byte[] get(byte[] key) throws BtreeException {
		return get(convertKey(key), false);
	}

	public synchronized byte[] get(byte[] key, boolean lock) throws BtreeException {
		return get(convertKey(key), lock);
	}

	public synchronized byte[] get(int key) throws BtreeException {
		return get(convertKey(key), false);
	}

	public synchronized byte[] get(int key, boolean lock) throws BtreeException {
		return get(convertKey(key), lock);
	}

	public synchronized byte[] get(long key) throws BtreeException {
		return get(convertKey(key), false);
	}

	public synchronized byte[] get(long key, boolean lock) throws BtreeException {
		return get(convertKey(key), lock);
	}

	byte[] get(BtreeKey key) throws BtreeException {
		return get(key, false);
	}

	/**
	 * The root block walks the index and returns the record data; the lock flag is passed through
	 * unchanged.
	 */
	byte[] get(BtreeKey key, boolean lock) throws BtreeException {
		return rootBlock().get(key, lock);
	}

	public synchronized byte[] get(String key) throws BtreeException {
		return get(convertKey(key), false);
	}

	public synchronized byte[] get(String key, boolean lock) throws BtreeException {
		return get(convertKey(key), lock);
	}

	public synchronized BtreeCursor getCursorForFirst() throws BtreeException {
		return rootBlock().getCursorForFirst();
	}

	public synchronized BtreeCursor getCursorForKey(byte[] key) throws BtreeException {
		return getCursorForKey(convertKey(key));
	}

	public synchronized BtreeCursor getCursorForKey(int key) throws BtreeException {
		return getCursorForKey(convertKey(key));
	}

	public synchronized BtreeCursor getCursorForKey(long key) throws BtreeException {
		return getCursorForKey(convertKey(key));
	}

	BtreeCursor getCursorForKey(BtreeKey key) throws BtreeException {
		return rootBlock().getCursorForKey(key);
	}

	public synchronized BtreeCursor getCursorForKey(String key) throws BtreeException {
		return getCursorForKey(convertKey(key));
	}

	public synchronized BtreeCursor getCursorForLast() throws BtreeException { // positioned
																			   // to
																			   // last
																			   // key
		return rootBlock().getCursorForLast();
	}

	public int getKeyOffset() {
		return keyOffset;
	}

	public int getKeyType() {
		return keyType;
	}

	public int getMaxKeyLength() {
		return maxKeyLength;
	}

	public int getMinKeyLength() {
		return minKeyLength;
	}

	/**
	 * Usable bytes in a sequence block after 24 header bytes, so a 256-byte block holds 232.
	 */
	int getSequenceBlockCapacity() {
		return sequenceBlockSize - 24;
	}

	public synchronized String getString(byte[] key) throws BtreeException {
		return getString(convertKey(key));
	}

	public synchronized String getString(byte[] key, boolean lock) throws BtreeException {
		return getString(convertKey(key), lock);
	}

	public synchronized String getString(int key) throws BtreeException {
		return getString(convertKey(key));
	}

	public synchronized String getString(int key, boolean lock) throws BtreeException {
		return getString(convertKey(key), lock);
	}

	public synchronized String getString(long key) throws BtreeException {
		return getString(convertKey(key));
	}

	public synchronized String getString(long key, boolean lock) throws BtreeException {
		return getString(convertKey(key), lock);
	}

	String getString(BtreeKey key) throws BtreeException {
		return getString(key, false);
	}

	/**
	 * Decodes the record bytes with the default charset.
	 */
	String getString(BtreeKey key, boolean lock) throws BtreeException {
		return new String(get(key, lock));
	}

	public synchronized String getString(String key) throws BtreeException {
		return getString(convertKey(key));
	}

	public synchronized String getString(String key, boolean lock) throws BtreeException {
		return getString(convertKey(key), lock);
	}

	/**
	 * The key starts keyOffset bytes past dataOffset in the record; fixed-length keys are read
	 * raw, variable ones with their four-byte length prefix.
	 */
	byte[] inDataKeyData(int dataOffset, byte[] bytes) throws BtreeException {
		if (minKeyLength == maxKeyLength)
			return fixedInDataKeyData(dataOffset + keyOffset, bytes);
		else
			return variableInDataKeyData(dataOffset + keyOffset, bytes);
	}

	void initializeCaches(int seqCacheSize, int idxCacheSize) {
		indexCache = new LruCache(idxCacheSize, this);
		sequenceCache = new LruCache(seqCacheSize, this);
	}

	/**
	 * A 5-byte key takes 9 bytes in an index entry with variable lengths and 5 with fixed lengths.
	 */
	int keyLengthInIndex(int keySize) {
		if (minKeyLength != maxKeyLength)
			return keySize + 4; // when key is in Index, write key size
								// only for variable length keys.
		return keySize; // we assume all keys are the same size given
		// fixed length
	}

	/**
	 * Mirrors writeSequenceKey: in-data keys add no header bytes, and variable-length keys add a
	 * four-byte length.
	 */
	int keyLengthInSequence(int keySize) {
		if (keyOffset != -1)
			return 0; // since this is only used for transitioning key to
					  // indexBlock, inData keys are dealt with later
		if (minKeyLength != maxKeyLength)
			return 4 + keySize;
		return keySize;
	}

	/**
	 * Writes the given free-list head into the first eight bytes of the freed block, chaining it
	 * in front of that head.
	 */
	void linkToFreeList(RandomAccessFile file, long blockPointer, long freePointer, int blockSize) throws IOException {
		file.seek(blockPointer * blockSize);
		file.write(long2ByteArray(freePointer));
	}

	byte[] long2ByteArray(long value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(8);
		DataOutputStream keyWriter = new DataOutputStream(bytes);
		try {
			keyWriter.writeLong(value);
		} catch (IOException e) {
			e.printStackTrace(System.err); // shouldn't happen
		}
		return bytes.toByteArray();
	}

	/**
	 * Pops a block off a free chain: reads the next pointer from its first eight bytes and
	 * overwrites them with -1. Given head -1 it returns -1 without touching the file; on
	 * IOException it prints the error and returns -1, which leaves the chain empty.
	 */
	long nextFreeChainedTo(RandomAccessFile file, long freePointer, int blockSize) {
		if (freePointer == -1)
			return -1;
		long result = -1;
		try {
			file.seek(freePointer * blockSize);
			byte[] longBytes = new byte[8];
			file.read(longBytes);
			result = byteArray2Long(longBytes);
			file.seek(freePointer * blockSize);
			file.write(long2ByteArray(-1));
		} catch (IOException e) {
			System.err.println("Error reusing free record in file " + file + ": " + e.getMessage());
			e.printStackTrace(System.err);
		}
		return result;
	}

	/**
	 * With no free block, allocates at the end: extent 512 and block size 256 give block 2, the
	 * extent grows to 768, and an empty index block is written there so the file covers it.
	 * Otherwise the free-list head is reused and the head moves to its successor. Returns -1 if an
	 * IOException escapes.
	 */
	long nextFreeIndexPointer(long parent) throws BtreeException {
		long result;
		try {
			if (indexFree == -1) {
				result = indexExtent / indexBlockSize;
				if (verbose) {
					System.out.println("Allocating new index Record - extent was " + indexExtent);
					System.out.println("   file size was " + indexSetFile.length());
					System.out.println("   Record number is " + result + ".");
					System.out.println("   New file size and extent should be at least "
							+ ((1 + result) * indexBlockSize));
				}
				indexExtent += indexBlockSize;
				if (verbose)
					System.out.println("   index extent is now " + indexExtent);
				try {
					writeIndexBlock(result, new BtreeIndexBlock(this, indexBlockSize, result, parent));
				} catch (BtreeException e) {
					e.setIndexIOError();
					throw e;
				}
				if (verbose)
					System.out.println("   file size is now " + indexSetFile.length());
				return result;
			} else {
				result = indexFree;
				indexFree = nextFreeChainedTo(indexSetFile, result, indexBlockSize);
				return result;
			}
		} catch (IOException e) {
			System.err.println("Error obtaining free record in index set file): " + e.getMessage());
			e.printStackTrace(System.err);
			return -1;
		}
	}

	/**
	 * Same scheme as nextFreeIndexPointer for the sequence set; a new block is built with parent
	 * as its parent.
	 */
	long nextFreeSequencePointer(long parent) throws BtreeException {
		long result;
		try {
			if (sequenceFree == -1) {
				result = sequenceExtent / sequenceBlockSize;
				if (verbose) {
					System.out.println("Allocating new sequence Record - extent was " + sequenceExtent);
					System.out.println("   file size was " + sequenceSetFile.length());
					System.out.println("   Record number is " + result + ".");
					System.out.println("   New file size and extent should be at least "
							+ ((1 + result) * sequenceBlockSize));
				}
				sequenceExtent += sequenceBlockSize;
				if (verbose)
					System.out.println("Sequence extent now " + sequenceExtent);
				try {
					writeSequenceBlock(result, new BtreeSequenceBlock(this, sequenceBlockSize, result, parent));
				} catch (BtreeException e) {
					e.setSequenceIOError();
					throw e;
				}
				if (verbose)
					System.out.println("   file size is now " + sequenceSetFile.length());
				return result;
			} else {
				result = sequenceFree;
				sequenceFree = nextFreeChainedTo(sequenceSetFile, result, sequenceBlockSize);
				return result;
			}
		} catch (IOException e) {
			System.err.println("Error obtaining free record in sequence set file): " + e.getMessage());
			e.printStackTrace(System.err);
			return -1;
		}
	}

	/**
	 * Key settings must be made before this; the index file is opened first because its descriptor
	 * may name the sequence file.
	 */
	public synchronized void open(boolean forceCreate) throws BtreeException {
		openIndexFile();
		openFromDescriptor(forceCreate);
	}

	void openFromDescriptor(boolean forceCreate) throws BtreeException {
		try {
			// Key settings are locked even if opening fails afterwards.
			canChangeKeySettings = false;
			if (forceCreate || indexSetFile.length() == 0) {
				if (verbose)
					System.out.println("Creating index");
				writeInitialIndexBlock();
				// A new index forces a new sequence set too, so an old sequence file is never
				// paired with a fresh index.
				forceCreate = true;
			} else
				readDescriptorFromIndex();
			openSequenceFile(forceCreate);
		} catch (IOException e) {
			throw new BtreeException("Error reading index descriptor", BtreeException.indexIOError, e);
		}
	}

	void openIndexFile() throws BtreeException {
		try {
			indexSetFile = new RandomAccessFile(indexSetFileName, "rw");
		} catch (IOException e) {
			throw new BtreeException("Error opening index file", BtreeException.indexIOError, e);
		}
	}

	void openSequenceFile(boolean forceCreate) throws BtreeException {
		try {
			sequenceSetFile = new RandomAccessFile(sequenceSetFileName, "rw");
			// An empty sequence file is initialised even when the index was read from disk.
			if (forceCreate || (sequenceSetFile.length() == 0)) {
				if (verbose)
					System.out.println("Creating sequence set");
				writeInitialSequenceBlock();
			}
		} catch (IOException e) {
			throw new BtreeException("Error creating sequence set file", BtreeException.sequenceIOError, e);
		}
	}

	/**
	 * Writes the key into caller data at keyOffset; this only works for in-data keys of the
	 * matching type.
	 */
	public void placeKeyInData(byte[] key, byte[] data) throws BtreeException {
		validateKeyType(byteArrayKey);
		if (keyOffset == -1)
			throw new BtreeException("Keys are external", BtreeException.keyTypeError);
		placeKeyInData(keyOffset, bytesForKey(key), data);
	}

	public void placeKeyInData(int key, byte[] data) throws BtreeException {
		validateKeyType(intKey);
		if (keyOffset == -1)
			throw new BtreeException("Keys are external", BtreeException.keyTypeError);
		placeKeyInData(keyOffset, bytesForKey(key), data);
	}

	/**
	 * Copies exactly maxKeyLength bytes of the encoded key; data shorter than keyStart plus
	 * maxKeyLength is rejected up front, and a keyValue shorter than maxKeyLength fails as a key
	 * format error.
	 */
	void placeKeyInData(int keyStart, byte[] keyValue, byte[] bytes) throws BtreeException {
		if (bytes.length < keyStart + maxKeyLength)
			throw new BtreeException("Data cannot accommodate key", BtreeException.keyLengthError);
		try {
			System.arraycopy(keyValue, 0, bytes, keyStart, maxKeyLength);
		} catch (Exception e) {
			throw new BtreeException("Key format error", BtreeException.internalError);
		}
	}

	public void placeKeyInData(long key, byte[] data) throws BtreeException {
		validateKeyType(longKey);
		if (keyOffset == -1)
			throw new BtreeException("Keys are external", BtreeException.keyTypeError);
		placeKeyInData(keyOffset, bytesForKey(key), data);
	}

	public void placeKeyInData(String key, byte[] data) throws BtreeException {
		validateKeyType(stringKey);
		if (keyOffset == -1)
			throw new BtreeException("Keys are external", BtreeException.keyTypeError);
		placeKeyInData(keyOffset, bytesForKey(key.getBytes()), data);
	}

	/**
	 * Called by a cache when it evicts a block. The exception cannot be thrown out of this
	 * callback, so it is parked in purgeException for the next checkPurgeException.
	 */
	public void purging(Object purgedNode) {
		try {
			((BtreeBlock) purgedNode).flushFromCache();
		} catch (BtreeException e) {
			purgeException = e;
		} // nothing else can be done - we'll go up the exception wrapper chain
		// later
	}

	/**
	 * Record with an in-data key: the key is read from data at keyOffset, with the record starting
	 * at offset 0.
	 */
	public synchronized void put(byte[] data) throws BtreeException {
		BtreeKey key = readInDataKey(0, data);
		putRecord(new BtreeSegmentableRecord(this, key, data));
	}

	public synchronized void put(byte[] key, String data) throws BtreeException {
		// Explicit-key puts are refused when keys live inside the data.
		validateKeyExternal();
		put(convertKey(key), data);
	}

	public synchronized void put(int key, String data) throws BtreeException {
		validateKeyExternal();
		put(convertKey(key), data);
	}

	public synchronized void put(long key, String data) throws BtreeException {
		validateKeyExternal();
		put(convertKey(key), data);
	}

	void put(BtreeKey key, byte[] data) throws BtreeException {
		putRecord(new BtreeSegmentableRecord(this, key, data));
	}

	void put(BtreeKey key, String data) throws BtreeException {
		// Encodes the data with the default charset.
		byte[] byteData = data.getBytes();
		put(key, byteData);
	}

	public synchronized void put(String stringData) throws BtreeException {
		put(stringData.getBytes());
	}

	public synchronized void put(String key, String data) throws BtreeException {
		validateKeyExternal();
		put(convertKey(key), data);
	}

	/**
	 * All puts end here; flushCaches then writes the cached blocks and throws any parked purge
	 * failure.
	 */
	void putRecord(BtreeRecord record) throws BtreeException {
		rootBlock().put(record);
		flushCaches();
	}

	/**
	 * Reads one block at byte offset recordNumber times blockSize. After a short read or an I/O
	 * error the rest of the array stays zeroed, and the error is only printed.
	 */
	byte[] readBlockBytes(long recordNumber, int blockSize, RandomAccessFile file) {
		byte[] resultBytes = new byte[blockSize];
		try {
			file.seek(recordNumber * blockSize);
			file.read(resultBytes);
		} catch (IOException e) {
			System.err.println("Error reading(" + file + ": " + e.getMessage());
			e.printStackTrace(System.err);
		}
		return resultBytes;
	}

	/**
	 * Reads block 0 using the index block size from the constructor, then takes the block sizes,
	 * free heads, extents and key settings from it.
	 */
	void readDescriptorFromIndex() throws BtreeException, IOException {
		byte[] descriptorBytes = readBlockBytes(0, indexBlockSize, indexSetFile);
		DataInputStream inStream = new DataInputStream(new ByteArrayInputStream(descriptorBytes));
		if (!verifyString.equals(readStringFrom(inStream)))
			throw new IOException("Invalid Descriptor Record");
		sequenceBlockSize = inStream.readInt();
		indexBlockSize = inStream.readInt();
		indexFree = inStream.readLong();
		sequenceFree = inStream.readLong();
		indexExtent = inStream.readLong();
		sequenceExtent = inStream.readLong();
		int descKeyType = inStream.readInt();
		int descKeyOffset = inStream.readInt();
		int descMinKeyLength = inStream.readInt();
		int descMaxKeyLength = inStream.readInt();
		setKeyParameters(descKeyType, descKeyOffset, descMinKeyLength, descMaxKeyLength);
		// An unbounded stored maximum becomes half the smaller block size, e.g. 128 for blocks of
		// 256 and 512 bytes.
		if (maxKeyLength == -1)
			maxKeyLength = Math.min(indexBlockSize, sequenceBlockSize) / 2;
		sequenceSetFileName = readStringFrom(inStream);
	}

	BtreeKey readInDataKey(int dataOffset, byte[] bytes) throws BtreeException {
		return convertKey(inDataKeyData(dataOffset, bytes));
	}

	BtreeIndexBlock readIndexBlock(long blockNumber) throws BtreeException {
		return readIndexBlock(blockNumber, -1);
	}

	/**
	 * Block -1 means no block and yields null. Block 1 is the root and gets the root subclass. A
	 * freshly read block is cached, and because that may evict another block whose flush can fail,
	 * the parked exception is checked right away.
	 */
	BtreeIndexBlock readIndexBlock(long blockNumber, long parent) throws BtreeException {
		if (blockNumber == -1)
			return null;
		Long key = new Long(blockNumber);
		BtreeIndexBlock answer = (BtreeIndexBlock) indexCache.get(key);
		if (answer == null) {
			byte[] blockBytes = readIndexBlockBytes(blockNumber);
			if (blockNumber == 1)
				answer = new BtreeIndexRootBlock(this, blockBytes, blockNumber, parent);
			else
				answer = new BtreeIndexBlock(this, blockBytes, blockNumber, parent);
			indexCache.put(key, answer);
			checkPurgeException();
		}
		return answer;
	}

	byte[] readIndexBlockBytes(long blockNumber) {
		return readBlockBytes(blockNumber, indexBlockSize, indexSetFile);
	}

	/**
	 * Index keys are read from the header stream in every case.
	 */
	BtreeKey readIndexKey(DataInputStream byteReader, int dataOffset, byte[] bytes) throws BtreeException {
		return readInHeaderKey(byteReader);
	}

	/**
	 * Variable-length keys carry a four-byte length before their bytes; fixed-length keys read
	 * exactly maxKeyLength bytes.
	 */
	BtreeKey readInHeaderKey(DataInputStream byteReader) throws BtreeException {
		int keyLen;
		try {
			if (minKeyLength != maxKeyLength)
				keyLen = byteReader.readInt();
			else
				keyLen = maxKeyLength;
			byte[] stringBytes = new byte[keyLen];
			byteReader.readFully(stringBytes);
			return convertKey(stringBytes);
		} catch (IOException e) {
			throw new BtreeException("Error reading key", BtreeException.internalError, e);
		}
	}

	BtreeKey readInHeaderSequenceKey(DataInputStream byteReader, int dataOffset, byte[] bytes) throws BtreeException {
		return readInHeaderKey(byteReader);
	}

	BtreeSequenceBlock readSequenceBlock(long blockNumber) throws BtreeException {
		return readSequenceBlock(blockNumber, -1);
	}

	BtreeSequenceBlock readSequenceBlock(long blockNumber, long parent) throws BtreeException {
		if (blockNumber == -1)
			return null;
		Long key = new Long(blockNumber);
		BtreeSequenceBlock answer = (BtreeSequenceBlock) sequenceCache.get(key);
		if (answer == null) {
			answer = new BtreeSequenceBlock(this, readSequenceBlockBytes(blockNumber), blockNumber, parent);
			sequenceCache.put(key, answer);
			checkPurgeException();
		}
		return answer;
	}

	byte[] readSequenceBlockBytes(long blockNumber) {
		return readBlockBytes(blockNumber, sequenceBlockSize, sequenceSetFile);
	}

	/**
	 * External keys are read from the block's header stream; in-data keys are decoded from the
	 * record bytes at dataOffset.
	 */
	BtreeKey readSequenceKey(DataInputStream byteReader, int dataOffset, byte[] bytes) throws BtreeException {
		if (keyOffset == -1)
			return readInHeaderKey(byteReader);
		return readInDataKey(dataOffset, bytes);
	}

	/**
	 * Reads an int length and then that many bytes, matching the layout writeStringTo produces.
	 */
	String readStringFrom(DataInputStream inStream) throws IOException {
		int stringSize = inStream.readInt();
		byte[] stringBytes = new byte[stringSize];
		inStream.readFully(stringBytes);
		return new String(stringBytes);
	}

	/**
	 * Detaches this object as purge handler from the old caches so they no longer flush on
	 * eviction, then builds empty caches from their size() values.
	 */
	void reinitializeCaches() {
		sequenceCache.setPurgeHandler(null);
		indexCache.setPurgeHandler(null);
		initializeCaches(sequenceCache.size(), indexCache.size());
	}

	/**
	 * Block 1 of the index set; block 0 holds the descriptor.
	 */
	BtreeIndexBlock rootBlock() throws BtreeException {
		return readIndexBlock(1, -1);
	}

	/**
	 * Fixed-length byte-array key of size bytes; like every key setter, only allowed before open.
	 */
	public void setByteArrayKey(int size) throws BtreeException {
		if (!canChangeKeySettings)
			throw new BtreeException("Cannot change key settings for open tree", BtreeException.apiSequenceError);
		keyType = byteArrayKey;
		minKeyLength = size;
		maxKeyLength = size;
		keySettingsChanged = true;
	}

	public void setIntKey() throws BtreeException {
		if (!canChangeKeySettings)
			throw new BtreeException("Cannot change key settings for open tree", BtreeException.apiSequenceError);
		keyType = intKey;
		minKeyLength = 4;
		maxKeyLength = 4;
		keySettingsChanged = true;
	}

	public void setKeyOffset(int offsetValue) throws BtreeException {
		if (!canChangeKeySettings)
			throw new BtreeException("Cannot change key settings for open tree", BtreeException.apiSequenceError);
		keyOffset = offsetValue;
		keySettingsChanged = true;
	}

	/**
	 * If the user set keys before open, all four stored values must match; otherwise the stored
	 * ones are adopted.
	 */
	void setKeyParameters(int descKeyType, int descKeyOffset, int descMinKeyLength, int descMaxKeyLength)
			throws BtreeException {
		if (keySettingsChanged) {
			if ((descKeyType != keyType) || (descKeyOffset != keyOffset) || (descMinKeyLength != minKeyLength)
					|| (descMaxKeyLength != maxKeyLength))
				throw new BtreeException("Key parameters set by user do not match those saved with tree",
						BtreeException.keyTypeError);
		} else {
			keyType = descKeyType;
			keyOffset = descKeyOffset;
			minKeyLength = descMinKeyLength;
			maxKeyLength = descMaxKeyLength;
		}
	}

	public void setLongKey() throws BtreeException {
		if (!canChangeKeySettings)
			throw new BtreeException("Cannot change key settings for open tree", BtreeException.apiSequenceError);
		keyType = longKey;
		minKeyLength = 8; // length of long
		maxKeyLength = 8;
		keySettingsChanged = true;
	}

	/**
	 * Variable-length string key with min 0 and max -1, meaning no upper limit.
	 */
	public void setStringKey() throws BtreeException {
		setStringKey(0, -1);
	}

	public void setStringKey(int fixedLength) throws BtreeException {
		setStringKey(fixedLength, fixedLength);
	}

	public void setStringKey(int min, int max) throws BtreeException {
		if (!canChangeKeySettings)
			throw new BtreeException("Cannot change key settings for open tree", BtreeException.apiSequenceError);
		keyType = stringKey;
		minKeyLength = min;
		maxKeyLength = max;
		keySettingsChanged = true;
	}

	/**
	 * Multiplies by two once for each n down to 0, that is n+1 times, so n=7 returns 256 and the
	 * default block sizes are 256 bytes; a negative n returns 1.
	 */
	static int twoToThe(int n) {
		int result = 1;
		for (; n >= 0; n--)
			result *= 2;
		return result;
	}

	/**
	 * Writes the current index free head into the freed block so it links in front of the chain.
	 */
	void unallocateIndexPointer(long indexPointer) throws BtreeException {
		try {
			linkToFreeList(indexSetFile, indexPointer, indexFree, indexBlockSize);
		} catch (IOException e) {
			throw new BtreeException("Error freeing indexBlock", BtreeException.indexIOError, e);
		}
	}

	void unallocateSequencePointer(long sequencePointer) throws BtreeException {
		try {
			linkToFreeList(sequenceSetFile, sequencePointer, sequenceFree, sequenceBlockSize);
		} catch (IOException e) {
			throw new BtreeException("Error freeing indexBlock", BtreeException.sequenceIOError, e);
		}
	}

	/**
	 * Only a cached copy is updated; an uncached block gets whatever parent readIndexBlock is
	 * given when it is next loaded.
	 */
	void updateIndexBlockParent(long blockNumber, long newParent) {
		if (blockNumber == -1)
			return;
		Long key = new Long(blockNumber);
		BtreeIndexBlock cachedBlock = (BtreeIndexBlock) indexCache.getNoTouch(key); //not synchronized
		if (cachedBlock == null)
			return;
		cachedBlock.parent = newParent; //not synchronized
	}

	void updateSequenceBlockParent(long blockNumber, long newParent) {
		if (blockNumber == -1)
			return;
		Long key = new Long(blockNumber);
		BtreeSequenceBlock cachedBlock = (BtreeSequenceBlock) sequenceCache.getNoTouch(key); //not synchronized
		if (cachedBlock == null)
			return;
		cachedBlock.parent = newParent; //not synchronized
	}

	void validateKey(int proposedType, int length) throws BtreeException {
		validateKeyType(proposedType);
		validateKeyLength(length);
	}

	void validateKeyExternal() throws BtreeException {
		if (keyOffset != -1)
			throw new BtreeException("Cannot use external key", BtreeException.keyTypeError);
	}

	/**
	 * A length below min fails, and so does one above max when max is positive; with max -1 or 0
	 * only the minimum applies.
	 */
	void validateKeyLength(int length) throws BtreeException {
		if ((length < minKeyLength) || ((maxKeyLength > 0) && (length > maxKeyLength)))
			throw new BtreeException("Invalid Key Length", BtreeException.keyLengthError);
	}

	void validateKeyType(int proposedType) throws BtreeException {
		if (keyType != proposedType)
			throw new BtreeException("Invalid Key Type", BtreeException.keyTypeError);
	}

	/**
	 * Reads a four-byte length at keyStart, then that many bytes; a length running past the
	 * array's end becomes a key format error.
	 */
	byte[] variableInDataKeyData(int keyStart, byte[] bytes) throws BtreeException {
		try {
			DataInputStream byteReader = new DataInputStream(new ByteArrayInputStream(bytes, keyStart, bytes.length
					- keyStart));
			int size = byteReader.readInt();
			byte[] result = new byte[size];
			byteReader.readFully(result);
			return result;
		} catch (Exception e) {
			throw new BtreeException("Error in key format", BtreeException.internalError, e);
		}
	}

	/**
	 * Writes data at recordNumber times recordSize and pads it with zeros to a full record; record
	 * 3 of 256-byte blocks spans bytes 768 to 1023. Data longer than the record is refused.
	 */
	void writeBlock(long recordNumber, int recordSize, byte[] data, RandomAccessFile file) throws BtreeException {
		if (data.length > recordSize)
			throw new BtreeException("Record size violation", BtreeException.internalError);
		// Zero-fills any gap between the current end of file and the record start before seeking
		// there.
		assureExtent(file, recordNumber * recordSize);
		try {
			file.seek(recordNumber * recordSize);
			file.write(data);
			for (long l = recordSize - data.length; l-- > 0;) {
				file.write(0); //pad record with nulls to record size
			}
			if (file.length() < recordNumber * recordSize) {
				System.err.println("writeRecord length discrepency");
			}
			// Compares only the data bytes, not the padding.
			if (verifyWrites) {
				byte[] readBack = readBlockBytes(recordNumber, recordSize, file);
				for (int i = 0; i < data.length; i++) {
					if (data[i] != readBack[i])
						throw new BtreeException("Readback Error", BtreeException.IOError);
				}
			}
		} catch (IOException e) {
			throw new BtreeException("error writing record", BtreeException.IOError, e);
		}
	}

	/**
	 * Writes raw bytes into a sequence-set block, marking I/O failures as sequence errors.
	 */
	void writeExtensionBlock(long recordNumber, byte[] extensionBytes) throws BtreeException {
		try {
			writeBlock(recordNumber, sequenceBlockSize, extensionBytes, sequenceSetFile);
		} catch (BtreeException e) {
			e.setSequenceIOError();
			throw e;
		}
	}

	/**
	 * clearDirty runs only after the write has succeeded.
	 */
	void writeIndexBlock(long blockNumber, BtreeIndexBlock indexBlock) throws BtreeException {
		try {
			byte[] blockBytes = indexBlock.toByteArray();
			writeBlock(blockNumber, indexBlockSize, blockBytes, indexSetFile);
		} catch (BtreeException e) {
			e.setIndexIOError();
			throw e;
		}
		indexBlock.clearDirty();
	}

	void writeIndexKey(DataOutputStream byteWriter, BtreeKey key) throws IOException, BtreeException {
		writeInHeaderKey(byteWriter, key);
	}

	/**
	 * Counterpart of readInHeaderKey: the length prefix is written only for variable-length keys.
	 */
	void writeInHeaderKey(DataOutputStream byteWriter, BtreeKey key) throws IOException, BtreeException {
		if (minKeyLength != maxKeyLength)
			byteWriter.writeInt(key.length());
		// could use a preset array, but cost is small..
		byte[] keyBytes = key.toBytes();
		byteWriter.write(keyBytes, 0, keyBytes.length);
	}

	void writeInitialIndexBlock() throws BtreeException {
		// The index starts with two blocks, descriptor and root, and the sequence set with one,
		// block 0. The extents are set first because descriptorBytes records them.
		indexExtent = indexBlockSize * 2; //make sure file length is at least
		// two indexBlocks
		sequenceExtent = sequenceBlockSize; //ditto for sequenceSet -
		// sequenceSetFile should be one sequence
		// block long
		try {
			writeBlock(0, indexBlockSize, descriptorBytes(), indexSetFile);
			writeIndexBlock(1, new BtreeIndexRootBlock(this, indexBlockSize, 1, -1, 0));
		} catch (BtreeException e) {
			e.setIndexIOError();
			throw e;
		}
	}

	void writeInitialSequenceBlock() throws BtreeException {
		try {
			// The first sequence block is block 0, with the root, block 1, as its parent.
			writeSequenceBlock(0, new BtreeSequenceBlock(this, sequenceBlockSize, 0, 1));
		} catch (BtreeException e) {
			e.setSequenceIOError();
			throw e;
		}
	}

	void writeSequenceBlock(long recordNumber, BtreeSequenceBlock sequenceBlock) throws BtreeException {
		try {
			writeBlock(recordNumber, sequenceBlockSize, sequenceBlock.toByteArray(), sequenceSetFile);
		} catch (BtreeException e) {
			e.setSequenceIOError();
			throw e;
		}
		sequenceBlock.clearDirty();
	}

	/**
	 * In-data keys write nothing here, since they already sit in the record data.
	 */
	void writeSequenceKey(DataOutputStream byteWriter, BtreeKey key) throws IOException, BtreeException {
		if (keyOffset == -1)
			writeInHeaderKey(byteWriter, key);
	}

	/**
	 * Writes the char count, then one low-order byte per char through writeBytes, so only
	 * characters that fit one byte read back unchanged.
	 */
	void writeStringTo(String theString, DataOutputStream outStream) throws IOException {
		outStream.writeInt(theString.length());
		outStream.writeBytes(theString);
	}
}
