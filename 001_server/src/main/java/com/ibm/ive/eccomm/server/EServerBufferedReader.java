package com.ibm.ive.eccomm.server;

import com.ibm.ive.eccomm.server.framework.services.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * This implementation of BufferedReader traces socket input
 */
public class EServerBufferedReader extends BufferedReader {

    /**
     * Fixed at construction; a later change to the debug option does not affect an existing
     * reader.
     */
    private boolean trace = false;

	/**
	 * Creates a buffering character-input stream that uses an input buffer of
	 * the specified size.
	 */
	public EServerBufferedReader (Reader aReader, int size){
		super(aReader,size);
        setTrace();
	}

	/**
	 * Creates a buffering character-input stream that uses a default-sized input buffer.
	 */
	public EServerBufferedReader (Reader aReader){
		super(aReader);
        setTrace();
	}

	/**
	 * Read a line of text.
	 * @return String A String containing the contents of the line or null if the 
     * end of the stream has been reached.
	 * @exception IOException If an I/O error occurs
	 */ 
	public String readLine() throws IOException {
        // Only lines returned by readLine are echoed to System.out; read calls go straight to
        // BufferedReader untraced. At end of stream nothing is printed.
        String s = super.readLine();
        if ((trace) && (s != null)) System.out.println(s); // Trace input
        return s;
	}

	/**
	 * Set the trace flag based on Debug Option
	 */ 
    private void setTrace() {
        trace = (Config.getDebugOption() > 1);
        if (trace) System.out.println("\n---- TRACE: Reading Socket Input ----");
    }
}
