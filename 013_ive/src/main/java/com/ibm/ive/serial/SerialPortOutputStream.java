package com.ibm.ive.serial;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream wrapper for serial I/O.
 * 
 */
public class SerialPortOutputStream extends OutputStream {

	private SerialPort serialPort;

	/**
	 * Constructor.
	 * 
	 * @param	serialPort	Underlying serial port object.
	 */
	SerialPortOutputStream(SerialPort serialPort) {
		super();
		this.serialPort = serialPort;
	}

	/**
	 * Write characters from a given buffer to the serial port line,
	 * repeating the low level write until all bytes have been written.
	 * 
	 * @param	b		Buffer to write bytes from.
	 * @param	off		Offset in the buffer.
	 * @param	len		Number of bytes to write.
	 *
	 * @exception IOException Thrown on I/O errors.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		int done = 0;
		// Each pass advances offset and shrinks the remaining length by what the port accepted; a
		// write returning 0 repeats without progress.
		while (done < len ) {
			int got = serialPort.write(b, off + done, len - done);

		done += got;
	 }
	}

	/**
	 * Write a character to the serial port line.
	 * 
	 * @param	b		Byte to send onto the serial line.
	 *
	 * @exception IOException Thrown on I/O errors.
	 */
	public void write(int b) throws IOException {
		// Only the low 8 bits of b are sent.
		write(new byte[] { (byte) b });
    }
}
