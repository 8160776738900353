/*
 * Walks a Btree's records in key order by holding a sequence block position and a record index
 * within that block. Each access rereads the block through the btree, so the cursor keeps no block
 * of its own. next returns the record at the current index and then advances, following the
 * block's next link past its last record. previous steps back first, into the previous block's
 * last record when needed, and then returns. A link value of -1 marks that no neighbouring block
 * exists.
 */
package com.ibm.ive.examples.misc.minidb.btree;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the records of a Btree in key order, starting at a position
 * in a sequence block.
 */
public class BtreeCursor implements Enumeration {
	Btree btree;
	long sequencePointer;
	int recordNumber;

public BtreeCursor(Btree theBtree, long position, int index) {
	this.btree = theBtree;
	this.sequencePointer = position;
	this.recordNumber = index;
}
BtreeSequenceBlock currentBlock() throws BtreeException {
	return btree.readSequenceBlock(sequencePointer);
}
/**
 * When the index drops below zero, the cursor moves to the previous block at its last record. If a
 * block read answers null, the index is left negative.
 */
void decrement() throws BtreeException {
	recordNumber--;
	if (recordNumber < 0) {
		BtreeSequenceBlock current = currentBlock();
		if (current == null)
			return;
		sequencePointer = current.previous;
		current = currentBlock();
		if (current == null)
			return;
		recordNumber = current.numberOfKeys() - 1;
	}
}
public boolean hasMoreElements() {
	try {
		BtreeSequenceBlock current = currentBlock();
		if (current == null)
			return false;
		if (recordNumber < current.numberOfKeys())
			return true;
		if (current.next != -1L)
			return true;
	} catch (BtreeException e) {
		return false;
	}
	return false;
}
boolean hasPriorElements() {
	try {
		BtreeSequenceBlock current = currentBlock();
		if (current == null)
			return false;
		if (recordNumber > 0)
			return true;
		if (current.previous != -1L)
			return true;
	} catch (BtreeException e) {
		return false;
	}
	return false;
}
void increment() throws BtreeException {
	BtreeSequenceBlock current = currentBlock();
	if (current == null)
		return;
	// At the last record of the last block, the index moves past the end. For example, with 3
	// keys, index 2 and next -1, the index becomes 3, and hasMoreElements then answers false.
	if (recordNumber < (current.numberOfKeys() - 1))
		recordNumber++;
	else if (current.next != -1L) {
		sequencePointer = current.next;
		recordNumber = 0;
	}
	else
		recordNumber++;
}
public BtreeRecord next() throws BtreeException {
	return next(false);
}
public BtreeRecord next(boolean forUpdate) throws BtreeException {
	// The record is read before advancing, so the cursor is left on the following record.
	BtreeRecord answer = currentBlock().getRecordForIndex(recordNumber, forUpdate);
	increment();
	return answer;
}
public Object nextElement() {
	try {
		return next(false);
	} catch (BtreeException e) {
		// Enumeration cannot throw the checked BtreeException, so it is reported as
		// NoSuchElementException.
		throw new NoSuchElementException();
	}
}
public BtreeRecord previous() throws BtreeException {
	return previous(false);
}
public BtreeRecord previous(boolean forUpdate) throws BtreeException {
	decrement();
	return currentBlock().getRecordForIndex(recordNumber, forUpdate);
}
}
