/*
 * Exposes a SerialPort as an InputStream, passing bulk reads straight to the port's checked read.
 */
package com.ibm.ive.serial;

import java.io.IOException;
import java.io.InputStream;

public class SerialPortInputStream
	extends InputStream
{
private SerialPort serialPort;

SerialPortInputStream(SerialPort serialPort)	
{
	this.serialPort = serialPort;
}

public int read() 
		throws IOException
{
	byte [] b = new byte[1];
	int rc;
	
	// read(b) goes through read(b, 0, 1); any count other than 1 or -1, such as 0, reads again.
	while (true) {
		rc = read(b);
		if (-1 == rc) 
			return -1;
		if (1 == rc) 
			break;
	}
	
	// Masking maps the signed byte to 0..255, so byte -1 returns 255.
	return b[0] & 0xff;
}

public int read(byte buffer[], int offset, int length)
		throws IOException
{
	return serialPort.read(buffer, offset, length);
}

}
