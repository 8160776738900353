/*
 * Wraps another stream to read little-endian ints and shorts and to fill buffers completely. Every
 * read goes straight to the wrapped stream, and close closes it.
 */
package com.ibm.ive.egfx.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data Input Stream which reads little endian data (the counterpart of LEDataOutputStream).
 */
public class LEDataInputStream extends InputStream
{
    InputStream in;

    public LEDataInputStream(InputStream input)
    {
        in = input;
    }

    public void close() throws IOException
    {
        in.close();
    }

    public int read() throws IOException
    {
        return in.read();
    }

    /**
     * Reads until len bytes are read or the stream ends.
     */
    public int read(byte b[], int off, int len) throws IOException
    {
        // Looping over short reads means a partial count only happens at end of stream; -1 is
        // answered only when the stream ends before any byte.
        int total = 0;
        while (total < len) {
            int n = in.read(b, off + total, len - total);
            if (n < 0)
                return total == 0 ? -1 : total;
            total += n;
        }
        return total;
    }

    /**
     * Reads the least significant byte first.
     */
    public int readInt() throws IOException
    {
        int b0 = in.read(), b1 = in.read(), b2 = in.read(), b3 = in.read();
        // Any byte of -1 makes the OR negative, so one check catches end of stream; bytes read
        // before it stay consumed.
        if ((b0 | b1 | b2 | b3) < 0)
            throw new EOFException();
        // For example, bytes 01 02 00 00 give 0x0201 = 513.
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    public short readShort() throws IOException
    {
        int b0 = in.read(), b1 = in.read();
        if ((b0 | b1) < 0)
            throw new EOFException();
        return (short) (b0 | (b1 << 8));
    }

    public final int skipBytes(int n) throws IOException
    {
        int total = 0;
        while (total < n) {
            long skipped = in.skip(n - total);
            // When skip moves nothing, one byte is read to tell a stalled stream from its end, so
            // the result is below n only at end of stream.
            if (skipped <= 0) {
                if (in.read() < 0)
                    break;
                skipped = 1;
            }
            total += (int) skipped;
        }
        return total;
    }
}
