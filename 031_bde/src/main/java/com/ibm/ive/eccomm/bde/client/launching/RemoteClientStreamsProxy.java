/*
 * Presents the client's output and error streams to the Eclipse debug framework as two stream
 * monitors. The constructor starts each monitor at once, so reading begins as soon as the proxy is
 * built. kill and close both stop both monitors, and write discards its input, so nothing reaches
 * the client.
 */
package com.ibm.ive.eccomm.bde.client.launching;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;

class RemoteClientStreamsProxy implements IStreamsProxy {
    
    protected HackedOutputStreamMonitor outMonitor;
    protected HackedOutputStreamMonitor errMonitor;

    /**
     * @param output the stream carrying the client's standard output
     * @param error the stream carrying the client's error output
     */
    public RemoteClientStreamsProxy(InputStream output, InputStream error) {
        outMonitor = new HackedOutputStreamMonitor(output);
        outMonitor.startMonitoring();
        errMonitor = new HackedOutputStreamMonitor(error);
        errMonitor.startMonitoring();
    }
    
    protected void kill(){
        outMonitor.kill();
        errMonitor.kill();
    }    

	/**
	 * Has the same effect as kill, because HackedOutputStreamMonitor.close only calls kill.
	 */
	protected void close() {
		outMonitor.close();
		errMonitor.close();
	}

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IStreamsProxy#write(java.lang.String)
     */
    public void write(String input) throws IOException {
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IStreamsProxy#getErrorStreamMonitor()
     */
    public IStreamMonitor getErrorStreamMonitor() {
        return errMonitor;
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.core.model.IStreamsProxy#getOutputStreamMonitor()
     */
    public IStreamMonitor getOutputStreamMonitor() {
        return outMonitor;
    }
}
