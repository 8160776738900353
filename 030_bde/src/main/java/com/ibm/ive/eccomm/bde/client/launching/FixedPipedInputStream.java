package com.ibm.ive.eccomm.bde.client.launching;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * A subclass of PipedInputStream that closes the paired OutputStream on close
 * (to allow launch processes to complete properly).
 */
public class FixedPipedInputStream extends PipedInputStream {

    /**
     * Set only by the connecting constructor; stays null for the no-argument constructor, in which
     * case close only closes this end.
     */
    protected PipedOutputStream stream;
    
    public FixedPipedInputStream(PipedOutputStream source)
            throws IOException {
        super(source);
        stream = source;
    }

    public FixedPipedInputStream() {
        super();
    }
    
    /**
     * Overrides the close method of the PipedInputStream, first
     * closing the paired OutputStream and ignoring any IOExceptions
     * that may result.
     * @see java.io.InputStream#close()
     */
    public void close() throws IOException {
        if (stream != null) {
            try {
                // Closing the writer first lets a reader blocked on this pipe see end of stream
                // instead of waiting on a writer that never finishes.
                stream.close();
            } catch (IOException ioe) {
                //do nothing
            }
        }
        super.close();
    }

}
