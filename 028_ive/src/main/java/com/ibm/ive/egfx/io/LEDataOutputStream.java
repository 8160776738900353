/*
 * Writes values to a wrapped OutputStream in little-endian byte order, least significant byte
 * first; close and the plain write methods pass straight through to the wrapped stream, and each
 * multi-byte value goes out as single-byte writes on it.
 */
package com.ibm.ive.egfx.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Data Output Stream which writes little endian data.
 *
 */
public class LEDataOutputStream extends OutputStream
{
    OutputStream out;
    
    public LEDataOutputStream(OutputStream output)
    {
        out = output;
    }

    public void close() throws IOException
    {
        out.close();
    }
    
    public void write(byte b[], int off, int len) throws IOException
    {
        out.write(b,off,len);
    }
    
    public void write(int b) throws IOException
    {
        out.write(b);
    }
    
    public void writeByte(byte b) throws IOException
    {
        out.write(b & 0xFF);
    }

    public void writeInt(int theInt) throws IOException
    {
        // Example: 0x12345678 goes out as 0x78, 0x56, 0x34, 0x12; writeShort does the same for the
        // low two bytes only and drops any higher bits.
        out.write((theInt >>  0) & 0xFF);
        out.write((theInt >>  8) & 0xFF);
        out.write((theInt >> 16) & 0xFF);
        out.write((theInt >> 24) & 0xFF);
    }
    
    public void writeShort(int theShort) throws IOException
    {
        out.write((theShort >>  0) & 0xFF);
        out.write((theShort >>  8) & 0xFF);
    }
}
