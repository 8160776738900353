package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.framework.interfaces.Console;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The base of the console implementations: prints the text to an output stream
 * that the subclass opens in initialize(). Until a stream is opened the text
 * goes to System.out; once closed the console prints nothing.
 */
public abstract class ConsoleImpl implements Console {

	/** The stream the console prints to. */
	protected OutputStream out = null;

	private int printLevel = 0;
	/**
	 * Once close() sets it false, nothing in this class sets it true again.
	 */
	private boolean enabled = true;

	public ConsoleImpl() {
		super();
	}

	/**
	 * Opens the output stream of this console.
	 */
	public abstract void initialize();

	public synchronized void close() {
		enabled = false;
		// The shared standard streams are left open, since other code writes to them.
		if (out != null && out != System.out && out != System.err) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		out = null;
	}

	public synchronized void flush() {
		if (!enabled)
			return;
		try {
			(out == null ? System.out : out).flush();
		} catch (IOException e) {
		}
	}

	public int getPrintLevel() {
		return printLevel;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public synchronized void print(String aString) {
		if (!enabled)
			return;
		try {
			(out == null ? System.out : out).write(String.valueOf(aString).getBytes());
		} catch (IOException e) {
		}
	}

	/**
	 * Not synchronized itself; print takes the lock.
	 */
	public void println() {
		print(System.getProperty("line.separator"));
	}

	public synchronized void println(String aString) {
		// Text and separator go out in one print, so lines from different threads do not split.
		print(aString + System.getProperty("line.separator"));
	}

	public void setPrintLevel(int aLevel) {
		printLevel = aLevel;
	}
}
