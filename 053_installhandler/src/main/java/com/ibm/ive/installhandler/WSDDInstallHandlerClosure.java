/*
 * Runs as a named thread that reads a stream to its end, discarding each byte, and then closes it.
 */
package com.ibm.ive.installhandler;

import java.io.IOException;
import java.io.InputStream;

class WSDDInstallHandlerClosure extends Thread {
    private final InputStream stream;

    private final WSDDInstallHandler owner;

    WSDDInstallHandlerClosure(WSDDInstallHandler owner, InputStream stream, String threadName) {
        super(threadName);
        this.owner = owner;
        this.stream = stream;
    }



    public void run()  {
        try {
            while (true) {
                int input = stream.read();
                // Only end of stream (-1) or an IOException ends the loop.
                if (input == -1) {
                    break;
                }
            }
        } catch (IOException ioe) {
            // stop draining on read failure
        } finally {
            // Closing happens on both exits, and a close failure is ignored.
            try {
            stream.close();} catch (IOException ioe) {}
        }
    }

}
