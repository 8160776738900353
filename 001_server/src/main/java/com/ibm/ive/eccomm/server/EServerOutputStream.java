package com.ibm.ive.eccomm.server;

import com.ibm.ive.eccomm.server.framework.services.Config;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 *  This wrapper of ServletOutputStream traces output sent to the client
 */
public class EServerOutputStream {

    /**
     * Set once at construction when the debug option is above 1; trace copies go to System.out.
     */
    private boolean trace = false;
    private ServletOutputStream out = null;

	/**
	 * Not allowed.
	 */
    private EServerOutputStream () {
    }

	/**
	 * Wraps the given servlet output stream.
	 */
	public EServerOutputStream (ServletOutputStream anOut){
        // The private no-arg constructor forces callers to supply the stream every method writes
        // to.
        out = anOut;
        setTrace();
	}

	/**
	 * Closes the underlying stream.
	 */ 
	public void close() throws IOException {
        out.close();
	}

	/**
	 * Flushes the underlying stream.
	 */ 
	public void flush() throws IOException {
        out.flush();
	}
	
	public void print(byte i) throws IOException {
        // A byte is printed as its number, e.g. 65 prints "65", both to the client and to the
        // trace.
        out.print(i); // Push to stream
        if (trace) System.out.print(i); // Trace output
	}				

	public void print(char i) throws IOException {
        out.print(i); // Push to stream
        if (trace) System.out.print(i); // Trace output
	}				

	public void print(int i)  throws IOException { 
        out.print(i); // Push to stream
        if (trace) System.out.print(i); // Trace output
	}

	public void print(String s)  throws IOException { 
        out.print(s); // Push to stream
        if (trace) System.out.print(s); // Trace output
	}

	public void println(byte i)  throws IOException {
        out.println(i); // Push to stream
        if (trace) System.out.println(i); // Trace output
	}

	public void println(char i)  throws IOException {
        out.println(i); // Push to stream
        if (trace) System.out.println(i); // Trace output
	}

	public void println(int i)  throws IOException {
        out.println(i); // Push to stream
        if (trace) System.out.println(i); // Trace output
	}

	public void println(String s)  throws IOException {
        out.println(s); // Push to stream
        if (trace) System.out.println(s); // Trace output
	}
	
	   /**
     * Set the trace flag based on Debug Option
     */
    private void setTrace()
    {
        trace = (Config.getDebugOption() > 1);
        if (trace) { System.out.println("\n---- TRACE: Writing output stream ----"); }
    }

	public void write(byte [] i) throws IOException {
    	// Raw bytes are written without tracing.
    	out.write(i);
	}		
}
