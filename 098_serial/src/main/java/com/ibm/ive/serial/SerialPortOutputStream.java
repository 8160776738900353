/*
 * Exposes a SerialPort as an OutputStream, repeating port writes until every byte is sent.
 */
package com.ibm.ive.serial;

import java.io.IOException;
import java.io.OutputStream;

public class SerialPortOutputStream
	extends OutputStream
{
private SerialPort serialPort;

SerialPortOutputStream(SerialPort serialPort)	
{
	this.serialPort = serialPort;
}

public void write(byte buffer[], int offset, int length)
		throws IOException
{
	int rc;
	int bytesWritten = 0;
	
	// Each pass resumes after the bytes already accepted: with length 10, if the first write
	// returns 4, the next one writes 6 bytes starting at offset + 4.
	while (bytesWritten < length) {
		rc = serialPort.write(buffer, offset + bytesWritten, length - bytesWritten);
		bytesWritten += rc;
	}
}


public void write(int b)
		throws IOException
{
	byte [] buffer = new byte[1];
	buffer[0] = (byte) (b & 0xff);
	write(buffer);
}

}
