package com.ibm.ive.serial;

/**
 * Wrapper for the configuration parameters of a serial port exposed by the
 * SerialPort class.
 * 
 */
public class SerialPortConfiguration implements SerialPortConstants {

    /**
     * These fields are public and mutable; nothing validates them before they reach
     * nativeConfigure.
     */
    public int baudRate; // speed of dialogue
    public int parity; // Enum for parity settings
    public int dataBits; // number of data bits
    public int stopBits; // Enum for stop bits settings
    public int hardwareFlowControl; // nonzero enables hardware flow control
    public int softwareFlowControl; // nonzero enables software flow control

    public int readIntervalTimeout;
    public int readTotalTimeout;
    public int writeTotalTimeout;

    /**
     * Constructor.
     */
    public SerialPortConfiguration() {
	super();

	baudRate = 9600;
	// Parity 0 is shown as "none", the values 1 to 4 as even, odd, mark and space.
	parity = 0;
	dataBits = 8;
	// Stop bits is a code, not a count: 0 is shown as 1, 1 as 1.5 and 2 as 2 stop bits.
	stopBits = 0;
	hardwareFlowControl = 0;
	softwareFlowControl = 0;

	// The three timeouts are passed to the native layer unchanged; their unit is not fixed here.
	readIntervalTimeout = 100;
	readTotalTimeout = 10000;
	writeTotalTimeout = 10000;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
    // Fields with values outside the known codes print as "???" instead of failing.
    String cr = System.getProperty("line.separator");
	String parity;
	switch (this.parity) {
	    case 0 :
		parity = "none";
	    break;
	    case 1 :
		parity = "even";
	    break;
	    case 2 :
		parity = "odd";
	    break;
	    case 3 :
		parity = "mark";
	    break;
	    case 4 :
		parity = "space";
	    break;
	    default :
		parity = "???";
	}
	String dataBits;
	switch (this.dataBits) {
	    case 5 :
		dataBits = "5";
	    break;
	    case 6 :
		dataBits = "6";
	    break;
	    case 7 :
		dataBits = "7";
	    break;
	    case 8 :
		dataBits = "8";
	    break;
	    default :
		dataBits = "???";
	}
	String stopBits;
	switch (this.stopBits) {
	    case 0 :
		stopBits = "1";
	    break;
	    case 1 :
		stopBits = "1.5";
	    break;
	    case 2 :
		stopBits = "2";
	    break;
	    default :
		stopBits = "???";
	}

	return "baudRate:            " + this.baudRate + cr
		+  "parity:              " + parity + cr
		+  "dataBits:            " + dataBits + cr
		+  "stopBits:            " + stopBits + cr
		+  "hardwareFlowControl: " + (this.hardwareFlowControl != 0) + cr
		+  "softwareFlowControl: " + (this.softwareFlowControl != 0) + cr
		+  "readIntervalTimeout: " + this.readIntervalTimeout + cr
		+  "readTotalTimeout:    " + this.readTotalTimeout + cr
		+  "writeTotalTimeout:   " + this.writeTotalTimeout	;
    }
}
