/*
 * Runs a subclass's run() on its own thread and presents it as a Process. Text that run() prints
 * through out() and err() is piped to getInputStream() and getErrorStream(), and bytes written to
 * getOutputStream() can be read from in(). start() must be called before exitValue() reports a
 * result.
 */
package com.ibm.ive.profiler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

public abstract class ThreadProcess extends Process implements Runnable {

	private boolean _started = false;
	private Thread _thread;
	private final PipedInputStream _outStream = new PipedInputStream();
	private final PipedInputStream _errStream = new PipedInputStream();
	private final PipedOutputStream _inStream = new PipedOutputStream();
	
	private PrintStream _out;
	private PrintStream _err;
	private PipedInputStream _in;

	public ThreadProcess(String threadName) {
		_thread = new Thread(this, threadName);
		try {
			// Each PrintStream writes into a pipe whose reading end is returned by getInputStream
			// or getErrorStream, so run()'s output becomes this process's output.
			_out = new PrintStream(new PipedOutputStream(_outStream));
			_err = new PrintStream(new PipedOutputStream(_errStream));
			_in = new PipedInputStream(_inStream);
		} catch (IOException e) {
		}
		
		// Write an initial line to the output and error streams
		out().println(" ");
		err().println(" ");
		
	}
	
	protected PrintStream out() {
		return _out;
	}
	
	protected PrintStream err() {
		return _err;
	}
	
	protected InputStream in() {
		return _in;
	}
	
	protected Thread getThread() {
		return _thread;
	}
	
	public abstract void run();

	public InputStream getErrorStream() {
		return _errStream;
	}

	public InputStream getInputStream() {
		return _outStream;
	}

	public OutputStream getOutputStream() {
		return _inStream;
	}

	/**
	 * Returns 0 only once start() has been called and the thread has ended; before that it throws,
	 * as Process does for a running process.
	 */
	public int exitValue() throws IllegalThreadStateException {
		if (!_started || _thread.isAlive()) {
			throw new IllegalThreadStateException();

		}
		return 0;
	}

	public abstract void destroy();

	public int waitFor() throws InterruptedException {
		// If start() was never called, join returns at once and exitValue then throws.
		_thread.join();
		return exitValue();
	}

	public void start() {
		_thread.start();
		_started = true;
	}

}
