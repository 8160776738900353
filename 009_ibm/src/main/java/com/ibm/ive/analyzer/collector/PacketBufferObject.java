/*
 * Base for packet records stored in a byte array: every typed accessor adds the caller's field
 * offset to the object's base offset and passes the sum to a NumericConverter, which decides byte
 * order. Subclasses report their record length through fixedSize, and several records can share
 * one array by differing only in base offset. Strings are ISO 8859-1, zero-terminated within a
 * maximum width.
 */
package com.ibm.ive.analyzer.collector;

import java.io.UnsupportedEncodingException;

public abstract class PacketBufferObject {
    public byte[] buffer;
    public int offset = 0;
    /**
     * Big-endian unless replaced through setConverter.
     */
    protected NumericConverter converter = new BigEndianConverter();

    /**
     * Calls fixedSize during construction, before subclass field initialisers run, so overrides
     * must return a value needing no instance state, as the constants 24 and 80 do.
     */
    public PacketBufferObject() {
        buffer = new byte[fixedSize()];
    }

    public PacketBufferObject(byte[] buff) {
        buffer = buff;
    }

    public abstract int fixedSize();

    public byte[] getBuffer() {
        return (buffer);
    }

    public int getBufferLength() {
        return (buffer.length);
    }

    /**
     * Returns a new copy; the base offset applies, so getBytes(4, 2) with offset 8 copies bytes 12
     * and 13.
     */
    public byte[] getBytes(int offset, int length) {
        int startIndex = offset + this.offset;
        byte[] newBytes = new byte[length];

        System.arraycopy(buffer, startIndex, newBytes, 0, length);

        return (newBytes);
    }

    public NumericConverter getConverter() {
        return (converter);
    }

    public int getInt16(int offset) {
        return (converter.getInt16(buffer, offset + this.offset));
    }

    public int getInt32(int offset) {
        return (converter.getInt32(buffer, offset + this.offset));
    }

    public int getOffset() {
        return (offset);
    }

    public int getSize() {
        return (fixedSize());
    }

    /**
     * Scans at most maxLength bytes for a zero terminator; with no zero the whole width is
     * decoded, so a 64-byte name field yields up to 64 characters.
     */
    public String getString(int offset, int maxLength) {
        byte[] buff = buffer;
        int startIndex = offset + this.offset;
        int index = startIndex;
        int lastIndex = index + maxLength;

        for (; index < lastIndex; index++) {
            if (buff[index] == 0) {
                break;
            }
        }

        String result;

        try {
            result = new String(buffer, startIndex, index - startIndex, "8859_1"); //$NON-NLS-1$
        }

        catch (UnsupportedEncodingException e) {
            // If the charset is unavailable, the exception text is returned in place of the field
            // value.
            result = e.toString();
        }

        return (result);
    }

    public int getUint16(int offset) {
        return (converter.getUint16(buffer, offset + this.offset));
    }

    public int getUint32(int offset) {
        return (converter.getUint32(buffer, offset + this.offset));
    }

    public long getUint64(int offset) {
        return (converter.getUint64(buffer, offset + this.offset));
    }

    public int getUint8(int offset) {
        return (converter.getUint8(buffer, offset + this.offset));
    }

    public void setBuffer(byte[] buff) {
        buffer = buff;
    }

    public void setBytes(int offset, byte[] source, int sourceIndex, int length) {
        int startIndex = offset + this.offset;

        System.arraycopy(source, sourceIndex, buffer, startIndex, length);
    }

    public void setConverter(NumericConverter theConverter) {
        converter = theConverter;
    }

    public void setInt16(int offset, int value) {
        converter.setInt16(buffer, offset + this.offset, value);
    }

    public void setInt32(int offset, int value) {
        converter.setInt32(buffer, offset + this.offset, value);
    }

    public void setOffset(int baseOffset) {
        offset = baseOffset;
    }

    /**
     * Copies at most maxLength bytes and then writes a zero right after them, so the field needs
     * maxLength plus one bytes of room; a 70-character string with maxLength 64 keeps its first 64
     * characters.
     */
    public void setString(int offset, int maxLength, String theString) throws UnsupportedEncodingException {
        int startIndex = offset + this.offset;
        byte[] stringBytes = theString.getBytes("8859_1"); //$NON-NLS-1$
        int length = Math.min(stringBytes.length, maxLength);

        System.arraycopy(stringBytes, 0, buffer, startIndex, length);

        buffer[startIndex + length] = 0;
    }

    public void setUint16(int offset, int value) {
        converter.setUint16(buffer, offset + this.offset, value);
    }

    public void setUint32(int offset, int value) {
        converter.setUint32(buffer, offset + this.offset, value);
    }

    public void setUint32NoConversion(int offset, int value) {
        converter.setUint32NoConversion(buffer, offset + this.offset, value);
    }

    public void setUint8(int offset, int value) {
        converter.setUint8(buffer, offset + this.offset, value);
    }
}
