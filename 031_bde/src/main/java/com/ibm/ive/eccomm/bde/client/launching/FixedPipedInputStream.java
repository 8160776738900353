package com.ibm.ive.eccomm.bde.client.launching;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Piped input stream whose close() closes both the input stream
 * and the output stream it was created with.
 */
public class FixedPipedInputStream extends PipedInputStream {
	/**
	 * Holds the source stream only when the connecting constructor was used; it stays null
	 * otherwise.
	 */
	protected PipedOutputStream stream;
	
    public FixedPipedInputStream(PipedOutputStream input) throws IOException {
        super(input);
		stream= input;
    }	

	/**
	 * Constructor for FixedPipedInputStream.
	 */
	public FixedPipedInputStream() {
		super();
	}
	
	/**
	 * @see PipedInputStream#close()
	 */
	public void close() throws IOException {
		// Any failure closing the output side is ignored so the input side still gets closed.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ex) {
			}
		}
		super.close();
	}

}
