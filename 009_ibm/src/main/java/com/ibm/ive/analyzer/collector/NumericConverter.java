/*
 * Byte-order strategy that reads and writes signed and unsigned integers at a given position in a
 * byte array. Unsigned 32-bit values come back as int, so values above 2147483647 appear negative;
 * only the 64-bit reader returns a long.
 */
package com.ibm.ive.analyzer.collector;

public abstract class NumericConverter {
    public abstract int getInt16(byte[] buff, int offset);

    public abstract int getInt32(byte[] buff, int offset);

    public abstract int getUint16(byte[] buff, int offset);

    public abstract int getUint32(byte[] buff, int offset);

    public abstract long getUint64(byte[] buff, int offset);

    public abstract int getUint8(byte[] buff, int offset);

    public abstract void setInt16(byte[] buff, int offset, int value);

    public abstract void setInt32(byte[] buff, int offset, int value);

    public abstract void setUint16(byte[] buff, int offset, int value);

    public abstract void setUint32(byte[] buff, int offset, int value);

    public abstract void setUint32NoConversion(byte[] buff, int offset, int value);

    public abstract void setUint8(byte[] buff, int offset, int value);
}
