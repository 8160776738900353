/*
 * Wraps a native serial device handle. The static initializer loads the native library, and the
 * constructor opens the named port and applies its configuration. osHandle is the shared state,
 * and -1 means closed. Operations that use the handle call ensureOpen first. The streams returned
 * by getInputStream and getOutputStream keep a reference to this port and call its package-private
 * read and write, which check the buffer range before the native call.
 */
package com.ibm.ive.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class SerialPort
{


static {
	AccessController.doPrivileged(new PrivilegedAction() {	
		public Object run() {						
			// The library name is "iveser" plus the com.ibm.oti.vm.library.version property, so it
			// is "iveser15" when the property is unset; System.loadLibrary maps that name to the
			// platform's file name.
			System.loadLibrary("iveser" + System.getProperty("com.ibm.oti.vm.library.version", "15"));	 //$NON-NLS-1$ //$NON-NLS-2$
			return null;	
		}	
	});	
}

private SerialPortConfiguration configuration;
private String portName;
private int osHandle;	/* os specific handle, -1 when closed */


public SerialPort(String portName, SerialPortConfiguration configuration)
		throws IOException
{
	if (null == portName)
		throw new IllegalArgumentException("portName");

	if (null == configuration)
		throw new IllegalArgumentException("configuration");

	this.portName = portName;
	this.configuration = configuration;
	// If nativeOpen throws, open never assigns the handle, so it stays -1 and the port counts as
	// closed.
	this.osHandle = -1;
	open();

	try {
		configure();
	} catch (IOException e) {
		// The caller never receives this object when configure fails, so the handle is released
		// here before the exception is rethrown.
		close();
		throw e;
	}
}

public void close()
		throws IOException
{
	try {
		ensureOpen();
	} catch (IOException e) {
		// Closing a port that is already closed returns quietly instead of throwing
		// SerialPortException, so repeated close calls do nothing.
		return; // already closed or not open
	}
	nativeClose(osHandle);
	// The handle is reset only after nativeClose returns, so if nativeClose throws, the port still
	// counts as open.
	osHandle = -1;
}


public void configure() 
		throws IOException 
{
	ensureOpen();
	// The configuration's public fields are read at call time, so changes made to that object
	// later reach the device only on the next configure.
	nativeConfigure(
		osHandle,
		configuration.baudRate,
		configuration.parity,
		configuration.dataBits,
		configuration.stopBits,
		configuration.hardwareFlowControl,
		configuration.softwareFlowControl,
		configuration.readIntervalTimeout,
		configuration.readTotalTimeout,
		configuration.writeTotalTimeout);
}


/**
 * With a 10-byte buffer, offset 8 and length 2 pass, but length 3 fails because 3 + 8 > 10; an
 * empty buffer always fails, because every offset is at least its length of 0.
 */
protected void ensureBuffer(byte []buffer, int offset, int length)
{
	if (null == buffer)
		throw new NullPointerException("Invalid buffer");

	if (offset < 0)
		throw new IllegalArgumentException("Invalid offset");

	if (offset >= buffer.length)
		throw new IllegalArgumentException("Invalid offset");

	if (length < 0)
		throw new IllegalArgumentException("Invalid length");

	if (length + offset > buffer.length)
		throw new IllegalArgumentException("Invalid length");
}


protected void ensureOpen()
	throws IOException
{
	if (isClosed()) 
		throw new SerialPortException("port " + portName + " is not open.");
}


protected void finalize()
{
	try {
		// Exceptions from close are swallowed here.
		close();
	} catch (IOException e) {
	}
}


public SerialPortConfiguration getConfiguration()
{
	return configuration;
}


public InputStream getInputStream()
	throws IOException
{
	ensureOpen();
	return new SerialPortInputStream(this);
}


public OutputStream getOutputStream()
	throws IOException
{
	ensureOpen();
	return new SerialPortOutputStream(this);
}


public String getPortName()
{
	return portName;
}


public boolean isClosed()
{
	return -1 == osHandle;
}


private native void nativeClose(int osHandle)
		throws IOException;

private native void nativeConfigure( 
			int osHandle,
			int baudRate,
			int parity,
			int dataBits,
			int stopBits,
			int hardwareFlowControl,
			int softwareFlowControl,
			int readIntervalTimeout,
			int readTotalTimeout,
			int writeTotalTimeout)
		throws IOException;

private native int nativeOpen(String portName)
	throws IOException;

private native int nativeRead(int osHandle, byte [] buffer, int offset, int length)
	throws IOException;

private native int nativeWrite(int osHandle, byte [] buffer, int offset, int length)
	throws IOException;


protected void open()
	throws IOException
{
	osHandle = nativeOpen(portName);	
}


int read(byte [] buffer, int offset, int length)
	throws IOException
{
	ensureOpen();
	ensureBuffer(buffer, offset, length);
	return nativeRead(osHandle, buffer, offset, length); 
}



public void setConfiguration(
	SerialPortConfiguration configuration)
	throws IOException 
{
	// The new configuration is stored before configure runs, so it stays in place even if
	// configure throws, for example on a closed port.
	this.configuration = configuration;
	configure();
}


public String toString()
{
	return "SerialPort(" + portName + "; " + (isClosed() ? "closed" : "open") + ")";
}


int write(byte [] buffer, int offset, int length)
	throws IOException
{
	ensureOpen();
	ensureBuffer(buffer, offset, length);
	return nativeWrite(osHandle, buffer, offset, length); 
}

}
