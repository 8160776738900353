package com.ibm.ive.eccomm.bde.client.launching;

import java.io.InputStream;

import org.eclipse.debug.internal.core.OutputStreamMonitor;

/**
 * Overriding output stream monitor to make startMonitoring and kill method
 * public. This class is used for the StreamMonitors of the RemoteClientStreamsProxy
 */
public class HackedOutputStreamMonitor extends OutputStreamMonitor {

    /**
     * @param stream The input stream from which information is taken
     */
    public HackedOutputStreamMonitor(InputStream stream) {
        // The stream is handed to the superclass monitor, which reads from it once startMonitoring
        // is called.
        super(stream);
    }

    /*
     * @see org.eclipse.debug.internal.core.OutputStreamMonitor#startMonitoring()
     * 
     * The visibility of this method is changed to public in the hacked subclass
     */
    public void startMonitoring() {
        super.startMonitoring();
    }
    
    /*
     * @see org.eclipse.debug.internal.core.OutputStreamMonitor#kill()
     * 
     * The visibility of this method is changed to public in the hacked subclass
     */
    public void kill() {
        super.kill();
    }
    
    /**
     * Stops monitoring the stream; same as {@link #kill()}.
     */
    public void close() {
    	// Delegates to kill rather than to any close in the superclass, so close and kill have the
    	// same effect.
    	super.kill();
    }

}
