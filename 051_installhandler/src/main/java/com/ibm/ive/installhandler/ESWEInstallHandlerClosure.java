/*
 * Reads an input stream to its end on a separate, named thread, so the data is consumed without
 * the caller reading it; the stream is closed when the read loop stops.
 */
package com.ibm.ive.installhandler;

import java.io.IOException;
import java.io.InputStream;

class ESWEInstallHandlerClosure
extends Thread {
    private final InputStream inputStream;
    private final ESWEInstallHandler handler;

    ESWEInstallHandlerClosure(ESWEInstallHandler eSWEInstallHandler, InputStream inputStream, String threadName) {
        super(threadName);
        this.handler = eSWEInstallHandler;
        this.inputStream = inputStream;
    }

    /**
     * Reads and discards the stream until its end, then closes it.
     */
    public void run() {
        try {
            while (-1 != this.inputStream.read()) {
            }
        }
        catch (IOException ioe) {
        }
        finally {
            // A read error ends the loop without being reported, and this block still closes the
            // stream; any failure while closing is also ignored.
            try {
                this.inputStream.close();
            }
            catch (IOException ioE) {}
        }
    }
}
