package com.ibm.ive.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Low level serial port device driver facility.
 * 
 */
public class SerialPort {

    static {
	// Loading fails with UnsatisfiedLinkError at class initialization if the versioned native
	// library is absent; unlike the profiler, nothing catches it.
	System.loadLibrary("iveser" + System.getProperty("com.ibm.oti.vm.library.version", "12"));
    }

    private SerialPortConfiguration configuration;
    /**
     * The value -1 marks the port as closed; every native call must be guarded by ensureOpen so -1
     * is never passed down.
     */
    private int osHandle;
    private String portName;

    /**
     * Constructor.
     * 
     * @param	portName 	Name of serial port that this object represents.
     * @param	configuration	Initial configuration for the serial port.
     * @exception IOException Thrown on usual I/O errors.
     */
    public SerialPort(String portName, SerialPortConfiguration configuration) throws IOException {
    	if (null == portName) throw new IllegalArgumentException("portName");
    	if (null == configuration) throw new IllegalArgumentException("configuration");
    	this.portName = portName;
    	this.configuration = configuration;
    	// Set before open() so that a failure inside nativeOpen leaves the object reporting
    	// closed.
    	this.osHandle = -1;
    	open();
    	// Configuration runs after open; a failure there would otherwise leave the OS handle open
    	// with no caller holding the object.
    	try {
    		configure();
    	} catch (IOException e) {
    		// must explicitly close serial port to ensure OS handle is not leaked
    		close();
    		throw e;
    	}
    }

    /**
     * Close the serial port. This method is idempotent.
     * 
     * @exception IOException Thrown on usual I/O errors.
     */
    public void close() throws IOException {
    	// An already closed port makes ensureOpen throw; swallowing that makes repeated close
    	// calls harmless, including the one from finalize.
    	try {
    		ensureOpen();
    	} catch (IOException e) {
    		return;
    	}
    	nativeClose(osHandle);
	// Reset only after nativeClose returns normally; if it throws, the handle stays recorded and
	// the port still reports open.
	osHandle = -1;
    }

    /**
     * Applies the current configuration to the open serial port.
     * 
     * @exception IOException Thrown on usual I/O errors.
     */
    public void configure() throws IOException {
	// Fields are read from the configuration object as they stand now, so changes made directly to
	// its public fields take effect only on this call.
	ensureOpen();
	nativeConfigure(osHandle, 
			configuration.baudRate,		// baud rate
			configuration.parity, 		// parity
			configuration.dataBits,		// data bits
			configuration.stopBits,		// stop bits
			configuration.hardwareFlowControl,	// hw flow
			configuration.softwareFlowControl,	// sw flow
			configuration.readIntervalTimeout,	// read interval timeout
			configuration.readTotalTimeout,	// read total timeout
			configuration.writeTotalTimeout		// write timeout
			);
    }

    /**
     * Check that a buffer passed into a method like read or write is valid,
     * together with the given offset and length.
     * 
     * @param	buffer	Buffer to check.
     * @param	offset	Buffer offset.
     * @param	length	Buffer length.
     *
     * @exception NullPointerException Thrown if the given buffer is null.
     * @exception IllegalArgumentException Thrown if offset or length are
     * invalid.
     */
    protected void ensureBuffer(byte[] buffer, int offset, int length) {
		if (null == buffer) throw new NullPointerException("Invalid buffer"); //$NON-NLS-1$
		if (offset < 0) throw new IllegalArgumentException("Invalid offset"); //$NON-NLS-1$
		// A zero length with offset equal to buffer.length is still rejected, and so is any call
		// with an empty buffer.
		if (offset >= buffer.length) throw new IllegalArgumentException("Invalid offset"); //$NON-NLS-1$
		if (length < 0) throw new IllegalArgumentException("Invalid length"); //$NON-NLS-1$
		// With offset 2 and length 3 on a 4-byte buffer, 5 exceeds 4 and is rejected.
		if (length + offset > buffer.length) throw new IllegalArgumentException("Invalid length"); //$NON-NLS-1$
    }

    /**
     * Ensure that this serial port is open.
     * 
     * @exception IOException Thrown if the serial port is not open.
     */
    protected void ensureOpen() throws IOException {
    if (isClosed()) {
	  throw new SerialPortException("port "+portName+" is not open.");
    	}
    }

    /**
     * Ensure underlying resources are released.
     */
    protected void finalize() {
    	// Releases the OS handle if the owner never called close.
    	try {
    		close();
    	} catch (IOException e) {
    		// ignored
    	}
    }
    
    /**
     * Access method for the serial port configuration.
     * 
     * @return	The serial port's configuration.
     */
    public SerialPortConfiguration getConfiguration() {
    return configuration;
    }

    /**
     * Retrieve an InputStream wrapper for this port. 
     * 
     * @return	An InputStream that may be used to read from the port.
     * @exception IOException Not opened.
     */
    public InputStream getInputStream() throws IOException {
    	// Each call returns a new wrapper over the same port; closing the port affects all of
    	// them.
    	ensureOpen();
    	return new SerialPortInputStream(this);
    }

