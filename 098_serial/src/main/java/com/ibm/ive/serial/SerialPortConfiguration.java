/*
 * Holds the line settings that SerialPort passes to its native configure call, as public mutable
 * fields. The defaults are 9600 baud, 8 data bits, no parity, 1 stop bit and no flow control;
 * toString renders each field on its own line.
 */
package com.ibm.ive.serial;

public class SerialPortConfiguration
	implements SerialPortConstants
{
public int baudRate;
public int parity;
public int dataBits;
public int stopBits;
public int hardwareFlowControl;
public int softwareFlowControl;
public int readIntervalTimeout;
public int readTotalTimeout;
public int writeTotalTimeout;

public SerialPortConfiguration()
{
	this.baudRate = 9600;
	this.parity = PARITY_NONE;
	this.dataBits = DATABITS_8;
	this.stopBits = STOPBITS_1;
	// The flow-control fields are plain ints, and toString reports any non-zero value as true.
	this.hardwareFlowControl = 0;
	this.softwareFlowControl = 0;
	this.readIntervalTimeout = 100;
	this.readTotalTimeout = 10 * 1000;
	this.writeTotalTimeout = 10 * 1000;
}


public String toString()
{
	// Lines are joined with the platform line separator, and no separator follows the last line.
	String ls = System.getProperty("line.separator");
	String ps;
	String ds;
	String ss;

	// A code matching no constant, such as parity 7, prints as "???" instead of failing.
	switch (parity) {
		case PARITY_NONE: ps = "none"; break;
		case PARITY_EVEN: ps = "even"; break;
		case PARITY_ODD: ps = "odd"; break;
		case PARITY_MARK: ps = "mark"; break;
		case PARITY_SPACE: ps = "space"; break;
		default: ps = "???";
	}

	switch (dataBits) {
		case DATABITS_5: ds = "5"; break;
		case DATABITS_6: ds = "6"; break;
		case DATABITS_7: ds = "7"; break;
		case DATABITS_8: ds = "8"; break;
		default: ds = "???";
	}

	switch (stopBits) {
		case STOPBITS_1: ss = "1"; break;
		case STOPBITS_1_5: ss = "1.5"; break;
		case STOPBITS_2: ss = "2"; break;
		default: ss = "???";
	}

	return 
		"baudRate:            " + baudRate + ls +
		"parity:              " + ps + ls +
		"dataBits:            " + ds + ls +
		"stopBits:            " + ss + ls + 
		"hardwareFlowControl: " + (hardwareFlowControl != 0) + ls +
		"softwareFlowControl: " + (softwareFlowControl != 0) + ls +
		"readIntervalTimeout: " + readIntervalTimeout + ls +
		"readTotalTimeout:    " + readTotalTimeout + ls +
		"writeTotalTimeout:   " + writeTotalTimeout;
}

}
