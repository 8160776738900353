/*
 * Record contract: key and data access, with data split into a first segment plus extra segments.
 */
package com.ibm.ive.examples.misc.minidb.btree;

public interface BtreeRecord {
// All bytes of the record's data
byte[] allBytes();
BtreeKey btreeKey();
void delete();
byte[] firstSegment() throws BtreeException;
int firstSegmentLength();
Object key();
void removeExtraSegments() throws BtreeException;
void writeExtraSegments() throws BtreeException;
}
