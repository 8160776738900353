/*
 * Runs the TestSimpleReadWrite sample twice on a socat pseudo-terminal pair. A reader runs on one
 * end in a background thread, and a writer, given the "w" argument, runs on the other, both at
 * 9600. The test then checks the messages each side reports.
 */
package com.ibm.ive.serial.samples;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.ibm.ive.examples.MainRun;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/**
 * The serial sample's writer and reader talk over a pseudo-terminal pair (socat).
 */
public class SimpleReadWriteTest {

	@Test
	public void writerAndReaderSwapTheCaseOfTheMessage() throws Exception {
		File dir = Files.createTempDirectory("serial").toFile();
		File a = new File(dir, "ttyA"), b = new File(dir, "ttyB");
		Process socat;
		try {
			socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
		} catch (java.io.IOException e) {
			// assumeTrue(false) skips the test when socat cannot be started.
			assumeTrue("socat is not installed", false);
			return;
		}
		try {
			// Waits up to 50 × 100 ms, about 5 s, for socat to create both links.
			for (int i = 0; i < 50 && !(a.exists() && b.exists()); i++)
				Thread.sleep(100);
			// The one-element array lets the thread hand its output back. The join below makes
			// that write visible.
			final String[] reader = new String[1];
			final String port = a.getPath();
			Thread t = new Thread() {
				public void run() {
					try {
						// the reader goes on waiting for more; it is ended once it has echoed the tenth message
						reader[0] = MainRun.runUntil("com.ibm.ive.serial.samples.TestSimpleReadWrite", new String[] { port, "9600" }, "(10)   sending", 20000);
					} catch (Exception e) {
						reader[0] = e.toString();
					}
				}
			};
			t.start();
			// The one-second pause gives the reader time to open its port before the writer sends.
			Thread.sleep(1000);
			String writer = MainRun.run("com.ibm.ive.serial.samples.TestSimpleReadWrite", new String[] { b.getPath(), "9600", "w" }, "", 0, 20000);
			t.join();
			// 11 bytes is the length of "hello world".
			assertTrue(writer, writer.contains("(10) received 11 bytes: hello world"));
			assertTrue(reader[0], reader[0].contains("(10) received 11 bytes: HELLO WORLD"));
		} finally {
			socat.destroy();
		}
	}
}