    /**
     * Retrieve an OutputStream wrapper for this port. 
     * 
     * @return	An OutputStream that may be used to write to the port.
     * @exception IOException Not opened.
     */
    public OutputStream getOutputStream() throws IOException {
    	ensureOpen();
    	return new SerialPortOutputStream(this);
	}

    /**
     * Access method for the port name of this object's underlying port. 
     * 
     * @return	Name of the serial port that this object represents.
     */
    public String getPortName() {
		return portName;
    }

    /**
     * Query if the serial port is closed.
     * 
     * @return	true iff the serial port represented by this Object is closed.
     */
    public boolean isClosed() {
		if (-1 == osHandle) {
				return true;
		} else {
				return false;
		}
    }

    /**
     * Method used to initiate closure of this I/O port.
     * 
     * @param	fd		Pointer to the opaque OS port object.
     *
     * @exception IOException Thrown on native I/O error.
     */
    private native void nativeClose(int fd) throws IOException;

    /**
     * Method used to (re)configure the underlying port object.
     * 
     * @param	fd		Pointer to the opaque OS port object.
     * @param	baudRate	Baud rate for the port.
     * @param	parity		Enum defining parity for the port.
     * @param	dataBits	Number of data bits for the port.
     * @param	stopBits	Number of stop bits for the port.
     * @param	hardwareFlowControl	Nonzero to enable hardware flow control.
     * @param	softwareFlowControl	Nonzero to enable software flow control.
     * @param	readIntervalTimeout	Read interval timeout for the port.
     * @param	readTotalTimeout	Total read timeout for the port.
     * @param	writeTotalTimeout	Total write timeout for the port.
     *
     * @exception IOException Thrown on native I/O error.
     */
    private native void nativeConfigure(int fd,
	    int baudRate, int parity, 
	    int dataBits, int stopBits, 
	    int hardwareFlowControl, int softwareFlowControl, 
	    int readIntervalTimeout, int readTotalTimeout, int writeTotalTimeout) 
    	throws IOException;

    /**
     * Method used to initiate opening of the serial port.
     *
     * @return the OS handle to the given port, upon successful completion.
     * @exception IOException Thrown on native I/O error.
     */
    private native int nativeOpen(String portName) throws IOException;

    /**
     * Primitive read operation.
     * 
     * @param	fd		Pointer to the opaque OS port object.
     * @param	buffer		Buffer to read characters from the port into.
     * @param	offset		Offset within the given buffer.
     * @param	length		Buffer length.
     *
     * @return The number of bytes actually read, or -1 on end of stream.
     * @exception IOException Thrown on native I/O error.
     */
    private native int nativeRead(int fd, byte[] buffer, int offset, int length) throws IOException;

    /**
     * Primitive write operation.
     * 
     * @param	fd		Pointer to the opaque OS port object.
     * @param	buffer		Buffer to write characters from to the port.
     * @param	offset		Offset within the given buffer.
     * @param	length		Buffer length.
     *
     * @return The number of bytes actually written.
     * @exception IOException Thrown on native I/O error.
     */
    private native int nativeWrite(int fd, byte[] buffer, int offset, int length) throws IOException;

    /**
     * Open the serial port.
     * 
     * @exception IOException Thrown on usual I/O operations.
     */
    protected void open() throws IOException {
    	osHandle = nativeOpen(portName);
    }

    /**
     * Read raw bytes from the serial port into the given buffer.
     * This is a composite method: it invokes lower level methods and checks
     * validity of the passed in buffer and operating conditions.
     * 
     * @param	buffer		Buffer to read characters from the port into.
     * @param	offset		Offset within the given buffer.
     * @param	length		Buffer length.
     *
     * @return The number of bytes actually read, or -1 on end of stream.
     * @exception IOException Thrown on native I/O error.
     */
    int read(byte[] buffer, int offset, int length) throws IOException {
    	ensureOpen();
    	ensureBuffer(buffer, offset, length);
    	int rc = 0;
    	// The native result is passed through unchanged, including -1 for end of stream and 0 when
    	// a timeout expires with no data.
    	rc = nativeRead(osHandle, buffer, offset, length);

    	return rc;
    }

    /**
     * Imposes a new configuration on the serial port.
     * 
     * @param	configuration	Configuration for serial port.
     * @exception IOException Thrown on usual I/O errors.
     */
    public void setConfiguration(SerialPortConfiguration configuration) throws IOException {
	// No null check here, unlike the constructor; configure is what uses the fields, and it also
	// requires the port to be open.
	this.configuration = configuration;
	configure();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
	return "SerialPort("+portName+"; " + (isClosed() ? "closed" : "open") + ")";
    }

    /**
     * Writes raw bytes to the serial port. This is a composite method: 
     * it invokes lower level methods and effectively checks validity of 
     * the passed in buffer and operating conditions.
     * 
     * @param	buffer		Buffer to write characters from to the port.
     * @param	offset		Offset within the given buffer.
     * @param	length		Buffer length.
     *
     * @return The number of bytes actually written.
     * 
     * @exception IOException Thrown on native I/O error.
     */
    int write(byte[] buffer, int offset, int length) throws IOException {
    ensureOpen();
		ensureBuffer(buffer, offset, length);
		// May write fewer than length bytes; SerialPortOutputStream loops until all are sent.
		return nativeWrite(osHandle, buffer, offset, length);
	}
}
