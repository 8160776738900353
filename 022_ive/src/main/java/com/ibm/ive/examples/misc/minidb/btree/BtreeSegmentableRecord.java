/*
 * Stores a record's data either inline after a one-byte '*' marker or, when too large, as a
 * 13-byte header in the block plus a chain of extension sequence blocks. Writing calls
 * firstSegment for the inline part, allocating extension blocks on demand, and then
 * writeExtraSegments for the chain. Reading goes through fromData, which rebuilds either form, and
 * allBytes, which follows the chain and learns each next address from the block before it.
 * removeExtraSegments frees the chain.
 */
package com.ibm.ive.examples.misc.minidb.btree;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class BtreeSegmentableRecord extends BtreeSimpleRecord {
    /**
     * First-byte markers: '*' inline data, '[' spanned header, '-' intermediate extension, ']'
     * last extension.
     */
    static byte nonSpanned = '*';
    static byte spanStart = '[';
    static byte spanMid = '-';
    static byte spanEnd = ']';
    
    /**
     * 9 = one marker byte plus the 8-byte address of the next extension.
     */
    static int extensionHeaderSize = 9;
    /**
     * 13 = one marker byte, a 4-byte total length and the 8-byte first extension address.
     */
    static int firstSegmentSize = 13;

int totalLength; // Total length of the data, may span segments
long[] extensions; // address of the segments after this one.  
public BtreeSegmentableRecord(
    Btree parent,
    BtreeKey key,
    byte[] data) {
    super(parent, key, data);
    totalLength = data.length;
}
public BtreeSegmentableRecord(
    Btree parent,
    BtreeKey key,
    byte[] data,
    long rootPosition,
    int rootIndex) {
    super(parent, key, data, rootPosition, rootIndex);
    totalLength = data.length;
}
public BtreeSegmentableRecord(
    Btree parent,
    BtreeKey key,
    int totalLength,
    long firstExtension,
    long rootPosition,
    int rootIndex) {
    super(parent, key, null, rootPosition, rootIndex);
    this.totalLength = totalLength;
    // Only the first address is known from the header; the others stay -1 until
    // readIntermediateExtension finds them as the chain is read in order.
    extensions = new long[extensionsRequired(parent, totalLength)];
    extensions[0] = firstExtension;
    for (int i=1; i<extensions.length; i++) extensions[i] = -1;
}
/**
 * Returns loaded data if present; otherwise copies extensions in chain order, which matters
 * because reading extension i fills in the address of extension i+1.
 */
public byte[] allBytes() {
    if (data != null) return data;
    data = new byte[totalLength];
    int copyOffset = 0;
    for (int i=0; i<extensions.length; i++) {
	byte[] segment = readExtensionData(i, copyOffset);
	System.arraycopy(segment, 0, data, copyOffset, segment.length);
	copyOffset += segment.length;
    }
    return data;
}
void allocateExtensions() throws BtreeException {
    extensions = new long[extensionsRequired()];
    for (int i=0; i<extensions.length; i++) {
	extensions[i] = parent.nextFreeSequencePointer(-1);
    }
}
public byte[] extensionData(int extensionIndex, int dataOffset) {
     ByteArrayOutputStream answerBytes = new ByteArrayOutputStream(
		parent.sequenceBlockSize);
     DataOutputStream byteWriter = new DataOutputStream(answerBytes);
     try {
	if (extensionIndex == extensions.length-1) {
	    byteWriter.writeByte(spanEnd);
	} else {
	    byteWriter.writeByte(spanMid);
	    byteWriter.writeLong(extensions[extensionIndex+1]);
	}
	// Data bytes per block are the block size minus the 9-byte header, clipped at the end of data
	// so the last block holds only the remainder.
	int length = parent.sequenceBlockSize - extensionHeaderSize;
	if ((dataOffset + length) > data.length) {
	    length = data.length - dataOffset;
	}
	byteWriter.write(data, dataOffset, length);
     } catch (IOException e) {
	 System.err.println("error writing first segment of spanned record " + e);
     }
     return answerBytes.toByteArray();
}
/**
 * Example: with capacity 109 each extension holds 100 bytes, so 250 bytes of data need 1 + 250/100
 * = 3 extensions.
 */
int extensionsRequired() {
    return 1+data.length/(parent.getSequenceBlockCapacity() - extensionHeaderSize);
}
static int extensionsRequired(Btree parent, int totalLength) {
    return 1+totalLength/(parent.getSequenceBlockCapacity() - extensionHeaderSize);
}
/**
 * Example: capacity 200 and an 8-byte key give a limit of (200-8)/2 = 96, so 96 data bytes stay
 * inline as 97 bytes while 97 data bytes become a 13-byte spanned header.
 */
public byte[] firstSegment() throws BtreeException {
    // return the segment of this record that will fit in the
    // initial record.  If the record is to big, return an
    // indicator that first part of a spanned record, using
    // extensionPointer for the location of additional blocks

    if (data.length <= (parent.getSequenceBlockCapacity() - key.length())/2)
    		return unspannedFirstSegment();
    else return spannedFirstSegment();
}
/**
 * Matches firstSegment's choice: inline size is the data plus the marker byte, spanned size is the
 * fixed header.
 */
public int firstSegmentLength() {
    if (data.length <= (parent.getSequenceBlockCapacity() - key.length())/2)
    		return data.length + 1;
    else return firstSegmentSize;
}
public static BtreeSegmentableRecord fromData(Btree parent, BtreeKey key,
	byte[] data, long rootPosition,int rootIndex) {
    // Any first byte other than '*' is read as a spanned header.
    if (data[0] == nonSpanned) {
	return unspannedFromData(parent, key, data, rootPosition, rootIndex);
    } else {
	DataInputStream byteReader = new DataInputStream(
		new ByteArrayInputStream(data));
	int totalLength = 0;
	long firstExtension = -1;
     	try {
		// Skips the marker, then reads total length and first address; on a read error the message
		// is printed and the defaults 0 and -1 are kept.
		byteReader.readByte();
        	totalLength = byteReader.readInt();
	        firstExtension = byteReader.readLong();
	} catch (IOException e) {
            System.err.println("Error reading spanned record header " + e);
	}
	return new BtreeSegmentableRecord(parent, key, totalLength, firstExtension, rootPosition, rootIndex);
    }
}
byte[] readExtensionData(int extensionIndex, int offset) {
    byte[] rawExtension = parent.readSequenceBlockBytes(extensions[extensionIndex]);
    // A ']' marker marks the last block regardless of extensionIndex; any other block is treated
    // as intermediate.
    if (rawExtension[0] == spanEnd) {
	return readLastExtension(rawExtension, offset);
    } else {
	return readIntermediateExtension(rawExtension, extensionIndex);
    }
}
byte[] readIntermediateExtension(byte[] data, int extensionNumber) {
    byte[] result = new byte[data.length - extensionHeaderSize];
    System.arraycopy(data, extensionHeaderSize, result, 0, result.length);
    DataInputStream byteReader = new DataInputStream(
		new ByteArrayInputStream(data));
    try {
	byteReader.readByte();
	// Records the next address so the following readExtensionData call can locate its block.
	extensions[extensionNumber+1] = byteReader.readLong();
    } catch (IOException e) {
        System.err.println("Error reading spanned record header " + e);
    }
    return result;
}
byte[] readLastExtension(byte[] data, int offset) {
    // The last block supplies whatever remains of totalLength after its one marker byte:
    // totalLength 250 with offset 200 copies 50 bytes.
    byte[] result = new byte[totalLength-offset];
    System.arraycopy(data, 1, result, 0, totalLength-offset);
    return result;
}
public void removeExtraSegments() throws BtreeException {
    if (extensions == null) return; // self defining record
    // read the chain first so every extension address is known
    if (data == null) allBytes();
    // unallocate each of additional extension segments
    for (int i=0; i<extensions.length;i++){
	    parent.unallocateSequencePointer(extensions[i]);
    }
}
byte[] spannedFirstSegment() throws BtreeException {
    // allocate extensions if not already allocated
    if (extensions == null) allocateExtensions();

    ByteArrayOutputStream answerBytes = new ByteArrayOutputStream(firstSegmentSize);
    DataOutputStream byteWriter = new DataOutputStream(answerBytes);
    try {
	byteWriter.writeByte(spanStart);
        byteWriter.writeInt(data.length);
        byteWriter.writeLong(extensions[0]);
    } catch (IOException e) {
        throw new BtreeException("error writing first segment of spanned record ", BtreeException.internalError, e);
    }
    return answerBytes.toByteArray();
}
public String toString() {
	String answer = "[" + key + "]->";
	answer += "(" + totalLength + ")";
	if (data != null) answer += "\"" + new String(data) + "\"";
	else answer += "<" + extensions[0] + ">";
	return answer;
}
/**
 * Prefixes the '*' marker, so the inline form is one byte longer than the data.
 */
public byte[] unspannedFirstSegment() {
    byte[] answer = new byte[data.length+1];
    answer[0] = nonSpanned;
    System.arraycopy(data, 0, answer, 1, data.length);
    return answer;
}
static BtreeSegmentableRecord unspannedFromData(Btree parent, BtreeKey key,
	byte[] data, long rootPosition, int rootIndex) {
		byte[] unsegmented = new byte[data.length - 1];
    		System.arraycopy(data, 1, unsegmented, 0, unsegmented.length);
		return new BtreeSegmentableRecord(parent, key, 
			unsegmented, rootPosition, rootIndex);
}
public void writeExtraSegments() throws BtreeException {
    if (extensions == null) return; // self defining record
    int copyOffset = 0;
    for (int i=0;i<extensions.length;i++) {
	byte[] segment = extensionData(i, copyOffset);
	// Subtracting the 9-byte header gives the data bytes just written; only the last segment has a
	// 1-byte header, and nothing follows it.
	copyOffset += segment.length - extensionHeaderSize;
	parent.writeExtensionBlock(extensions[i], segment);
    }
}
}
