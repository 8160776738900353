/*
 * Opens two SerialPort objects on the two ends of a socat pseudo-terminal pair, writes through one
 * and reads through the other, then checks the closed state. A second test checks that a path with
 * no device behind it fails in the constructor. The first test is skipped when socat cannot be
 * started.
 */
package com.ibm.ive.serial;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Assume;
import org.junit.Test;

/** The serial port over the iveser stand-in (stubs/native/iveser15), on a socat pseudo-terminal pair. */
public class SerialPortTest {

	@Test
	public void writesAndReadsOverAPseudoTerminalPair() throws Exception {
		// The nanoTime suffix gives each run its own directory for the link names.
		File dir = new File(System.getProperty("java.io.tmpdir"), "serialtest" + System.nanoTime());
		dir.mkdirs();
		String a = new File(dir, "a").getPath(), b = new File(dir, "b").getPath();
		Process socat;
		try {
			socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
		} catch (java.io.IOException e) {
			// assumeNoException marks the test as skipped instead of failed.
			Assume.assumeNoException("socat is not installed", e);
			return;
		}
		try {
			// Waits up to 100 × 20 ms, about 2 s, for socat to create both links.
			for (int i = 0; i < 100 && !(new File(a).exists() && new File(b).exists()); i++) Thread.sleep(20);
			SerialPortConfiguration config = new SerialPortConfiguration();
			config.baudRate = 19200;
			config.parity = SerialPortConstants.PARITY_EVEN;
			config.dataBits = SerialPortConstants.DATABITS_8;
			config.stopBits = SerialPortConstants.STOPBITS_1;
			config.readTotalTimeout = 2000;
			SerialPort portA = new SerialPort(a, config);
			SerialPort portB = new SerialPort(b, new SerialPortConfiguration());
			OutputStream out = portA.getOutputStream();
			out.write("ping".getBytes("US-ASCII"));
			out.flush();
			InputStream in = portB.getInputStream();
			byte[] got = new byte[4];
			int n = 0;
			while (n < 4) n += in.read(got, n, 4 - n);
			assertEquals("ping", new String(got, "US-ASCII"));
			portA.close();
			portB.close();
			assertTrue(portA.isClosed());
			// Once the port is closed, asking for a stream must throw SerialPortException.
			try {
				portA.getInputStream();
				fail("a closed port gave a stream");
			} catch (SerialPortException expected) {
			}
		} finally {
			// destroy runs in finally, so socat is stopped even when an assertion fails.
			socat.destroy();
		}
	}

	@Test(expected = SerialPortException.class)
	public void openingAMissingPortFails() throws Exception {
		new SerialPort("/dev/no-such-serial-port", new SerialPortConfiguration());
	}
}
