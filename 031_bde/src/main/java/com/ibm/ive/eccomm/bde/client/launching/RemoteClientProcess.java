/*
 * Shows the console of a client process running elsewhere as a debug process in an Eclipse launch.
 * The constructor opens a Requestor to the given host and port, builds two pipes feeding a
 * RemoteClientStreamsProxy, starts listening and registers a "ConsoleEvent" action. Each event
 * carries a Type and hex-encoded Text; the decoded bytes go into the out or err pipe, where the
 * proxy's monitors read them. The process counts as terminated once the requestor stops listening,
 * and a TERMINATE debug event is fired when listening fails or terminate is called.
 */
package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.pvc.messaging.Action;
import com.ibm.pvc.messaging.ActionReply;
import com.ibm.pvc.messaging.MessageException;
import com.ibm.pvc.messaging.MessageServer;
import com.ibm.pvc.messaging.Node;
import com.ibm.pvc.messaging.RemoteException;
import com.ibm.pvc.messaging.Requestor;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

public class RemoteClientProcess implements IProcess {
    
    protected ILaunch launch;
    protected Hashtable attributes;
    protected Requestor server;
    protected PipedOutputStream out;
    protected PipedOutputStream err;
    protected RemoteClientStreamsProxy proxy;
    private static final String CATEGORY_OUT = "OUT";
    private static final String CATEGORY_ERR = "ERR";
    
    /**
     * createStreams runs first so that proxy exists before terminated() may call proxy.kill on a
     * failed start.
     */
    public RemoteClientProcess(String host, int port, ILaunch launch) {
        this.launch = launch;
        server = new Requestor(host, port);
        createStreams();
        try {
            server.startListening();
            initialize(server.getMessageServer());
        } catch (MessageException e) {
            terminated();
        } catch (RemoteException e) {
            terminated();
        }
        // The process is added to the launch even when listening failed, in which case it already
        // reports itself terminated.
        launch.addProcess(this);
    }
    
    protected void fireTerminateEvent() {
        DebugPlugin manager= DebugPlugin.getDefault();
        if (manager != null) {
            manager.fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) });
        }
    }
    
    protected void createStreams() {
        out = new PipedOutputStream();
        err = new PipedOutputStream();
        try {
            PipedInputStream outputStream = new FixedPipedInputStream(out);
            PipedInputStream errorStream = new FixedPipedInputStream(err);
            proxy = new RemoteClientStreamsProxy(outputStream, errorStream);
        } catch (IOException e) {
        }
    }
    
    /**
     * Any type other than "OUT" goes to the error pipe; locking each pipe keeps bytes from
     * concurrent console events from interleaving.
     */
    protected void appendBytes(byte[] bytes, String type) {
        if (type.equals(CATEGORY_OUT)) {
            synchronized (out) {
                try {
                    out.write(bytes);
                } catch (IOException e) {
                }
            }
        } else {
            synchronized (err) {
                try {
                    err.write(bytes);
                } catch (IOException e) {
                }
            }
        }
    }
    
    protected void initialize(MessageServer messageServer) {
        // The trailing false is passed through to registerAction unchanged; its effect is decided
        // by MessageServer.
        messageServer.registerAction("ConsoleEvent", new Action() {
            public ActionReply execute(Node message) {
                String type = message.firstOccurrenceOf("Type").getText();
                byte[] bytes = dehexify(message.firstOccurrenceOf("Text").getText());
                appendBytes(bytes, type);
                return ActionReply.OK;
            }
            
            // Converts a string of hex digit pairs into bytes
            public byte[] dehexify (String hex){
                // Two hex characters make one byte, so a 6-character Text yields a 3-byte array.
                byte[] bytes = new byte[hex.length() / 2];
                for(int i = 0; i < hex.length(); i+=2){
                    // For the pair "4a", Integer.decode("0x004a") gives 74, stored as byte 74; for
                    // "ff" it gives 255, and byteValue turns that into -1.
                    bytes[i/2] = (Integer.decode("0x00" + hex.charAt(i) + hex.charAt(i+1))).byteValue();
                }
                return bytes;
            }
        }, false);
    }
    
    public String getLabel() {
        return CDSBundleCoreMessages.getFormattedString("RemoteClientProcess.label", new String[]{server.getHost(), Integer.toString(server.getPort())});
    }

    @Override
    public ILaunch getLaunch() {
        return launch;
    }

    @Override
    public IStreamsProxy getStreamsProxy() {
        return proxy;
    }

    /**
     * The map is created on the first set; until then getAttribute returns null for every key.
     */
    public void setAttribute(String key, String value) {
        if (attributes == null)
            attributes = new Hashtable();
        attributes.put(key, value);
    }

    @Override
    public String getAttribute (String key){
        if (attributes == null)
            return null;
        if (attributes.containsKey(key))
            return (String)attributes.get(key);
        return null;
    }

    /**
     * Always reports 0; there is no local exit status to return.
     */
    @Override
    public int getExitValue() throws DebugException {
        return 0;
    }

    public Object getAdapter (Class adapter){
        return null;
    }

    @Override
    public boolean canTerminate() {
        return !isTerminated();
    }

    @Override
    public boolean isTerminated() {
        // Termination state comes only from whether the requestor is still listening, so
        // canTerminate is its inverse.
        return !server.isListening();
    }

    /**
     * Stops the monitors and announces termination without calling stopListening on the server.
     */
    protected void terminated() {
        proxy.kill();
        fireTerminateEvent();
    }

    @Override
    public void terminate() throws DebugException {
        // The proxy is closed before the server stops listening. The finally block fires the
        // terminate event even when stopListening throws, and that failure is rethrown as a
        // DebugException.
        try {
            proxy.close();
            server.stopListening();
        } catch (MessageException e) {
            throw new DebugException(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0,
                    CDSBundleCoreMessages.getString("RemoteClientProcess.Error_while_communicating_with_client_4"), e));
        } finally {
            fireTerminateEvent();
        }
    }
}
