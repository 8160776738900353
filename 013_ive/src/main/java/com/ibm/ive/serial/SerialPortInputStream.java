package com.ibm.ive.serial;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream wrapper for serial I/O.
 * 
 */
public class SerialPortInputStream extends InputStream {

    private SerialPort serialPort;

    /**
     * Constructor.
     * 
     * @param	serialPort	Underlying serial port object.
     */
    SerialPortInputStream(SerialPort serialPort) {
	this.serialPort = serialPort;
    }

    /**
     * Read the next character available on the serial port line.
     * Keeps reading until one byte has been read or the end of stream
     * is reached.
     * 
     * @return	The next available character on the line as integer,
     * 		or -1 on end of stream.
     *
     * @exception IOException Thrown on I/O errors.
     */
public int read() throws IOException {
	// A fresh one-byte buffer per call, so single-byte reads allocate each time.
	byte[] b = new byte[1];
	int read;
	// A return of 0, as after a read timeout, loops again, so this blocks until a byte arrives or
	// end of stream.
	do {
	read = read(b);
	if (-1 == read)
		return -1;
	} while (1 != read);
	// Masking gives 0 to 255, keeping byte 0xFF distinct from the -1 end-of-stream value.
	return b[0] & 0xff;
    }

    /**
     * Read characters from the serial port line and store them in a given
     * buffer. This method may not succeed to read length bytes if data isn't
     * available at the right moment.
     * 
     * @param	b		Buffer to read bytes into.
     * @param	off		Offset in the buffer.
     * @param	len		Length of the buffer.
     * 
     * @return	The number of bytes actually read.
     *
     * @exception IOException Thrown on I/O errors.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        // May return fewer bytes than requested, or 0 on timeout; validation is left to
        // SerialPort.read.
        return serialPort.read(b, off, len);
    }
}
