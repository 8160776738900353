/*
 * IOException subtype that SerialPort throws when it finds the port closed.
 */
package com.ibm.ive.serial;

import java.io.IOException;

public class SerialPortException
	extends IOException
{

public SerialPortException() 
{
	super();
}


public SerialPortException(String message) 
{
	super(message);
}
}
