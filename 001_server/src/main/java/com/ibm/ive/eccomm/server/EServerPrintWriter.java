package com.ibm.ive.eccomm.server;

import com.ibm.ive.eccomm.server.framework.services.Config;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * This implementation of PrintWriter traces socket output
 */
public class EServerPrintWriter extends PrintWriter {

    private boolean trace = false;

    /**
     * Kept here because println below bypasses PrintWriter's own println, where its auto-flush
     * happens. The one-argument constructors leave it false.
     */
    private boolean autoFlush = false;

	/**
	 * Creates a character-output stream with the given auto-flush setting.
	 */
	public EServerPrintWriter (OutputStream anOutput, boolean autoFlush){
		super(anOutput,autoFlush);
        this.autoFlush = autoFlush;
        setTrace();
	}

	/**
	 * Creates a character-output stream.
	 */
	public EServerPrintWriter (OutputStream anOutput){
		super(anOutput);
        setTrace();
	}

	/**
	 * Creates a character-output stream with the given auto-flush setting.
	 */
	public EServerPrintWriter (Writer aWriter, boolean autoFlush){
		super(aWriter,autoFlush);
        this.autoFlush = autoFlush;
        setTrace();
	}

	/**
	 * Creates a character-output stream.
	 */
	public EServerPrintWriter (Writer aWriter){
		super(aWriter);
        setTrace();
	}

	/**
	 * Print a string to the stream.
	 */
	public void print(String s){
        super.print(s); // Push output onto stream
        if (trace) System.out.print(s); // Trace output
	}
	
	/**
	 * Print a string to the stream followed by a newline.
	 */
	public void println(String s){
        // Lines end with "\n" rather than the platform separator, and null prints only the
        // newline, not "null". Going through print keeps the trace in step with the stream.
        if (s == null) {
            print("\n");
        } else {
            print(s+"\n");
        }
        if (autoFlush) flush();
	}

	/**
	 * Set the trace flag based on Debug Option
	 */ 
    private void setTrace() {
        trace = (Config.getDebugOption() > 1);
        if (trace) System.out.println("\n---- TRACE: Writing Socket Output ----");
    }
}
